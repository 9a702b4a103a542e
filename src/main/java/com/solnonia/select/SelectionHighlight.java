/*
 * Draws the panel behind RoleCreateScreen's text: a black box at alpha 150, padded 10 pixels on
 * each side and outlined, so a width of 530 gives a box 550 wide; alpha goes back to 255
 * afterwards.
 */
package com.solnonia.select;

import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.platform.Graphics;

/**
 * 选择标记
 */
final class SelectionHighlight extends RichTextView{
	/**
	 * 所属外部类
	 */
	final RoleCreateScreen owner;
	
	/**
	 * 构造
	 * @param owner
	 */
	SelectionHighlight(RoleCreateScreen owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public final void draw(Graphics g, int x, int y, int clip) {
		g.setAlpha(150);
		g.setColor(0);
		g.fillRect(x - 10, y - 10, 20 + width, 20 + height);
		g.setColor(0x8ee0);
		g.strokeRect(x - 10, y - 10, 20 + width, 20 + height);
		g.setAlpha(255);
	}
}
