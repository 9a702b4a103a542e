/*
 * Dispatches incoming packets 7110 through 7114 to the matching callback on the relation panel of
 * MapScene's mentor screen. The singleton holds no state, and any other id is left unconsumed.
 */
package com.solnonia.mount;

import com.solnonia.connection.MapScene;
import com.cyvolia.kvm.engine.net.Packet;

/**
 * Routes packets 7110 to 7114 to the battle panel of {@link MapScene}.
 */
public final class BattleHandler {
  public static final BattleHandler INSTANCE = new BattleHandler();

  private BattleHandler() {
  }

  /**
   * Returns true only for ids 7110 to 7114, after handing the unread packet to one panel callback.
   * Any other id returns false.
   */
  public static boolean handlePacket(final Packet pkt) {
    switch (pkt.getId()) {
      case 7110:
        MapScene.mentorScreen.relationPanel.onInviteResult(pkt);
        return true;
      case 7111:
        MapScene.mentorScreen.relationPanel.onApprenticeList(pkt);
        return true;
      case 7112:
        MapScene.mentorScreen.relationPanel.onApprenticeAdded(pkt);
        return true;
      case 7113:
        MapScene.mentorScreen.relationPanel.onCandidates(pkt);
        return true;
      case 7114:
        MapScene.mentorScreen.relationPanel.onClearList(pkt);
        return true;
      default:
        return false;
    }
  }
}
