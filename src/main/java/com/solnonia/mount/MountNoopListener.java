/*
 * Press listener whose onPress body is empty, which replaces the adapter's method with a no-op.
 * The constructor only stores the given handler in owner.
 */
package com.solnonia.mount;

import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class MountNoopListener extends PartListenerAdapter {
    final ExchangeHandler owner;

    MountNoopListener(ExchangeHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onPress(Container container, TouchEvent event) {
    }
}
