/*
 * Opens the create-corps dialog, resultBox, centered on screen when the create button is pressed.
 * Before that it stores the pressed widget as the screen's button and clears its pressed look.
 */
package com.solnonia.campaign;

import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class CreateCorpsListener extends PartListenerAdapter {
   final CampaignScreen owner;

   CreateCorpsListener(CampaignScreen screen) {
      this.owner = screen;
   }

   @Override
   public final void onPress(Container source, TouchEvent event) {
      this.owner.createCorpsButton = (TextPanel)source;
      this.owner.createCorpsButton.setSelected(false);
      this.owner.resultBox.showCentered();
   }
}
