package com.solnonia.dialog;

import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

/**
 * Hides itself when a touch is pressed and released without any child handling either event. Built
 * with false, it stays open until closed in code.
 */
public class AutoCloseDialog extends Widget {
	private final boolean closeOnOutsideTap;
	
	private boolean pressedOutside;

	/**
	 * initialize the instance
	 */
	public AutoCloseDialog() {
		this(true);
	}
	
	/**
	 * initialize the instance
	 */
	public AutoCloseDialog(boolean closeOnOutsideTap) {
		this.closeOnOutsideTap = closeOnOutsideTap;
	}

	/**
	 * draw the background of the dialog
	 */
	@Override
	protected void draw(Graphics g, int x, int y, int flags) {
		final BitmapSprite sprite = ResourceFacade.getInstance().findImage(929);
		if (sprite != null) {
			sprite.drawDefault(g, x, y, width, height);
		} // end if
	} // end method drawContent

	/**
	 * handle touch release event, closing the dialog when both press and
	 * release were not handled by a child
	 */
	@Override
	protected final boolean onTouchRelease(TouchEvent event) {
		final boolean handled = super.onTouchRelease(event);
		// Both the press and the release must miss every child. A press on a child followed by a
		// release elsewhere leaves pressedOutside false, so the dialog stays open.
		if (closeOnOutsideTap && pressedOutside && !handled) {
			pressedOutside = false;
			setVisible(false);
		} // end if
		return handled;
	} // end method onTouchRelease

	/**
	 * handle touch press event
	 */
	@Override
	protected final boolean onTouchPress(TouchEvent event) {
		final boolean handled = super.onTouchPress(event);
		if (closeOnOutsideTap) {
			if (!handled) {
				pressedOutside = true;
			} else {
				pressedOutside = false;
			}
		}
		return handled;
	} // end method onTouchPress
} // end class AutoCloseDialog
