/*
 * Shows a centered 640x380 popup that lists entries read from a server message, each with a
 * wrapped title, an optional action button and a block of description lines. playExitEffect shows
 * the loading indicator, sends a request and makes the screen visible; showChoices hides that
 * indicator, then parses the data and fills the grid. onActivate sizes and centers the screen and
 * places the close button. onDeactivate drops the grid, so each showChoices call builds its
 * entries into a fresh GridPanel.
 */
package com.solnonia.menu.choice;

import com.solnonia.MessageDialog;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.login.PacketRouter;
import com.solnonia.ui.UiState;
import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.GameEngine;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.Logger;
import com.cyvolia.kvm.platform.TouchEvent;

public final class ChoiceScreen extends Widget {

	private final int width = 640;
	private final int height = 380;

	private GridPanel list;
	private boolean waitingForChoice;
	private PartButton closeButton = null;
	private MenuContext context;

	public ChoiceScreen() {
		closeButton = new PartButton();
		closeButton.imageId = 834;
		context = new MenuContext();
	} // end constructor

	/**
	 * Reads in this order: an int count. If it is 0, one string follows. Otherwise each entry has
	 * a title string, a boolean, then a button label string and an int action type when that
	 * boolean is true, and finally an int line count followed by that many strings. The screen
	 * appears immediately only when count is 0 or UiState.busy is false.
	 */
	public final void showChoices(DataReader in) {
		waitingForChoice = false;
		if (list == null) {
			list = new GridPanel();
			list.setPosition(45, 70);
			list.setSize(540, 250);
			addChild(list);
		} // end if
		// Runs before any children are added, both on a newly created grid and on one left from an
		// earlier call.
		list.onLayoutChanged();
		MessageDialog.hideLoading();
		int count = in.readInt();
		if (count == 0) {
			String title = in.readString();
			RichTextView popTextBlock = new RichTextView();
			popTextBlock.layoutAutoWrap(title);
			// Uses the 640x380 fields, so a 200-pixel-wide text is placed at x (640-200)/2 = 220.
			int happeyLeft = (width - popTextBlock.getWidth()) / 2;
			int happeyTop = (height - popTextBlock.getHeight()) / 2;

			list.addChild(popTextBlock);
			list.setOrientation(1);
			list.layoutItems(1, 1, 1, 20);
			list.setPosition(happeyLeft, happeyTop);
			setVisible(true);
		} else {
			for (int i = 0; i < count; i++) {
				ViewGroup2 task = new ViewGroup2();
				MenuContext ctx = context;
				int taskWidth = list.getWidth();
				
				RichTextView titlelable = new RichTextView();
				String title = in.readString();
				titlelable.layoutAutoWrap(title);
				titlelable.setPosition(10, 10);
				// The description block below is placed at this title height plus 10.
				int instructionsHeight = 0 + titlelable.getHeight();
				task.addChild(titlelable);
				Logger.log("title= " + title);
				
				boolean penable = in.readBoolean();
				Logger.log("isButton=" + penable);
				
				if (penable) {
					String buttonName = in.readString();
					// All buttons share the single MenuContext created in the constructor.
					MenuButton xiugai = new MenuButton(ctx, buttonName);
					int type = in.readInt();

					xiugai.setActionType(type);
					xiugai.setPosition(taskWidth - xiugai.getWidth() - 30, 10);
					task.addChild(xiugai);
					Logger.log("buttonName = " + buttonName + "type = " + type);
				}// end if
				int fenzu = in.readInt();
				Logger.log("size = " + fenzu);

				RichTextView paowutipic = new RichTextView();
				String pmiaoshu = "";
				for (int j = 0; j < fenzu; j++) {
					pmiaoshu += in.readString();
					pmiaoshu += "<br>";
				}// end for
				paowutipic.layoutWithWidth(taskWidth - 20, pmiaoshu);
				paowutipic.setPosition(titlelable.getX() + titlelable.getWidth() + 15, titlelable.getHeight() + 10);
				task.addChild(paowutipic);

				// Shadows the height field. It estimates one title height per description line,
				// plus the title itself, plus 30. For example, a title 20 high with 3 lines gives
				// 60 + 20 + 30 = 110.
				int height = titlelable.getHeight() * fenzu + instructionsHeight + 30;
				ImageWidget seperate = new ImageWidget();
				seperate.setImageId(1081);
				// Sits 3 pixels below the entry's set height, so at 113 in the example above.
				seperate.setPosition((taskWidth - seperate.getWidth()) / 2, height + 3);
				task.addChild(seperate);

				task.setSize(taskWidth, height);
				list.addChild(task);

			}// end for
			list.setOrientation(1);
			list.layoutItems(100, 1, 1, 1);
			// Stays true until clearWaiting is called or the next showChoices resets it.
			waitingForChoice = true;
			if (!UiState.busy) {
				setVisible(true);
			} // end if
		}// end if

	}// end method showChoices

	@Override
	protected final void draw(Graphics g, int x, int y, int canvasClip) {
		super.draw(g, x, y, canvasClip);
		BitmapSprite bigNumSprite = ResourceFacade.getInstance().findImage(1038);
		BitmapSprite back = ResourceFacade.getInstance().findImage(2484);
		if (back != null) {
			// The background starts 20 pixels above the bottom of the title image, so the title
			// overlaps it. Without a title image, the background starts 20 pixels above the
			// screen's top.
			int titleHeight = bigNumSprite != null ? bigNumSprite.getImageHeight() : 0;
			back.drawDefault(g, x, y + titleHeight - 20, getWidth(), getHeight() - titleHeight);
		} // end if
		if (bigNumSprite != null) {
			bigNumSprite.draw(g, x + (getWidth() - bigNumSprite.getImageWidth()) / 2, y, 0);
		} // end if
		BitmapSprite frame = ResourceFacade.getInstance().findImage(927);
		if (frame != null) {
			frame.drawDefault(g, x + 35, y + 65, getWidth() - 70, getHeight() - 120);
		} // end if

	} // end method drawContent

	@Override
	public final void setVisible(boolean visible) {
		super.setVisible(visible);
		closeButton.setImage(834, PartButton.DEFAULT_STYLE);
	}// end method setVisible

	@Override
	public final void onActivate() {
		super.onActivate();
		setSize(width, height);
		// Centers the screen on the display using the fixed 640x380 size set just above.
		x = (GameEngine.getScreenWidth() - getWidth()) / 2;
		y = (GameEngine.getScreenHeight() - getHeight()) / 2;
		setPosition(x, y);
		// An imageId of -1 leaves the close button off the screen.
		if (closeButton.imageId != -1) {
			closeButton.setImage(834, PartButton.DEFAULT_STYLE);
			closeButton.setPosition(getWidth() - closeButton.getWidth() - 10, 40);
			addChild(closeButton);
		} // end if
	} // end method onActivate

	@Override
	public final void onPress(Container source, TouchEvent event) {
		super.onPress(source, event);
		if (closeButton == source) {
			setVisible(false);
		} // end if
	} // end method onRelease

	public final void clearWaiting() {
		waitingForChoice = false;
	}// end method clearWaiting

	public final boolean isWaiting() {
		return waitingForChoice;
	}// end method isWaiting

	@Override
	public final void onDeactivate() {
		super.onDeactivate();
		// Restores the close image id, so the next onActivate adds the button again.
		closeButton.imageId = 834;
		if (list != null) {
			list.onLayoutChanged();
			list.onLayoutChanged();
			removeChild(list);
			// Clearing the field makes the next showChoices build and add a new grid.
			list = null;
		} // end if
	} // end method onDeactivate

	/**
	 * 提交问题给服务器
	 */
	public final void playExitEffect() {

		MessageDialog.showLoading();
		
		// The request carries only its packet id and no payload.
		OutgoingMessage out = PacketRouter.createPacket(1821);
		ConnectionManager.INSTANCE.sendToGame(out);
		
		 setVisible(true);
	}// end method playExitEffect

} // end class ChoiceScreen
