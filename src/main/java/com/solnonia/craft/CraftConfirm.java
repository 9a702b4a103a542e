/*
 * Answers the craft confirmation dialog: on choice 0 it checks every non-null material slot of the
 * owner's selected recipe and, only when each owned count reaches its needed count, sends the
 * craft request with the item's quantity field; otherwise it shows a toast.
 */
package com.solnonia.craft;

import com.solnonia.ToastQueue;
import com.solnonia.data.Actor;
import com.solnonia.mount.PacketHub;
import com.solnonia.session.ResultListener;

final class CraftConfirm implements ResultListener {

   final CraftScreen owner;


   CraftConfirm(CraftScreen owner) {
      this.owner = owner;
   }

   @Override
   public final boolean onResult(int choice) {
      if(choice == 0) {
         boolean enough = true;
         Material[] materials = this.owner.selected.slots;

         for(int i = 0; i < materials.length; ++i) {
            Material material = materials[i];
            if(material != null) {
               enough &= material.owned >= material.needed;
            }
         }

         if(enough) {
            PacketHub.sendRequest(Actor.getInstance().key, this.owner.selected.item.quantity);
         } else {
            ToastQueue.showToast("材料不足！");
         }
      }

      return true;
   }
}
