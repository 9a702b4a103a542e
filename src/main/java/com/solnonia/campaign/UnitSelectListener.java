/*
 * Handles presses on the four tab icons built by CampaignScreen.onActivate and switches to the
 * panel that matches the pressed icon's mode. Players outside a corps are held on the city tab
 * with a toast, and pressing the icon already selected does nothing.
 */
package com.solnonia.campaign;

import com.solnonia.ToastQueue;
import com.solnonia.ui.CorpsStatus;
import com.solnonia.ui.SpriteWidget;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class UnitSelectListener extends PartListenerAdapter {
   final CampaignScreen owner;

   UnitSelectListener(CampaignScreen screen) {
      this.owner = screen;
   }

   @Override
   public final void onPress(Container source, TouchEvent event) {
      // Reselects icon 0 so the selection never moves off the city tab for players without a
      // corps.
      if(!CorpsStatus.joined) {
         this.owner.currentUnit = (SpriteWidget)this.owner.tabContainer.get(0);
         this.owner.currentUnit.setSelected(true);
         ToastQueue.showToast("你还没有军团");
      } else if(this.owner.currentUnit == null || this.owner.currentUnit != source) {
         SpriteWidget unit = (SpriteWidget)source;
         this.owner.currentUnit = unit;

         // Modes 100 to 103 come from ICON_INDICES plus 100; any other mode switches nothing,
         // though currentUnit still changes.
         switch(this.owner.currentUnit.getMode()) {
         case 100:
            this.owner.switchTab(this.owner.cityPanel);
            break;
         case 101:
            this.owner.switchTab(this.owner.corpsPanel);
            break;
         case 102:
            this.owner.switchTab(this.owner.teamPanel);
            break;
         case 103:
            this.owner.switchTab(this.owner.armyPanel);
         }
      }

   }
}
