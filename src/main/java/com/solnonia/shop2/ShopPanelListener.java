/*
 * A press handler that makes MapScene.spiritScreen visible; ShopScreen.useItem passes it to
 * confirm dialogs for category-23 items.
 */
package com.solnonia.shop2;

import com.solnonia.connection.MapScene;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

/**
 * Opens the filter panel of {@link MapScene}.
 */
final class ShopPanelListener extends PartListenerAdapter {
    final ShopScreen shop;

    ShopPanelListener(ShopScreen shop) {
        this.shop = shop;
    }

    @Override
    public final void onPress(Container c, TouchEvent event) {
        MapScene.spiritScreen.setVisible(true);
    }
}
