/*
 * Confirm-button listener that, on press, asks its owning screen to socket the currently selected
 * gem.
 */
package com.solnonia.codec;

import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class GemSocketListener extends PartListenerAdapter {
   final GemSocketScreen owner;

   private GemSocketListener(GemSocketScreen screen) {
      this.owner = screen;
   }

   /**
    * The byte argument is ignored and only delegates to the private constructor.
    */
   GemSocketListener(GemSocketScreen screen, byte tag) {
      this(screen);
   }

   @Override
   public final void onPress(Container target, TouchEvent event) {
      GemSocketScreen.socketSelectedGem(this.owner);
   }
}
