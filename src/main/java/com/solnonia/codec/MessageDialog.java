/*
 * A yes/no popup used by the screen's reroll and transfer tabs. showMessage sets the title and
 * wrapped body text, sizes the dialog to fit, places the buttons and shows it centred. onPress
 * chooses what yes does from the screen's currentTab at press time: a refresh request on
 * rerollTab, confirmTransfer on transferTab.
 */
package com.solnonia.codec;

import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

final class MessageDialog extends Widget {

	final EquipmentEnhanceScreen game;

	@Override
	protected final void draw(Graphics g, int x, int y, int dis) {
		BitmapSprite spr = ResourceFacade.getInstance().findImage(929);
		if (spr != null)
			spr.drawDefault(g, x, y, width, height);
	}

	@Override
	public final void onPress(Container target, TouchEvent event) {
		// The tab is read when yes is pressed, not when the message was shown; on any other tab
		// yes does nothing.
		if (game.currentTab == game.rerollTab) {
			if (yesButton == target) {
				game.sendRefreshRequest();
				super.setVisible(false);
			}
		}
		else if (game.currentTab == game.transferTab) {
			if (yesButton == target) {
				EquipmentEnhanceScreen.confirmTransfer(game);
				super.setVisible(false);
			}

		}
		// Checked outside the tab branches, so no hides the dialog on every tab.
		if (noButton == target) {
			super.setVisible(false);

		}

	}

	public final void showMessage(String title, String text) {
		titleLabel.setText("" + title);
		messageLabel.layoutAuto(FontCache.getDefault(), text, 300);
		// Height is 50 for the title area, plus the wrapped text height, plus 40 for the button
		// row; e.g. 60 pixels of text gives 150. Text wraps at 300 inside the 350 width.
		setSize(350, 50 + messageLabel.getHeight() + 40);

		titleLabel.setPosition(width - titleLabel.getWidth() >> 1, 10);
		messageLabel.setPosition(width - messageLabel.getWidth() >> 1, 40);

		// Yes sits 20 pixels left of centre and no 20 pixels right of it, both 10 above the bottom
		// edge.
		yesButton.setPosition((width >> 1) - (yesButton.getWidth()) - 20, height - yesButton.getHeight() - 10);
		noButton.setPosition((width >> 1) + 20, height - noButton.getHeight() - 10);

		super.showCentered();
	}

	@Override
	public final void onDeactivate() {
	}

	MessageDialog(EquipmentEnhanceScreen game, byte unused) {
		super();
		this.game = game;
		// This starting size is replaced by the one showMessage sets.
		setSize(300, 120);

		enabled = true;

		yesButton.setText("");
		yesButton.setStyle(960);
		yesButton.setImage(961, PartButton.DEFAULT_STYLE);
		addChild(yesButton);

		noButton.setText("");
		noButton.setStyle(960);
		noButton.setImage(961, PartButton.DEFAULT_STYLE);
		addChild(noButton);

		addChild(titleLabel);
		addChild(messageLabel);

	}

	private TextWidget titleLabel = new TextWidget("");
	private RichTextView messageLabel = new RichTextView();
	private PartButton yesButton = new PartButton();
	private PartButton noButton = new PartButton();

}
