/*
 * Press listener bound to an IdleBattleScreen; on press it reads the owner's dialogAction into a
 * local and changes no state.
 */
package com.solnonia.idle;

import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class IdleStatusProbe extends PartListenerAdapter {
  final IdleBattleScreen owner;

  IdleStatusProbe(IdleBattleScreen e) {
    this.owner = e;
  }

  @Override
  public final void onPress(Container w, TouchEvent ie) {
    int action = this.owner.dialogAction;
  }

}
