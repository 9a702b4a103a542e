/*
 * Hides the campaign screen when its back button is pressed and resets it to the city list state.
 */
package com.solnonia.campaign;

import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class BackListener extends PartListenerAdapter {
   final CampaignScreen owner;

   BackListener(CampaignScreen screen) {
      this.owner = screen;
   }

   @Override
   public final void onPress(Container source, TouchEvent event) {
      // The screen comes from the button's parent, which holds because onActivate adds the back
      // button directly to the screen.
      CampaignScreen screen = (CampaignScreen)source.getParent();
      screen.setVisible(false);
      screen.returnToCityList();
   }
}
