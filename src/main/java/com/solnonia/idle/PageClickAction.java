/*
 * Handles presses on stage cards: each press selects the card, and a repeat press on the same
 * unlocked card enters its map.
 */
package com.solnonia.idle;

import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.Logger;
import com.cyvolia.kvm.platform.TouchEvent;

final class PageClickAction extends PartListenerAdapter {
  final IdleScene owner;

  PageClickAction(IdleScene e) {
    this.owner = e;
  }

  @Override
  public final void onPress(Container w, TouchEvent ie) {
    IdlePageCard cb = (IdlePageCard) w;
    this.owner.switchPage(cb);
    if (cb.idle) {
      Logger.log("-------------------->点击自己按钮" + cb + ",次数:"
          + cb.clickCount);
      ++cb.clickCount;
      // The first press raises the count to 1, or onActivate presets 1 on the focused card, so the
      // next press passes 1. That press sets targetMapId for enterMap and holds the count at 1, so
      // each further press enters again.
      if (cb.clickCount > 1) {
        cb.clickCount = 1;
        Logger.log("触发 " + cb.toString());
        this.owner.targetMapId = cb.mapId;
        this.owner.enterMap(cb.title);
      }
    }

  }

}
