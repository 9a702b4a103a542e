/*
 * Press listener that first deselects the owner's plus button. Then, if rounds are set and no
 * round end is pending, it shows a notice: a toast in copy mode, otherwise a tip dialog quoting
 * three per round.
 */
package com.solnonia.idle;

import com.solnonia.ToastQueue;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

/** 立即完成回合事件 */
final class ConfirmInstantFinishAction extends PartListenerAdapter {
  final IdleBattleScreen owner;

  ConfirmInstantFinishAction(IdleBattleScreen e) {
    this.owner = e;
  }

  @Override
  public final void onPress(Container w, TouchEvent ie) {
    this.owner.btnPlus.setSelected(false);
    // For example, maxRounds 5 puts 15 into the tip text; with maxRounds 0 nothing is shown, but
    // the plus button is still deselected.
    if (this.owner.maxRounds > 0 && !this.owner.pendingRoundEnd) {
      if (IdleBattleScreen.copyMode) {
        ToastQueue.showToast("立即完成副本挂机?");
      } else
        this.owner.showTipDialog("立即完成将扣"+this.owner.maxRounds*3+"金币或礼券，是否继续？");
    }
  }

}
