/*
 * On a press of the exit button, stores the pressed widget as the screen's button and clears its
 * pressed look. It then shows a centered OK/Cancel box asking to confirm leaving, and
 * ExitConfirmListener acts on the answer.
 */
package com.solnonia.campaign;

import com.solnonia.session.MessageBox;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class ExitCorpsListener extends PartListenerAdapter {
   final CampaignScreen owner;

   ExitCorpsListener(CampaignScreen screen) {
      this.owner = screen;
   }

   @Override
   public final void onPress(Container source, TouchEvent event) {
      this.owner.exitCorpsButton = (TextPanel)source;
      this.owner.exitCorpsButton.setSelected(false);
      MessageBox dialog = new MessageBox();
      dialog.showOkCancel("确定要退出军团吗?", new ExitConfirmListener(this));
      dialog.showCentered();
   }
}
