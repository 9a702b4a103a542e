/*
 * Routes presses from an ApprenticeDetailPanel row and from its action button. Both paths record
 * the pressed row as the mentor panel's selected row before acting. The button path reads the
 * owner's info, so the row must have been filled first.
 */
package com.solnonia.mentor;

import com.solnonia.connection.MapScene;
import com.solnonia.mount.RelationManager;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class DetailListener extends PartListenerAdapter {
    final ApprenticeDetailPanel owner;

    DetailListener(ApprenticeDetailPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onPress(Container source, TouchEvent event) {
        // A press on the row body selects it and opens the popup menu.
        if(source == this.owner) {
            MapScene.mentorScreen.mentorPanel.selected = (ApprenticeDetailPanel)source;
            MapScene.mentorScreen.mentorPanel.selected.setSelected(true);
            MapScene.mentorScreen.popupMenu.showMenu();
        } else if(source == this.owner.menu) {
            MapScene.mentorScreen.mentorPanel.selected = (ApprenticeDetailPanel)source.getParent();
            // Roles with attackType 1 get a request carrying their id; others set the popup menu
            // type to 2 and remove the type-2 relation for this role id.
            if(this.owner.info.attackType == 1) {
                ApprenticeDetailPanel panel = this.owner;
                ApprenticeDetailPanel.sendPlayerId(this.owner.info.roleId);
            } else {
                MapScene.mentorScreen.popupMenu.menuType = 2;
                RelationManager.removeRelation((byte)2, this.owner.info.roleId);
            }
        }

    }
}
