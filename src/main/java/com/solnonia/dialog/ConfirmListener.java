/*
 * Receives ConfirmDialog outcomes; which method fires depends on how it closed.
 */
package com.solnonia.dialog;

public interface ConfirmListener {
   void onYes(ConfirmDialog dialog);

   void onNo();

   void onDismiss();
}
