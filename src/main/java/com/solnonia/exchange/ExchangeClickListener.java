/*
 * Attached to the exchange page's batch text view: a press with no exchanges left hides that page
 * and opens the recharge screen, and otherwise nothing happens.
 */
package com.solnonia.exchange;

import com.solnonia.connection.MapScene;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class ExchangeClickListener extends PartListenerAdapter {
  final ExchangePage owner;

  ExchangeClickListener(ExchangePage page) {
    this.owner = page;
  }

  @Override
  public final void onPress(Container element, TouchEvent touch) {
    if (this.owner.remainingCount <= 0) {
      this.owner.setVisible(false);
      MapScene.rechargeScreen.setVisible(true);
    }

  }
}
