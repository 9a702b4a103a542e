/*
 * Press listener for the battle scene that sends the selected skill's rank as a request. Other
 * classes create it through the byte overload, whose argument is ignored.
 */
package com.solnonia.battle2;

import com.solnonia.data.Title;
import com.solnonia.mount.PacketHub;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class SelectListener extends PartListenerAdapter {

    final BattleScene owner;

    private SelectListener(BattleScene owner) {
        this.owner = owner;
    }

    SelectListener(BattleScene owner, byte unused) {
        this(owner);
    }

    /**
     * Sends the selected id unless it equals {@link Title#maxCount}.
     */
    @Override
    public final void onPress(Container source, TouchEvent event) {
        if (Title.maxCount != this.owner.selectedSkill.rank) {
            PacketHub hub = PacketHub.INSTANCE;
            // The rank is read at press time, so it follows whatever skill is selected then.
            hub.sendRequest(this.owner.selectedSkill.rank);
        }
    }
}
