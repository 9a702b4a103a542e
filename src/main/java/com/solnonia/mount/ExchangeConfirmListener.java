/*
 * Handles the answer to the OK/Cancel dialog opened by an 8703 reply. On result 0 it sends a
 * confirmed 8702 exchange for the actor and marks the owning handler's refresh as pending.
 */
package com.solnonia.mount;

import com.solnonia.data.Actor;
import com.solnonia.connection.MapScene;
import com.solnonia.session.ResultListener;

final class ExchangeConfirmListener implements ResultListener {
  final ExchangeHandler owner;

  ExchangeConfirmListener(ExchangeHandler owner) {
    this.owner = owner;
  }

  @Override
  public final boolean onResult(int result) {
    if (result == 0) {
      ExchangeHandler outer = this.owner;
      ExchangeHandler.requestExchangeWithConfirm(
          Actor.getInstance().key, true, MapScene.exchangePage.multiplier);
      // This is set right after sending, so the next successful 8702 reply applies the stored coin
      // pair.
      this.owner.pendingRefresh = true;
    }
    return true;
  }
}
