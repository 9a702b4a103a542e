package com.cyvolia.res.icons;

/**
 * Text colours of the seven quality tiers, 0 the lowest. The game's colour table starts with
 * these and takes the server's values when they arrive.
 */
public final class IconIds {
	public static final int tier0 = 0xFFFFFF;
	public static final int tier1 = 0x00FF00;
	public static final int tier2 = 0x00A0FF;
	public static final int tier3 = 0xC060FF;
	public static final int tier4 = 0xFF9000;
	public static final int tier5 = 0xFFFF00;
	public static final int tier6 = 0xFF3030;

	private IconIds() {
	}
}
