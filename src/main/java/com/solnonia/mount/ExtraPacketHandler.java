package com.solnonia.mount;

import com.solnonia.connection.MapScene;
import com.cyvolia.kvm.engine.net.Packet;

/**
 * Routes the reply to the activity list request (8300) to the list in the task window.
 */
public final class ExtraPacketHandler {
  public static final ExtraPacketHandler INSTANCE = new ExtraPacketHandler();

  private ExtraPacketHandler() {
  }

  /**
   * Any id other than 8300 returns false unread.
   */
  public static boolean handlePacket(final Packet pkt) {
    switch (pkt.getId()) {
      case 8300:
        MapScene.taskWindow.statsPanel.currentItem.readList(pkt);
        return true;
      default:
        return false;
    }
  }
}
