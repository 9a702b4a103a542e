/*
 * Closes the owning MainScene when the close button is pressed, by calling setVisible(false) on
 * it.
 */
package com.solnonia.task;

import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class BackButtonListener extends PartListenerAdapter {
    final MainScene owner;

    BackButtonListener(MainScene owner) {
        this.owner = owner;
    }

    @Override
    public final void onPress(Container target, TouchEvent event) {
        this.owner.setVisible(false);
    }
}
