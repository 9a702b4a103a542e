/*
 * The tab under the toolbar that opens or closes it when released, switching between sprites 2531
 * and 2532 to show the expanded state. While not expanded, it pulses overlay image 2533 over
 * itself when any toolbar item has an overlay. The pulse's alpha comes from an Oscillator.
 */
package com.solnonia.countdown;

import com.solnonia.ui.Oscillator;
import com.solnonia.ui.base.BaseComponent;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;
import com.solnonia.connection.MapScene;

public final class ToolbarToggle extends BaseComponent {

    /**
     * Changed only through setExpanded. The toolbar's slideIn and slideOut call it, and so do the
     * side menu's showPanel and hidePanel.
     */
    boolean expanded;
    private final Oscillator arrow;

    public ToolbarToggle() {
        arrow = new Oscillator();
    }

    @Override
    public final void update() {
        press();
        BitmapSprite bitmapsprite = ResourceStore.getImage(2531);
        // Sized from image 2531 whatever sprite is current, so both states share one size.
        setSize(bitmapsprite.getImageWidth(), bitmapsprite.getImageHeight());
    }

    @Override
    public final void onRelease(BaseComponent basecomponent, TouchEvent touchevent) {
        ToolbarPanel toolbarPanel = MapScene.uiManager.toolbar;
        // A release is ignored while the toolbar's tween is between targets. Opening also marks
        // the script runner as pending and clears the map target; closing does neither.
        if (toolbarPanel.isAnimating()) {
            if (!toolbarPanel.isOpen()) {
                toolbarPanel.slideIn();
                MapScene.scriptRunner.markPending();
                MapScene.mapControl.clearTarget();
            } else {
                toolbarPanel.slideOut();
            }
        }
    }

    @Override
    public final void draw(Graphics g, int i) {
        super.draw(g, i);
        int j = MapScene.uiManager.toolbar.items.size();
        BitmapSprite bitmapsprite = ResourceFacade.findImage(getSpriteId());
        if (bitmapsprite != null) {
            for (int k = 0; k < j; k++) {
                // The overlay is drawn and the oscillator stepped once per frame, however many
                // items are flagged.
                if (((ToolbarItem) MapScene.uiManager.toolbar.items.get(k)).hasOverlay() && !expanded) {
                    BitmapSprite overlay = ResourceFacade.findImage(2533);
                    if (overlay != null) {
                        // The alpha is saved and restored so the pulse does not carry over into
                        // later drawing.
                        int j1 = g.getAlpha();
                        g.setAlpha(arrow.step(10));
                        // centred on the toggle's own sprite width
                        overlay.draw(g, x + (width - bitmapsprite.getImageWidth()) / 2, y, 0);
                        g.setAlpha(j1);
                    }
                    break;
                }
            }

        }
    }

    /**
     * true shows sprite 2531, false shows 2532.
     */
    public final void setExpanded(boolean flag) {
        expanded = flag;
        if (flag) {
            setSpriteId(2531);
        } else {
            setSpriteId(2532);
        }
    }
}
