/*
 * An answer button for the quiz. It shows a two-frame background image and its answer text.
 * QuizScreen puts the buttons in one PartGroup and reads index to send the chosen answer.
 */
package com.solnonia.dialog;

import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

final class OptionButton extends PartButton {
	final QuizScreen owner;
	String text = "";
	/**
	 * This is the answer id sent to the server, not the button's slot in the grid. QuizScreen
	 * overwrites it from the packet each time it shows a question.
	 */
	byte index = 0;

	@Override
	protected final void draw(Graphics g, int x, int y, int state) {
		// Frame 1 of the image is drawn when the button is active and frame 0 otherwise. Both are
		// shifted 10 down to line up with the text.
		if (this.isActive()) {
			ResourceStore.loadImage(2516).drawFrame(g, x, y + 10, 1,
					0);
		} else {
			ResourceStore.loadImage(2516).drawFrame(g, x, y + 10, 0,
					0);
		}

		g.setColor(16777215);
		g.drawText(this.text, x + 30, y + 10, 0);
	}

	public final void setText(String text) {
		this.text = text;
		// The width is the text width plus the 30 left offset used in draw plus 20 more. For
		// example, 100-pixel text gives a 150x50 button.
		setSize(FontCache.getDefault().measureText(text) + 30 + 20, 50);
		this.mode = 2;
	}

	OptionButton(QuizScreen quiz) {
		super();
		this.owner = quiz;
	}
}
