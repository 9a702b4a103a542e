package com.solnonia.dialog;

import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.listener.PartListener;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

/**
 * 对话框机制
 * 支持通过PopupDialog 显示简单布局，一般需带确切文字说明，一般为确认操作
 */
public class PopupDialog extends AutoCloseDialog {

	private String title;
	private String message;
	private TextWidget titleLabel = null;
	private boolean htmlMode = false;
	private RichTextView messageLabel = null;
	protected PartButton okButton = null;
	protected TextPanel leftButton = null;
	protected byte leftCount = 0;
	protected TextPanel rightButton = null;
	protected byte rightCount = 0;

	/**
	 * initialize the instance
	 */
	public PopupDialog() {
		enabled = true;
		attached = true;
		okButton = new PartButton();
		okButton.imageId = 834;
		leftButton = new TextPanel();
		leftButton.setBackgroundImages(962, 963);
		rightButton = new TextPanel();
		rightButton.setBackgroundImages(962, 963);
	} // end method PopupDialog

	/**
	 * the dialog is never narrower than 380
	 */
	@Override
	public final void setSize(int width, int height) {
		// Clamps only the width. For example, setSize(300, 120) becomes 380 by 120, while a width
		// of 450 is kept.
		super.setSize(width < 380 ? 380 : width, height);
	} // end method setSize

	/**
	 * lay out title, message and buttons
	 */
	@Override
	public void onActivate() {
		attached = true;
		if (titleLabel == null) {
			titleLabel = new TextWidget();
		} //end if
		if (messageLabel == null) {
			messageLabel = new RichTextView();
		} //end if
		// This is the fallback width for the button row. It is replaced only when the content or
		// the button row measures at least 380.
		int width = 380;
		if (title != null) {
			titleLabel.setText(title);
			if (htmlMode) {
				messageLabel.layoutFixedWidth(FontCache.getDefault(), message,
						380);
			} else {
				messageLabel.layoutWithFont(FontCache.getDefault(), message,
						380);
			} // end if
			// The content is measured at a 380 wrap width plus a 50 margin. For example, a title
			// 200 wide and a message 300 wide give 350, which the clamp raises to 380.
			setSize(Math.max(titleLabel.getWidth(),
					messageLabel.getContentWidth()) + 50, titleLabel.getHeight()
					+ 30 + messageLabel.getContentHeight());
			width = getWidth();
			titleLabel.setPosition((width - titleLabel.getWidth()) / 2,
					10);
			messageLabel.setPosition((width - messageLabel.getContentWidth())
					/ 2, titleLabel.getHeight() + 25);
			addChild(titleLabel);
			addChild(messageLabel);
		} else {
			if (htmlMode) {
				messageLabel.layoutFixedWidth(FontCache.getDefault(), message,
						380);
			} else {
				messageLabel.layoutWithFont(FontCache.getDefault(), message,
						380);
			} // end if
			setSize(messageLabel.getContentWidth() + 50,
					messageLabel.getContentHeight() + 30);
			width = getWidth();
			messageLabel.setPosition(
					(width - messageLabel.getContentWidth()) / 2, 15);
			addChild(messageLabel);
		} // end if

		if (leftCount > 0) {
			addChild(leftButton);
			if (rightCount > 0) {
				addChild(rightButton);
				// Both buttons plus a 30 gap. If this is wider than the content, the dialog widens
				// to fit the row.
				int buttonWidth = leftButton.getWidth() + rightButton.getWidth()
						+ 30;
				if (Math.max(width, buttonWidth) >= 380) {
					width = Math.max(width, buttonWidth);
				} //end if
				// Adds the button height plus 30 to the bottom. The buttons then sit 20 above the
				// new bottom edge.
				setSize(width, height + leftButton.getHeight() + 30);
				// The left button ends 30 left of centre and the right button starts 30 right of
				// it, leaving a 60 gap.
				leftButton.setPosition(
						(width / 2) - leftButton.getWidth() - 30,
						(height - 20) - leftButton.getHeight());
				rightButton.setPosition((width / 2) + 30,
						(height - 20) - leftButton.getHeight());
			} else {
				int buttonWidth = Math.max(leftButton.getWidth() + 20,
						width);
				if (Math.max(width, buttonWidth) >= 380) {
					width = Math.max(width, buttonWidth);
				} //end if
				setSize(width, height + leftButton.getHeight() + 30);
				leftButton.setPosition((width - leftButton.getWidth()) / 2,
						(height - 20) - leftButton.getHeight());
			} // end if
		} // end if
		// An imageId of -1 means showDialog was asked for no close button, so it is not added.
		if (okButton.imageId != -1) {
			okButton.setPosition(width - okButton.getWidth() - 5, 5);
			addChild(okButton);
		} // end if
		// Runs after the final setSize so the centring uses the complete size.
		recenter();
	} // end method onActivate

	/**
	 * reset the state when the dialog is closed
	 */
	@Override
	public final void onDeactivate() {
		super.onDeactivate();
		// Restores the close button so the next show has one, unless showDialog clears it again.
		okButton.imageId = 834;
		// Each add*Button call adds one to the count and each close removes one. A button added
		// once therefore appears for a single showing only.
		if (leftCount > 0) {
			leftCount--;
		} // end if
		if (rightCount > 0) {
			rightCount--;
		} // end if
		htmlMode = false;
		active = false;
	} // end method onDeactivate

	/**
	 * add the left button with its text and listener
	 */
	public final void addLeftButton(String message, PartListener listener) {
		// If the dialog is already showing, deactivate it first. This also uses up one count
		// before the new one is added.
		if (active) {
			onDeactivate();
		} //end if
		leftCount++;
		leftButton.setTextOnly(message);
		leftButton.requestLayout();
		leftButton.setListener(listener);
		leftButton.setListener(this);
	} // end method addLeftButton

	/**
	 * one of the buttons has been pressed, close the dialog
	 */
	@Override
	public void onPress(Container source, TouchEvent event) {
		if ((leftButton == source) || (rightButton == source)
				|| (okButton == source)) {
			setVisible(false);
		} //end if
	} // end method onPress

	/**
	 * add the right button with its text and listener
	 */
	public final void addRightButton(String message, PartListener listener) {
		if (active) {
			onDeactivate();
		} //end if
		rightCount++;
		rightButton.setTextOnly(message);
		rightButton.requestLayout();
		rightButton.setListener(listener);
		rightButton.setListener(this);
	} // end method addRightButton

	/**
	 * draw the divider image below the title
	 */
	@Override
	protected final void draw(Graphics g, int x, int y, int flags) {
		super.draw(g, x, y, flags);
		BitmapSprite sprite = ResourceStore.loadImage(1035);
		if (sprite != null) {
			sprite.draw(g,
					x + (getWidth() - sprite.getImageWidth()) / 2,
					y + titleLabel.getY() + titleLabel.getHeight() + 4, 0);
		} // end if
	} // end method drawContent

	/**
	 * assign dialog specific display message
	 */
	public final void showMessage(String message) {
		if (active) {
			onDeactivate();
		} // end if
		okButton.setImage(834, PartButton.DEFAULT_STYLE);
		title = "温馨提示";
		// The message must be non-null and non-empty, because charAt(0) fails on "". A leading '<'
		// selects HTML layout.
		if (message.charAt(0) == '<') {
			htmlMode = true;
		} else {
			htmlMode = false;
		} // end if
		this.message = message;
		setVisible(true);
	} // end method showMessage

	/**
	 * assign dialog specific display title and message
	 */
	public final void showDialog(String title, String message,
			boolean htmlMode, boolean okButton) {
		if (active) {
			onDeactivate();
		} // end if
		this.title = title;
		this.message = message;
		this.htmlMode = htmlMode;
		if (okButton) {
			this.okButton.setImage(834, PartButton.DEFAULT_STYLE);
		} else {
			// Tells onActivate to leave the close button out.
			this.okButton.imageId = -1;
		} // end if
		setVisible(true);
	} // end method showDialog

	/**
	 * @return button of left position
	 * to reset the message
	 */
	public final PartButton getLeftButton() {
		return leftButton;
	}

	/**
	 * @return button of right position
	 * to reset the message
	 */
	public final PartButton getRightButton() {
		return rightButton;
	}
} // end class PopupDialog
