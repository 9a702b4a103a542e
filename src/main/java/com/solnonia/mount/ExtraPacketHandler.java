package com.solnonia.mount;

import com.solnonia.connection.MapScene;
import com.cyvolia.kvm.engine.net.Packet;

/**
 * Routes the replies to the activity list request (8300) and to an entry's action (8304, the
 * list's states again) to the list in the task window.
 */
public final class ExtraPacketHandler {
  public static final ExtraPacketHandler INSTANCE = new ExtraPacketHandler();

  private ExtraPacketHandler() {
  }

  /**
   * Any id other than 8300 and 8304 returns false unread.
   */
  public static boolean handlePacket(final Packet pkt) {
    switch (pkt.getId()) {
      case 8300:
      case 8304:
        MapScene.taskWindow.statsPanel.currentItem.readList(pkt);
        return true;
      default:
        return false;
    }
  }
}
