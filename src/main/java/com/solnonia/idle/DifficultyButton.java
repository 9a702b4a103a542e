/*
 * A fixed-size 83x43 button for one difficulty level of the dungeon panel. DungeonScreen fills its
 * level index, star count and passed flag from server data. It draws a background image, and when
 * active it adds a highlight image and a yellow label; otherwise the label is white.
 */
package com.solnonia.idle;

import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

/** 难度按钮 */
final class DifficultyButton extends PartButton {
	/** 该难度是否已通关 */
	boolean passed = false;
	/** 难度等级 */
	int difficultyLevel = 0;
	/** 星号数量 */
	int starCount;
	private String label;
	final DungeonScreen owner;

	/**
	 * 设定按钮的宽和高
	 * @param screen 副本界面
	 * @param label 按钮文字
	 */
	public DifficultyButton(DungeonScreen screen, String label) {
		owner = screen;
		setSize(83, 43);
		this.label = label;
	}

	@Override
	public final void draw( Graphics g, int x, int y, int layer) {
		BitmapSprite bitmap = ResourceStore.loadImage( 861);
		if( bitmap != null ) bitmap.draw( g, x, y, 0);
		if ( isActive()) {
			BitmapSprite highlight = ResourceStore.loadImage( 952);
			// The highlight is stretched 2 pixels wider and taller than the background, and is
			// drawn only when both images loaded.
			if( highlight != null && bitmap != null ) highlight.drawDefault( g, x, y, bitmap.getImageWidth() + 2, bitmap
					.getImageHeight() + 2);
			g.setColor( 0xffff00);
		} else
			g.setColor( 0xffffff);
		// The label starts 59 pixels in and is centred vertically: with height 43 and a line
		// height of 20, it sits at y + 21 - 10 = y + 11.
		g.drawText(label, x + 59, y + height / 2
				- g.getFont().getLineHeight() / 2, 0);
	}
	/**
	 * 清除已通关标志
	 */
	public final void clearPassed() {
		passed = false;
	}
}
