/*
 * Draws one level tile in the quiz level list, with the level label in Chinese numerals. The tile
 * image depends on the tile's state and on QuizScreen's shared currentLevel. The owning QuizScreen
 * fills in levelIndex and rewardText from server data, and shows rewardText when the tile is
 * pressed.
 */
package com.solnonia.dialog;

import com.solnonia.KnightGameLogic;
import com.solnonia.ui.GameUtil;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

final class LevelItem extends PartButton {
	final QuizScreen owner;
	int levelIndex = 0;
	String rewardText = null;

	@Override
	protected final void draw(Graphics g, int x, int y, int state) {
		// The active image takes priority. Otherwise, levels numbered below
		// QuizScreen.currentLevel get one image and later ones get another. For example, with
		// currentLevel 3, levels 1 and 2 share an image and level 3 uses the third.
		if (this.isActive()) {
			ResourceStore.loadImage(1131).draw(g, x, y, 0);
		} else if (this.levelIndex < QuizScreen.currentLevel) {
			ResourceStore.loadImage(1133).draw(g, x, y, 0);
		} else {
			ResourceStore.loadImage(1132).draw(g, x, y, 0);
		}

		g.setFont(FontCache.forSize(24));
		// levelIndex must be a valid index into GameUtil.chineseDigits, or this label lookup
		// throws.
		KnightGameLogic.drawOutlinedString(g, GameUtil.chineseDigits[levelIndex] + "关", x + this.width / 2, y + this.height / 2, 3, 0, 16767471);
	}

	LevelItem(QuizScreen quiz) {
		super();
		this.owner = quiz;
	}
}
