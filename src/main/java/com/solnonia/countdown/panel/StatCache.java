/*
 * Holds the last five values that BuyPowerPanel has put into its texts, so its tick reformats a
 * text only when the actor value differs. Every field starts at 0, so an actor value of 0 compares
 * equal before anything has been stored. Each setter stores its value and returns it as a decimal
 * string. BuyPowerPanel ignores that return value.
 */
package com.solnonia.countdown.panel;

public final class StatCache
{
    /**
     * The actor's int and short values widen to long when compared, so every int value compares
     * exactly.
     */
    private long cachedPower = 0;
    private long cachedAttempts = 0;
    private long cachedScoreHigh = 0;
    private long cachedScoreLow = 0;
    private long cachedDiscount = 0;

    public final long getCachedPower()
    {
        return this.cachedPower;
    }

    public final String setCachedPower(long value)
    {
        this.cachedPower = value;
        return String.valueOf(this.cachedPower);
    }

    public final long getCachedAttempts()
    {
        return this.cachedAttempts;
    }

    public final String setCachedAttempts(long value)
    {
        this.cachedAttempts = value;
        return String.valueOf(this.cachedAttempts);
    }

    public final long getCachedScoreHigh()
    {
        return this.cachedScoreHigh;
    }

    public final String setCachedScoreHigh(long value)
    {
        this.cachedScoreHigh = value;
        return String.valueOf(this.cachedScoreHigh);
    }

    public final long getCachedScoreLow()
    {
        return this.cachedScoreLow;
    }

    public final String setCachedScoreLow(long value)
    {
        this.cachedScoreLow = value;
        return String.valueOf(this.cachedScoreLow);
    }

    public final long getCachedDiscount()
    {
        return this.cachedDiscount;
    }

    public final String setCachedDiscount(long value)
    {
        this.cachedDiscount = value;
        return String.valueOf(this.cachedDiscount);
    }
}
