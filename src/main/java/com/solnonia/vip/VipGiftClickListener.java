/*
 * Handles presses on the VIP gift tip's button by the tip's state. State 1 shows an
 * already-claimed notice, 2 requests a sign-in of type 0, 3 swaps the sign-in panel for the
 * recharge screen, and any other state does nothing.
 */
package com.solnonia.vip;

import com.solnonia.ToastQueue;
import com.solnonia.connection.MapScene;
import com.solnonia.mount.SignInHandler;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class VipGiftClickListener extends PartListenerAdapter {
   final VipGiftDialog owner;

   VipGiftClickListener(VipGiftDialog owner) {
      super();
      this.owner = owner;
   }

   @Override
   public final void onPress(Container source, TouchEvent event) {
      switch(this.owner.state) {
      case 1:
         ToastQueue.showToast("您已经领取过了今日的VIP奖励");
         break;
      case 2:
         SignInHandler.requestSignInWithType((byte)0);
         break;
      case 3:
         MapScene.signInPanel.setVisible(false);
         MapScene.rechargeScreen.setVisible(true);
      }

   }
}
