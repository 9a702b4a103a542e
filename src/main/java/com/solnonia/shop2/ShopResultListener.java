/*
 * On press, hides both ItemGridPanel layouts and the shop, then acts on shop.lastRequestCode,
 * which ShopScreen copies from the tapped item's slot. Codes 10001 and 10002 re-enter the player
 * panel with the actor key and shop.mode, 10003 shows the gem screen and 10004 the building panel.
 * Any other code only closes the screens.
 */
package com.solnonia.shop2;

import com.solnonia.connection.MapScene;
import com.solnonia.data.Actor;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

/**
 * Confirm action of the item dialogs opened by {@link ShopScreen}.
 */
final class ShopResultListener extends PartListenerAdapter {
    final ShopScreen shop;

    ShopResultListener(ShopScreen shop) {
        this.shop = shop;
    }

    @Override
    public final void onPress(Container b, TouchEvent event) {
        ItemGridPanel.columnLayout.setShown(false);
        ItemGridPanel.rowLayout.setShown(false);
        shop.setVisible(false);
        if (shop.lastRequestCode == 10001) {
            MapScene.playerPanel.enterWithMode(Actor.getInstance().key, shop.mode);
        } else if (shop.lastRequestCode == 10002) {
            MapScene.playerPanel.enterWithMode(Actor.getInstance().key, shop.mode);
        } else if (shop.lastRequestCode == 10003) {
            MapScene.gemScreen.setVisible(true);
        } else if (shop.lastRequestCode == 10004) {
            MapScene.buildingPanel.setShown(true);
        }
    }
}
