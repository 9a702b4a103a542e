/*
 * Turns the city list to the next page; the pressed look is cleared first. Only when nextPage
 * reports a change is the new current page's category submitted, so a press that does not move the
 * page sends nothing.
 */
package com.solnonia.campaign;

import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class NextPageListener extends PartListenerAdapter {
   final CampaignScreen owner;

   NextPageListener(CampaignScreen screen) {
      this.owner = screen;
   }

   @Override
   public final void onPress(Container source, TouchEvent event) {
      this.owner.nextPageButton.setSelected(false);
      if(this.owner.cityPanel.nextPage()) {
         this.owner.cityPanel.getOrCreateCategory(this.owner.cityPanel.currentPage).submit();
      }

   }
}
