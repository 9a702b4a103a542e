/*
 * Handles a press on any dialog button. The pressed button's id, which is its index from 0 to 2,
 * goes to the dialog's callback if one is set, and the dialog is hidden in every case.
 */
package com.solnonia.session;

import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class MessageBoxListener extends PartListenerAdapter {

    final MessageBox dialog;

    MessageBoxListener(MessageBox dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onPress(Container container, TouchEvent event) {
        if (this.dialog.callback != null)
            this.dialog.callback.onResult(container.getId());
        else {
            container.getId();
            this.dialog.canClose();
        }
        this.dialog.setVisible(false);
    }
}
