/*
 * Turns the city list to the previous page; the pressed look is cleared first. Only when prevPage
 * reports a change is the new current page's category submitted, so a press that does not move the
 * page sends nothing.
 */
package com.solnonia.campaign;

import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class PrevPageListener extends PartListenerAdapter {
   final CampaignScreen owner;

   PrevPageListener(CampaignScreen screen) {
      this.owner = screen;
   }

   @Override
   public final void onPress(Container source, TouchEvent event) {
      this.owner.prevPageButton.setSelected(false);
      if(this.owner.cityPanel.prevPage()) {
         this.owner.cityPanel.getOrCreateCategory(this.owner.cityPanel.currentPage).submit();
      }

   }
}
