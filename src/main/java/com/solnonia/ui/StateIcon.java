/*
 * An icon button that draws one of two images depending on a selected flag set at construction or
 * through setSelected2. setIcons stores both ids and sizes the button from the normal icon only.
 */
package com.solnonia.ui;

import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

public class StateIcon extends PartButton {
	protected boolean selected2;
	protected int selectedIcon;
	protected int normalIcon;

	/**
	 * The field defaults are overwritten by the passed flag, so the constructor argument decides
	 * the initial state.
	 */
	public StateIcon(boolean selected) {
		this.selected2 = false;
		this.selectedIcon = -1;
		this.normalIcon = -1;
		this.selected2 = selected;
	}

	@Override
	public void draw(Graphics graphics, int x, int y, int anchor) {
		BitmapSprite sprite = null;
		// A missing image for the current state draws nothing, with no fallback to the other icon.
		if (this.selected2) {
			sprite = ResourceFacade.findImage(this.selectedIcon);
			if (sprite != null) {
				sprite.draw(graphics, x, y, 0);
			}
		}
		else {
			sprite = ResourceFacade.findImage(this.normalIcon);
			if (sprite != null) {
				sprite.draw(graphics, x, y, 0);
			}
		}
	}

	public final void setIcons(int selectedIcon, int normalIcon) {
		this.selectedIcon = selectedIcon;
		this.normalIcon = normalIcon;
		BitmapSprite image = null;
		if (normalIcon == -1) {
			image = null;
		}
		else {
			image = ResourceStore.getImage(normalIcon);
		}
		// Falls back to 100 by 50 when the normal icon is -1 or not found; the selected icon's
		// size is never considered.
		this.setSize(image == null ? 100 : image.getImageWidth(),
				image == null ? 50 : image.getImageHeight());
	}

	public final void setSelected2(boolean selected) {
		this.selected2 = selected;
	}
}
