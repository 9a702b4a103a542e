/*
 * Press listener that closes the current message dialog when its part is pressed. The handler
 * passed to the constructor is kept in owner.
 */
package com.solnonia.mount;

import com.solnonia.MessageDialog;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class MountEndListener extends PartListenerAdapter {
    final ExchangeHandler owner;

    MountEndListener(ExchangeHandler owner) {
        this.owner = owner;
    }

    /**
     * The container and event are ignored, so every press just calls dismissDialog.
     */
    @Override
    public final void onPress(Container container, TouchEvent event) {
        MessageDialog.dismissDialog();
    }
}
