/*
 * Press listener for the idle battle screen's cancel control. It asks for confirmation with dialog
 * code 1 when the screen's cellType is 2, except while battleState is 1 and a round end is
 * pending.
 */
package com.solnonia.idle;

import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class CancelIdleAction extends PartListenerAdapter {
  final IdleBattleScreen owner;

  CancelIdleAction(IdleBattleScreen e) {
    this.owner = e;
  }

  @Override
  public final void onPress(Container w, TouchEvent ie) {
    if (this.owner.battleState != 1 || !this.owner.pendingRoundEnd) {
      if (this.owner.cellType == 2) {
         this.owner.showConfirm("确定取消挂机?", 1);
      }
    }

  }

}
