/*
 * Lowers the round count by one, starting from the input text rather than from maxRounds, and
 * writes the result back with its duration. A result of zero or below sets the input and both
 * labels to zero instead.
 */
package com.solnonia.idle;

import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class DecreaseListener extends PartListenerAdapter {
    final IdleBattleScreen owner;

    DecreaseListener(IdleBattleScreen screen) {
        owner = screen;
    }

    @Override
    public final void onPress(Container widget, TouchEvent event) {
        // If the input is not numeric, Integer.valueOf throws NumberFormatException before any
        // field changes.
        owner.maxRounds = Integer.valueOf(owner.numberInput.getText()).intValue() - 1;
        if(owner.maxRounds >0)
        {
            owner.numberInput.setText(String.valueOf(owner.maxRounds));
            IdleBattleScreen.formatDuration(owner.maxRounds, owner.timeLabel, owner.costLabel);
        }else
        {
            owner.timeLabel.setText("00");
            owner.costLabel.setText("00");
            owner.numberInput.setText("0");
        }

    }
}
