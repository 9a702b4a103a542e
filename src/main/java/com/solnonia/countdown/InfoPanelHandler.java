/*
 * Forwards each press on the name button to its owning InfoPanel's onClick, passing the pressed
 * container along unchanged.
 */
package com.solnonia.countdown;

import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class InfoPanelHandler extends PartListenerAdapter {

    final InfoPanel owner;

    InfoPanelHandler(InfoPanel infopanel) {
        super();
        owner = infopanel;
    }

    @Override
    public final void onPress(Container container, TouchEvent touchevent) {
        owner.onClick(container);
    }
}
