package com.solnonia.mount;

import com.solnonia.connection.MapScene;
import com.cyvolia.kvm.engine.net.Packet;

/**
 * Routes the corps replies to the panels of the corps screen: 2817 (daily build) to the
 * construction panel, 2819 (corps list) and 2820 (reports) to the army panel.
 */
public final class GeneralPacketHandler {
  public static final GeneralPacketHandler INSTANCE = new GeneralPacketHandler();

  private GeneralPacketHandler() {
  }

  /**
   * Each id is passed whole to the panel method that reads it. Any other id returns false unread.
   */
  public static boolean handlePacket(final Packet pkt) {
    switch (pkt.getId()) {
      case 2817:
        MapScene.uiRoot.getConstructionPanel().onBuildResult(pkt);
        return true;
      case 2819:
        MapScene.uiRoot.getArmyPanel().readCorps(pkt);
        return true;
      case 2820:
        MapScene.uiRoot.getArmyPanel().readReports(pkt);
        return true;
      default:
        return false;
    }
  }
}
