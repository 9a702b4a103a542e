/*
 * Acts on the city list's search button according to its label. While setSearchText has made the
 * label read 返回, a press shows the category for the current page; otherwise it opens the search
 * box.
 */
package com.solnonia.campaign;

import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class SearchListener extends PartListenerAdapter {
   final CampaignScreen owner;

   SearchListener(CampaignScreen screen) {
      this.owner = screen;
   }

   @Override
   public final void onPress(Container source, TouchEvent event) {
      this.owner.searchButton.setSelected(false);
      if(this.owner.searchButton.getText().equals("返回")) {
         this.owner.cityPanel.showCategory(this.owner.cityPanel.currentPage);
      } else {
         this.owner.messageBox.showCentered();
      }

   }
}
