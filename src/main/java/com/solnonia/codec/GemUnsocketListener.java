/*
 * Listener of the "卸载" button in a socket's popup: it asks the owning screen to unsocket the gem
 * whose id is pendingSlot.first, and does nothing when no socket is pending.
 */
package com.solnonia.codec;

import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class GemUnsocketListener extends PartListenerAdapter {
   final GemSocketScreen owner;

   @Override
   public final void onPress(Container target, TouchEvent event) {
      if(owner.pendingSlot != null) {
         GemSocketScreen.unsocketGem(owner, owner.pendingSlot.first);
      }

   }

   GemUnsocketListener(GemSocketScreen screen) {
      this.owner = screen;
   }
}
