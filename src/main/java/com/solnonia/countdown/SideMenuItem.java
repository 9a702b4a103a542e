/*
 * An 80x80 slot in the side menu. Its sprite is picked from its component id, and releases are
 * reported to the shared action dispatcher. On release the item first marks itself as the side
 * menu's selected item and clears the overlays, then dispatches.
 */
package com.solnonia.countdown;

import com.solnonia.UiActionDispatcher;
import com.solnonia.connection.MapScene;
import com.solnonia.ui.base.BaseComponent;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public final class SideMenuItem extends BaseComponent {

    public SideMenuItem(int i) {
        super(i);
        // Every item shares the scene's single keyCodeSender listener.
        setListener(MapScene.keyCodeSender);
        // Ids outside 151..157 leave spriteId as the base constructor set it.
        switch (i) {
            case 152:
                spriteId = 913;
                break;

            case 155:
                spriteId = 912;
                break;

            case 154:
                spriteId = 914;
                break;

            case 153:
                spriteId = 924;
                break;

            case 151:
                spriteId = 920;
                break;

            case 157:
                spriteId = 921;
                break;

            case 156:
                spriteId = 922;
                break;
        }
    }

    @Override
    public final void update() {
        setSize(80, 80);
    }

    @Override
    public final void onRelease(BaseComponent basecomponent, TouchEvent touchevent) {
        // A disabled item takes the release without selecting or dispatching anything.
        if (enabled) {
            MapScene.uiManager.sideMenu.selected = (SideMenuItem) basecomponent;
            basecomponent.setHasOverlay(false);
            MapScene.uiManager.toolbar.sidePanel.setHasOverlay(false);
            UiActionDispatcher.onButtonClick(basecomponent.getComponentId());
        }
    }

    @Override
    public final void draw(Graphics g, int i) {
        // The item is not painted while its left edge lies within one side-panel width of the
        // right screen edge. This keeps items that have slid off to the right from being drawn.
        if (x < GameEngine.getScreenWidth() - MapScene.uiManager.toolbar.sidePanel.getWidth()) {
            super.draw(g, i);
        }
    }

    @Override
    public final void tick(int i) {
        super.tick(i);
    }
}
