/*
 * Press handler for the mail screen's exit area; it hides the shared MailScreen instance that
 * MailHandler holds.
 */
package com.solnonia.mail;

import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

// 退出按钮
final class MailExitListener extends PartListenerAdapter {
    final MailScreen screen;

    MailExitListener(final MailScreen mailScreen) {
        this.screen = mailScreen;
    }

    @Override
    public final void onPress(final Container sourcePt, final TouchEvent sx) {
         MailHandler.getInstance().setVisible(false);
    }
}
