/*
 * Press listener that acts on the owner's dialogAction code. Code 1 resets the battle, reactivates
 * the screen and resumes idling before sending a cancel. Code 3 sets battleState to 1 and sends
 * ready, code 4 resets and sends the current roundNo, code 2 opens the NPC manager, and any other
 * code does nothing.
 */
package com.solnonia.idle;

import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

/** 面板状态事件 */
final class IdleStateAction extends PartListenerAdapter {
  final IdleBattleScreen owner;

  IdleStateAction(IdleBattleScreen e) {
    this.owner = e;
  }

  @Override
  public final void onPress(Container w, TouchEvent ie) {
    switch (this.owner.dialogAction) {
      case 1:
        this.owner.resetBattle();
        this.owner.onActivate();
        this.owner.resumeIdle();
        PacketHandler.sendCancel();
        break;
      case 3:
        this.owner.battleState = 1;
        PacketHandler.sendReady();
        break;
      case 4:
        this.owner.resetBattle();
        PacketHandler.sendPosition(this.owner.roundNo, 1);
        break;
      case 2:
        MapScene.npcManager.showCentered();
    }
  }

}
