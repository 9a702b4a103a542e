/*
 * Hides its FriendListScreen whenever the close button it listens to is pressed.
 */
package com.solnonia.mentor;

import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class FriendCloseHandler extends PartListenerAdapter {

    final FriendListScreen screen;

    FriendCloseHandler(FriendListScreen friendlistscreen) {
        super();
        screen = friendlistscreen;
    }

    @Override
    public final void onPress(Container container, TouchEvent touchevent) {
        screen.setVisible(false);
    }
}
