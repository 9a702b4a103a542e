/*
 * An 85x85 toolbar slot whose sprite is chosen from its component id in 100..112. Like the side
 * menu items, it marks itself as the toolbar's selected item and then reports releases to the
 * shared action dispatcher. Id 102 also shows a text label and refreshes that text from the gift
 * page on every draw.
 */
package com.solnonia.countdown;

import com.solnonia.UiActionDispatcher;
import com.solnonia.connection.MapScene;
import com.solnonia.ui.base.BaseComponent;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public final class ToolbarItem extends BaseComponent {

    public ToolbarItem(int i) {
        super(i);
        setListener(MapScene.keyCodeSender);
        // An unlisted id keeps the sprite the base constructor set.
        switch (i) {
            case 100:
                spriteId = 875;
                break;

            case 101:
                spriteId = 876;
                break;

            case 102:
                spriteId = 869;
                // Id 102 is the only one that shows a text label.
                showLabel();
                break;

            case 103:
                spriteId = 870;
                break;

            case 104:
                spriteId = 881;
                break;

            case 105:
                spriteId = 873;
                break;

            case 106:
                spriteId = 878;
                break;

            case 107:
                spriteId = 871;
                break;

            case 108:
                spriteId = 872;
                break;

            case 109:
                spriteId = 879;
                break;

            case 110:
                spriteId = 880;
                break;

            case 111:
                spriteId = 868;
                break;

            case 112:
                spriteId = 874;
                break;

            default:
                break;
        }
    }

    @Override
    public final void update() {
        setSize(85, 85);
    }

    @Override
    public final void onRelease(BaseComponent basecomponent, TouchEvent touchevent) {
        // A disabled item ignores the release entirely: no selection, no overlay change, no
        // dispatch.
        if (enabled) {
            MapScene.uiManager.toolbar.selected = (ToolbarItem) basecomponent;
            basecomponent.setHasOverlay(false);
            UiActionDispatcher.onButtonClick(basecomponent.getComponentId());
        }
    }

    @Override
    public final void draw(Graphics g, int i) {
        super.draw(g, i);
        if (componentId == 102) {
            // The text is set after painting, so a changed reward description appears on the
            // following frame.
            setText(MapScene.giftPage.describeReward());
        }
    }
}
