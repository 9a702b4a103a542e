/*
 * Sets the round count to the player's stamina, capped at 99, and refreshes the input and duration
 * labels: stamina 120 gives 99 rounds, "04" and "57".
 */
package com.solnonia.idle;

import com.solnonia.data.Actor;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class MaxListener extends PartListenerAdapter {
    final IdleBattleScreen owner;

    MaxListener(IdleBattleScreen screen) {
        owner = screen;
    }

    @Override
    public final void onPress(Container widget, TouchEvent event) {
        Actor actor = Actor.getInstance();
        owner.maxRounds = actor.stamina;
        if(owner.maxRounds > 99)
            owner.maxRounds = 99;
        owner.numberInput.setText(String.valueOf(owner.maxRounds));
        IdleBattleScreen.formatDuration(owner.maxRounds, owner.timeLabel, owner.costLabel);
    }
}
