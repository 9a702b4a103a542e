/*
 * Handles presses on the three text buttons of an applicant row: it records the pressed button's
 * parent row as the construction panel's selection, then matches the button by identity to open
 * the applicant's profile, approve them or reject them through the guild manager, always using the
 * applicant's key.
 */
package com.solnonia.campaign.item;

import com.solnonia.campaign.ConstructionPanel;
import com.solnonia.connection.MapScene;
import com.solnonia.mount.GuildManager;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class ApplicantActionHandler extends PartListenerAdapter {
   @Override
   public final void onPress(Container source, TouchEvent event) {
      ConstructionPanel panel = MapScene.uiRoot.getConstructionPanel();
      ApplicantItem item;
      panel.selectedItem = item = (ApplicantItem)source.getParent();
      if (source == panel.selectedItem.profileButton) {
         MapScene.playerPanel.enter(item.applicant.key);
      } else if (source == panel.selectedItem.approveButton) {
         GuildManager.approveApplicant(panel.selectedItem.applicant.key);
      } else {
         // A press from any other child of the row returns here, but the row has already become
         // the panel's selection.
         if (source != panel.selectedItem.rejectButton) {
            return;
         }

         GuildManager.rejectApplicant(panel.selectedItem.applicant.key);
      }

   }
}
