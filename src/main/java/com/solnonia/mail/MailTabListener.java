/*
 * Press handler shared by the four mail tabs: it reads the tab's mode, set in
 * MailScreen.onActivate, and either loads that box and shows the list or opens write mode.
 */
package com.solnonia.mail;

import com.solnonia.ui.SpriteWidget;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class MailTabListener extends PartListenerAdapter {

    private final MailScreen screen;

    private MailTabListener(final MailScreen screen) {
        this.screen = screen;
    }

    MailTabListener(final MailScreen screen, byte ignored) {
        this(screen);
    }

    @Override
    public final void onPress(final Container sourcePt, final TouchEvent sx) {
        // 0,1,2: 切换邮箱, 其他: 写邮件
        int mode = ((SpriteWidget) sourcePt).getMode();
        // The box is loaded before list mode is entered, so a cached box redraws its slots at once
        // while a stale one waits for the list reply.
        if(mode == 0) {
            this.screen.loadBox((byte) 0);
            screen.setMode((byte) 0, null);
        } else if(mode == 1) {
            // 系统信箱
            this.screen.loadBox((byte) 1);
            screen.setMode((byte) 0, null);
        } else if(mode == 2) {
            this.screen.loadBox((byte) 2);
            screen.setMode((byte) 0, null);
        } else {
            // Any mode other than 0–2 opens write mode without loading a box.
            screen.setMode((byte) 2, null);
        }
    }
}
