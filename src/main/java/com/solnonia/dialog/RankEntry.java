/*
 * One row in the rank list, showing a player's name and level with a label and an underline at the
 * right edge. RankListView fills playerId and playerName from server data and uses them when the
 * row is pressed.
 */
package com.solnonia.dialog;

import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.platform.Graphics;

final class RankEntry extends PartButton {
	final RankScreen owner;
	long playerId;
	String playerName;
	short level;
	String description;

	RankEntry(RankScreen screen) {
		super();
		this.owner = screen;
	}

	@Override
	protected final void draw(Graphics g, int x, int y, int state) {
		// When active, a highlight image is drawn 5 pixels beyond each side. It extends 15 below
		// the bottom because the height grows by 20.
		if (this.isActive()) {
			g.setColor(16711935);
			ResourceStore.loadImage(952).drawDefault(g, x - 5, y - 5, this.width + 10, this.height + 20);
		}

		g.setColor(16777215);
		g.drawText(this.playerName + "Lv" + this.level, x + 10, y + 10, 0);
		g.drawText("击杀", this.width + x - 40, y + 10, 0);
		g.drawLine(this.width + x - 40, g.getFont().getLineHeight() + y + 10,
				this.width + x, g.getFont().getLineHeight() + y + 10);
	}

}
