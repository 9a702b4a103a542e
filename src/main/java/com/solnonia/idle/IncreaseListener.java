/*
 * Raises the round count by one while the player's stamina exceeds maxRounds, otherwise sets it to
 * the stamina. The count is then capped at 99 and the duration labels are refreshed.
 */
package com.solnonia.idle;

import com.solnonia.data.Actor;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class IncreaseListener extends PartListenerAdapter {
    final IdleBattleScreen owner;

    IncreaseListener(IdleBattleScreen screen) {
        owner = screen;
    }

    @Override
    public final void onPress(Container widget, TouchEvent event) {
        int put = Actor.getInstance().stamina;
        // The step reads the input text: stamina 8 with input "5" gives 6, while stamina 5 with
        // maxRounds 5 keeps 5.
        if(put > owner.maxRounds)
        {
            owner.maxRounds = Integer.valueOf(owner.numberInput.getText()).intValue() + 1;
        }else
        {
            owner.maxRounds = put;
        }
        if(owner.maxRounds > 99)
            owner.maxRounds = 99;
        owner.numberInput.setText(String.valueOf(owner.maxRounds));
        IdleBattleScreen.formatDuration(owner.maxRounds, owner.timeLabel, owner.costLabel);
    }
}
