/*
 * Animates a rolling number on a body sprite. paint picks a body frame and a shown value from its
 * counter argument. update runs on wall-clock seconds: it first speeds the roll by lowering
 * phaseCount, then slows it by raising stepCount until paint meets the stop condition. Callers set
 * the limit, call start and poll isStopped; while stopped, the resting frame and the limit are
 * drawn.
 */
package com.solnonia.reward;

import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.util.HitTest;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

final class RollingDigits extends ViewGroup2 {
    /**
     * In the final phase, stepCount must exceed this before paint may stop the roll, and stop
     * resets stepCount to this value.
     */
    private int baseSteps;
    private int stepCount;
    /**
     * The first-phase divisor that start and stop copy into phaseCount.
     */
    private int initialPhase;
    private int phaseCount;
    private boolean stopped;
    private int minDelay;
    private int maxDelay;
    private int nextDelay;
    private int limit;
    private long lastTick;
    private boolean finalPhase;
    private boolean reversed;
    private int currentValue;
    private final int[] frameIndexes;
    private final int spriteId;

    public RollingDigits(final int spriteId, final int[] frameIndexes) {
        this.baseSteps = 4;
        this.stepCount = this.baseSteps;
        this.initialPhase = 2;
        this.phaseCount = this.initialPhase;
        this.stopped = true;
        this.minDelay = 1;
        this.maxDelay = 1;
        this.spriteId = spriteId;
        this.frameIndexes = frameIndexes;
        this.setTouchable(false);
    }

    @Override
    public final void paint(final Graphics g, final int x, final int y, final int clip) {
        final BitmapSprite body = ResourceFacade.findImage(this.spriteId);
        final BitmapSprite digitSprite = ResourceFacade.findImage(1030);
        if (body == null || digitSprite == null) {
            return;
        }
        int step;
        if (!this.finalPhase) {
            // A smaller divisor makes step climb faster for the same counter, so lowering
            // phaseCount speeds the roll and raising stepCount later slows it.
            step = clip / this.phaseCount;
        } else {
            step = clip / this.stepCount;
        }
        // the last entry of frameIndexes is the resting frame
        final int lastIndex = this.frameIndexes.length - 1;
        int frame;
        if (this.reversed) {
            // With five frameIndexes entries, lastIndex is 4: reversed, steps 0 to 3 give frames
            // 3, 2, 1, 0, and forward they give 0, 1, 2, 3. So the resting entry at index 4 is
            // never picked while rolling.
            frame = lastIndex - 1 - step % lastIndex;
        } else {
            frame = step % lastIndex;
        }
        if (!this.stopped) {
            // The stop is detected during painting, so this call still draws the rolling frame and
            // the rolling value, and the next paint shows the resting frame.
            if (this.stepCount > this.baseSteps && frame == this.frameIndexes[lastIndex - 1]) {
                this.stopped = true;
            }
            body.drawFrame(g, x, y, this.frameIndexes[frame], 0);
        } else {
            body.drawFrame(g, x, y, this.frameIndexes[lastIndex], 0);
        }
        final int digitWidth = digitSprite.getFrameWidth(0);
        final int digitHeight = digitSprite.getFrameHeight(0);
        final int bodyWidth = body.getFrameWidth(frame);
        final int offsetY = body.getFrameHeight(frame) - digitHeight - 20;
        if (!this.stopped) {
            // In the first quarter of each frame cycle the real limit is shown, so it flashes
            // through the random values. With lastIndex 8, steps where step % 8 is 0 or 1 show the
            // limit.
            if (step % lastIndex < lastIndex / 4) {
                this.currentValue = this.limit;
            } else if (this.limit > 9) {
                // When the limit has two or more digits, the random value is offset by 10.
                this.currentValue = HitTest.random(90) + 10;
            } else {
                this.currentValue = HitTest.random(100);
            }
            final int numberEnd = digitSprite.drawNumber(g, x + bodyWidth - 3, y + offsetY + 15, this.currentValue, 8, 2);
            final BitmapSprite sparkleSprite = ResourceFacade.findImage(1029);
            if (sparkleSprite != null) {
                final int sparkleFrame = step % sparkleSprite.getFrameCount();
                int currentValue = this.currentValue;
                int digit = 1;
                // One sparkle is drawn per decimal digit, placed after the number's end: 47 gives
                // two sparkles, and a value of 0 gives none.
                while (currentValue > 0) {
                    sparkleSprite.drawFrame(g, numberEnd + 3 + digitWidth * digit, y + offsetY, sparkleFrame, 0);
                    currentValue /= 10;
                    ++digit;
                }
            }
        } else {
            digitSprite.drawNumber(g, x + bodyWidth - 3, y + offsetY + 15, this.limit, 8, 2);
        }
    }

    @Override
    public final void update(final int n) {
        // The whole-second test uses integer division, so 1999 ms since lastTick still counts as 1
        // second. The counters change at most once per delay, however often update is called.
        if (!this.stopped && (System.currentTimeMillis() - this.lastTick) / 1000L >= this.nextDelay) {
            if (!this.finalPhase) {
                if (this.phaseCount > 1) {
                    --this.phaseCount;
                } else {
                    this.finalPhase = true;
                }
            } else {
                ++this.stepCount;
            }
            // minDelay bounds the random part of the delay and maxDelay is its fixed base, both in
            // seconds.
            this.nextDelay = HitTest.random(this.minDelay) + this.maxDelay;
            this.lastTick = System.currentTimeMillis();
        }
    }

    /**
     * Sets initialPhase to 3 and replaces baseSteps. Neither takes effect until the next start or
     * stop copies them into the counters.
     */
    public final void configure(final int baseSteps) {
        this.minDelay = 1;
        this.maxDelay = 1;
        this.initialPhase = 3;
        this.baseSteps = baseSteps;
    }

    /**
     * Restores both counters so a later start or repaint begins from the configured values; the
     * resting frame and limit are drawn from now on.
     */
    public final void stop() {
        this.stepCount = this.baseSteps;
        this.phaseCount = this.initialPhase;
        this.stopped = true;
    }

    /**
     * stepCount starts at 1, so with baseSteps 4 the final phase needs four ticks, raising
     * stepCount to 5, before paint can stop the roll. lastTick is reset so the first delay counts
     * from now.
     */
    public final void start() {
        this.phaseCount = this.initialPhase;
        this.stepCount = 1;
        this.lastTick = System.currentTimeMillis();
        this.stopped = false;
        this.nextDelay = HitTest.random(this.minDelay) + this.maxDelay;
        this.finalPhase = false;
    }

    public final void setLimit(final int limit) {
        this.limit = limit;
    }

    public final void disableReverse() {
        this.reversed = false;
    }

    public final boolean isStopped() {
        return this.stopped;
    }

    public final int getLimit() {
        return this.limit;
    }
}
