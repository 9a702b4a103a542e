/*
 * Handles a press on a friend row: hides the list dialog and copies the row's player name into the
 * mail subject. FriendListScreen attaches this handler only to FriendEntry rows, so the cast holds
 * for those presses.
 */
package com.solnonia.mentor;

import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;
import com.solnonia.mail.MailHandler;

final class FriendSelectHandler extends PartListenerAdapter {

    final FriendListScreen screen;

    FriendSelectHandler(FriendListScreen friendlistscreen) {
        super();
        screen = friendlistscreen;
    }

    @Override
    public final void onPress(Container container, TouchEvent touchevent) {
        screen.setVisible(false);
        FriendEntry friendentry = (FriendEntry) container;
        MailHandler.getInstance().setSubject(friendentry.playerName);
    }
}
