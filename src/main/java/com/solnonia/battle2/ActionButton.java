package com.solnonia.battle2;

import com.solnonia.data.Slot;
import com.solnonia.mount.PacketHub;
import com.solnonia.ui.TextPanel;

class ActionButton extends TextPanel {
    boolean selected;
    final Slot config;

    public ActionButton(Slot config){
        this.config = config;
        setGroup(GeneralScreen.sharedTable);
        setMode((byte) 2);
        // A missing colour key makes the Integer unboxing throw NullPointerException.
        int color = (Integer) PacketHub.intTable.get(config.card.colorKey);
        setLabel(config.card.label, color);
        setBackgroundImages(960, 961);
        // Width is fixed at 130; the height set by the label is kept.
        setSize(130, getHeight());
    }
}
