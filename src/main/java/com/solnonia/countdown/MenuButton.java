/*
 * A bottom-right corner button that shows or hides the side menu and the button bar together.
 * update sizes it to image 918 and anchors it to the screen corner. draw picks image 918 or 919
 * from the visible flag. A release drives the shared UI manager's panels, and acts only once both
 * panels' scrollers have reached their targets.
 */
package com.solnonia.countdown;

import com.solnonia.connection.MapScene;
import com.solnonia.ui.base.BaseComponent;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.util.Tween;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public final class MenuButton extends BaseComponent {

    /**
     * Only chooses which image is drawn: true for 918, false for 919. It does not hide the button
     * or stop touches.
     */
    private boolean visible;

    public MenuButton() {
        super(244);
        visible = true;
    }

    @Override
    public final void update() {
        BitmapSprite bitmapsprite = ResourceStore.getImage(918);
        // The image's right and bottom edges touch the screen corner. For example, a 64x48 image
        // on a 480x800 screen puts the button at (416, 752).
        int w = GameEngine.getScreenWidth() - bitmapsprite.getImageWidth();
        int h = GameEngine.getScreenHeight() - bitmapsprite.getImageHeight();
        int iw = bitmapsprite.getImageWidth();
        int ih = bitmapsprite.getImageHeight();
        setPosition(w, h);
        setSize(iw, ih);
    }

    @Override
    public final void onRelease(BaseComponent basecomponent, TouchEvent touchevent) {
        setHasOverlay(false);
        Tween tween = MapScene.uiManager.sideMenu.scroller;
        Tween tween1 = MapScene.uiManager.buttonBar.scroller;
        // A release during either slide is ignored, so this method never retargets a scroller that
        // is still moving.
        if (tween.isAtTarget() && tween1.isAtTarget()) {
            if (!MapScene.uiManager.isLayoutShown()) {
                if (!MapScene.uiManager.sideMenu.isAnimating() || !MapScene.uiManager.buttonBar.scroller.isAtTarget()) {
                    return;
                }
                // When the layout is hidden and the side menu reports offscreen, both panels are
                // hidden. Every other settled case falls through and shows both.
                if ((MapScene.uiManager.sideMenu.isOffscreen())) {
                    MapScene.uiManager.sideMenu.hidePanel();
                    MapScene.uiManager.buttonBar.hide();
                    return;
                }
            }
            MapScene.uiManager.sideMenu.showPanel();
            MapScene.uiManager.buttonBar.show();
        }
    }

    @Override
    public final void draw(Graphics g, int i) {
        BitmapSprite bitmapsprite;
        if (visible) {
            bitmapsprite = ResourceFacade.findImage(918);
            if (bitmapsprite != null) {
                // The image is centred horizontally and aligned to the bottom of the component's
                // bounds.
                bitmapsprite.draw(g, x + (width - bitmapsprite.getImageWidth()) / 2, y + height - bitmapsprite.getImageHeight(), 0);
            }
        } else {
            bitmapsprite = ResourceFacade.findImage(919);
            if (bitmapsprite != null) {
                bitmapsprite.draw(g, x + (width - bitmapsprite.getImageWidth()) / 2, y + height - bitmapsprite.getImageHeight(), 0);
            }
        }
        super.draw(g, i);
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }
}
