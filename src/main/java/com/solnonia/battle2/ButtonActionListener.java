/*
 * Turns a press into one of four actions on the owning GeneralScreen. The action code is fixed at
 * construction, so each listener instance serves one button.
 */
package com.solnonia.battle2;

import com.solnonia.dialog.NumberInputDialog;
import com.solnonia.shop2.Item;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class ButtonActionListener extends PartListenerAdapter {

    final GeneralScreen owner;
    private final int action;

    public ButtonActionListener(GeneralScreen owner, int action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public final void onPress(Container l, TouchEvent e) {

        // Codes: 0 equips the selected item, 1 unequips the last item by its expire time, 2 uses
        // the selected item, and 3 dismisses or asks for a number first. Any other code does
        // nothing.
        switch (action) {
            case 0:
                GeneralScreen.equipItem(this.owner, this.owner.selectedItem);
                break;
            case 1:
                // Without a recorded last item, the press is ignored.
                if (this.owner.lastItem != null) {
                    Item lastItem = this.owner.lastItem;
                    GeneralScreen.unequipItem(this.owner, lastItem.expireTime);
                }
                break;
            case 2:
                this.owner.useItem(this.owner.selectedItem);
                break;
            case 3:
                // A state of 1 goes straight to the dismiss handler. Any other state value is
                // passed to the number dialog together with that same handler.
                if (this.owner.selectedItem.state == 1) {
                    this.owner.dismissHandler.onPress(l, e);
                } else {
                    NumberInputDialog.INSTANCE.showWith(this.owner.selectedItem.state, this.owner.dismissHandler);
                }
        }

    }
}
