/*
 * Confirmation step for super training. confirmUpgrade either shows the shared static
 * ConfirmDialog with this object as listener and returns true, or returns false when don't-remind
 * is set, leaving the caller to send the request. onYes sends requestTrain type 2; no and dismiss
 * do nothing.
 */
package com.solnonia.spirit;

import com.solnonia.dialog.ConfirmDialog;
import com.solnonia.dialog.ConfirmListener;

public final class UpgradeDialog implements ConfirmListener {
   private static final ConfirmDialog confirmDialog = new ConfirmDialog();

   public final void onYes(ConfirmDialog dialog) {
      com.solnonia.mount.MountManager.INSTANCE.requestTrain((byte)2, 0);
   }

   public final void onNo() {
   }

   public final void onDismiss() {
   }

   public final boolean confirmUpgrade() {
      boolean showNeeded;
      if (confirmDialog.isDontRemind()) {
         showNeeded = false;
      } else {
         confirmDialog.showConfirm("超级培养", "超级培养等同10次金币培养,是否继续?", this);
         showNeeded = true;
      }

      return showNeeded;
   }
}
