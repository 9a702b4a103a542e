/*
 * Carries one incoming friend notice and the message box that FriendAdder shows for it.
 */
package com.solnonia.mentor;

import com.solnonia.session.MessageBox;

final class FriendRequest {
    final FriendAdder adder;

    MessageBox dialog;

    final boolean online;

    final String name;

    final byte job;

    FriendRequest(FriendAdder adder, boolean online, String name, byte job) {
        this.adder = adder;
        // Each request gets its own fresh MessageBox.
        this.dialog = new MessageBox();
        this.online = online;
        this.name = name;
        this.job = job;
    }
}
