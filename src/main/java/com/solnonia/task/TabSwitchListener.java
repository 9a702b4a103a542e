/*
 * Maps a tab press to a MainScene panel through the tab's mode: 100 is stats, 101 info, 102 rank
 * and 103 task. A press on the tab already recorded as selected is ignored, and any other mode
 * updates the selection but switches nothing.
 */
package com.solnonia.task;

import com.solnonia.ui.SpriteWidget;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class TabSwitchListener extends PartListenerAdapter {
    final MainScene owner;

    TabSwitchListener(MainScene owner) {
        this.owner = owner;
    }

    @Override
    public final void onPress(Container target, TouchEvent event) {
        // selectedTab is null before the first press and after MainScene.onDeactivate, so that
        // press always switches.
        if (this.owner.selectedTab == null || this.owner.selectedTab != target) {
            this.owner.selectedTab = (SpriteWidget) target;
            this.owner.selectedTab = (SpriteWidget) target;
            switch (this.owner.selectedTab.getMode()) {
                case 100:
                    this.owner.switchPanel(this.owner.statsPanel);
                    break;
                case 101:
                    this.owner.switchPanel(this.owner.infoPanel);
                    break;
                case 102:
                    this.owner.switchPanel(this.owner.rankPanel);
                    break;
                case 103:
                    this.owner.switchPanel(this.owner.taskPanel);
                    break;
            }
        }
    }
}
