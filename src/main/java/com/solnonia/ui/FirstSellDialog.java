/*
 * Left-column sell dialog that hides its owning panel instead of resetting itself. Hiding it
 * detaches it and calls onDeactivate, which skips the base field reset.
 */
package com.solnonia.ui;

import com.cyvolia.kvm.engine.listener.PartListener;

final class FirstSellDialog extends SellDialog {
  final DualSellPanel owner;
  
  @Override
  public final void setShown(boolean value) {
    visible = value;

    if (!visible) {
      setAttached(false);
      onDeactivate();
    }
  }

  @Override
  public final void onDeactivate() {
    owner.setVisible(false);
  }
  
  FirstSellDialog(DualSellPanel panel, PartListener listener) {
    super(listener);
    owner = panel;
  }
}
