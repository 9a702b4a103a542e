package com.cyvolia.html;

/**
 * Text colours for the html helpers, as 0xRRGGBB.
 */
public final class TextColors {
    /**
     * Hints and notes under a panel.
     */
    public static final int HINT = 0xCAAC6C;

    /**
     * Numbers and names picked out in a line, as the hex text colorFont takes.
     */
    public static final String HIGHLIGHT = "ffff00";
}
