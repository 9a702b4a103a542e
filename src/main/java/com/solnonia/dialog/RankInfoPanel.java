/*
 * A translucent rounded panel showing up to five server-supplied strings: a title row and two
 * rows, each with left- and right-aligned text. RankScreen writes the fields directly and shows or
 * hides the panel along with itself.
 */
package com.solnonia.dialog;

import com.solnonia.KnightGameLogic;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.platform.Graphics;

final class RankInfoPanel extends Widget {
	String title;
	String leftTop;
	String rightTop;
	String leftBottom;
	String rightBottom;
	final RankScreen owner;

	@Override
	protected final void draw(Graphics g, int x, int y, int state) {
		// The alpha is set to 180 only for the background fill. It is set back to 255 so the text
		// is drawn fully opaque.
		g.setAlpha(180);
		g.setColor(1);
		g.fillRoundRect(x, y, this.width, this.height, 10, 10);
		g.setAlpha(255);
		// Each field is drawn only when it is non-null and non-empty, so server updates can leave
		// any slot blank.
		if (this.title != null && this.title.length() > 0) {
			KnightGameLogic.drawOutlinedString(g, this.title, this.width / 2 + x, y + 10, 3, 0, 16776960);
		}

		if (this.leftTop != null && this.leftTop.length() > 0) {
			KnightGameLogic.drawOutlinedString(g, this.leftTop, x + 10, y + 28, 4, 0, 16711935);
		}

		if (this.rightTop != null && this.rightTop.length() > 0) {
			// Right-side fields are anchored 10 in from the right edge and left-side fields 10 in
			// from the left. The two rows sit 28 and 55 below the top.
			KnightGameLogic.drawOutlinedString(g, this.rightTop, this.width + x - 10, y + 28, 8, 0, 16711935);
		}

		if (this.leftBottom != null && this.leftBottom.length() > 0) {
			KnightGameLogic.drawOutlinedString(g, this.leftBottom, x + 10, y + 55, 4, 0, 16711935);
		}

		if (this.rightBottom != null && this.rightBottom.length() > 0) {
			KnightGameLogic.drawOutlinedString(g, this.rightBottom, this.width + x - 10, y + 55, 8, 0, 16711935);
		}

	}

	public RankInfoPanel(RankScreen screen) {
		super();
		this.title = null;
		this.leftTop = null;
		this.rightTop = null;
		this.leftBottom = null;
		this.rightBottom = null;
		this.owner = screen;
		this.setSize(400, 85);
		// The panel is centered across the screen at y 50. For example, an 800-wide screen puts
		// its left edge at 200.
		this.setPosition((GameEngine.getScreenWidth() - this.width) / 2, 50);
		this.largerThanScreen = false;
		this.attached = false;
		this.active = false;
	}
}
