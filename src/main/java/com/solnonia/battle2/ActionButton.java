/*
 * Builds a selectable button for one slot. It joins the screen's shared group, shows the card name
 * in its rarity's tier colour and is widened to 130.
 */
package com.solnonia.battle2;

import com.solnonia.data.Slot;
import com.solnonia.mount.PacketHub;
import com.solnonia.ui.TextPanel;

class ActionButton extends TextPanel {
    boolean detailLoaded;
    final Slot slot;

    public ActionButton(Slot slot){
        this.slot = slot;
        setGroup(GeneralScreen.sharedTable);
        setMode((byte) 2);
        int color = (Integer) PacketHub.tierColors.get(slot.card.rarity);
        showTextAt(slot.card.cardName, color);
        setBackgroundImages(960, 961);
        setSize(130, getHeight());
    }
}
