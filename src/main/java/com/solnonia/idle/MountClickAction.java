/*
 * Handles the 挂机 button on a stage card. It switches the shared controller out of copy mode, gives
 * it the card's title and stop map, hides the stage list and sends the map id to the server.
 */
package com.solnonia.idle;

import com.solnonia.ToastQueue;
import com.solnonia.connection.PacketHandler;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class MountClickAction extends PartListenerAdapter {
  final IdleScene owner;

  MountClickAction(IdleScene e) {
    this.owner = e;
  }

  @Override
  public final void onPress(Container w, TouchEvent ie) {
    TextPanel b = (TextPanel) w;
    // userData holds the owning IdlePageCard, set in setIdle; presses on buttons without one are
    // ignored.
    if (b.userData != null) {
      IdlePageCard p = (IdlePageCard) b.userData;
      // Only unlocked stages with at least one star can be idled; any other card gets a toast
      // instead.
      if (p.idle && p.stars > 0) {
        IdleScene.controller.cellType = 1;
        IdleBattleScreen.copyMode=false;
        IdleScene.controller.setTitle(p.title);
        this.owner.setVisible(false);
        IdleScene.controller.setStopRound(p.mapId);
        PacketHandler.sendAction(p.mapId);
      } else {
        ToastQueue.showToast("此关卡尚未通关，无法挂机！");
      }
    }

  }

}
