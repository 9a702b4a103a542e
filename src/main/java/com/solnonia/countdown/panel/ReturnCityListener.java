/*
 * Handles the stamina prompt's choices: yes calls ReturnCityButton.returnToCity(), while no and
 * dismiss leave the player where they are.
 */
package com.solnonia.countdown.panel;

import com.solnonia.dialog.ConfirmDialog;
import com.solnonia.dialog.ConfirmListener;

final class ReturnCityListener implements ConfirmListener {
    final ReturnCityButton owner;

    ReturnCityListener(ReturnCityButton owner) {
        this.owner = owner;
    }

    @Override
    public final void onYes(ConfirmDialog source) {
        ReturnCityButton.returnToCity();
    }

    @Override
    public final void onNo() {
    }

    @Override
    public final void onDismiss() {
    }
}
