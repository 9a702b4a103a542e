/*
 * Sends task-related requests to the game connection and routes replies 6001 to 6022 to AiManager
 * and to MapScene's task guide, quest screen, task window, item panel and auction panel. Most
 * requests show a loading dialog that the matching reply hides; requestKick and requestInvite show
 * none. Replies 6001 and 6002 start with a status byte: 0 applies state updates from the packet,
 * and any other value is followed by a message shown as a toast.
 */
package com.solnonia.mount;

import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.ai.AiManager;
import com.solnonia.quest.QuestStage;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.net.OutgoingMessage;

/**
 * Sends the 6001 to 6017 requests and routes their responses to the task,
 * quest, team and auction panels of {@link MapScene}.
 */
public final class TeamHandler {
  public static final TeamHandler INSTANCE = new TeamHandler();

  /**
   * Sends an empty 6008. Its reply hides loading and passes the packet to the quest screen's task
   * state loader.
   */
  public static void requestRefresh() {
    final OutgoingMessage pkt = PacketHandler.createPacket(6008);
    ConnectionManager.sendToGame(pkt);
    MessageDialog.showLoading();
  }

  /**
   * Sends 6001 with the id. A successful reply plays effect 15290 and refreshes the task guide.
   */
  public static void requestJoin(int teamId) {
    final OutgoingMessage pkt = PacketHandler.createPacket(6001);
    pkt.writeInt(teamId);
    ConnectionManager.sendToGame(pkt);
    MessageDialog.showLoading();
  }

  /**
   * Returns true for the listed ids and false for any other, including 6005, 6014 and 6015.
   */
  public static boolean handlePacket(final Packet pkt) {
    switch (pkt.getId()) {
      case 6001: {
        if (pkt.readByte() == 0) {
          AiManager.applyStateUpdates(pkt);
          MessageDialog.hideLoading();
          MapScene.mapControl.addEffect(15290);
          // After the state updates, the guide is refreshed from the task panel's current stage,
          // if there is one, using its count as the task id.
          QuestStage stage = MapScene.taskPanel.currentTask;
          if (stage != null) {
            int taskId = stage.count;
            String taskName = stage.name;
            MapScene.uiManager.taskGuide.updateTask(taskId, taskName);
          }
        } else {
          ToastQueue.showToast(pkt.readString());
          MessageDialog.hideLoading();
        }
        return true;
      }

      // Follows the same status pattern as 6001, but success plays effect 15288 and clears the
      // task guide.
      case 6002: {
        if (pkt.readByte() == 0) {
          AiManager.applyStateUpdates(pkt);
          MapScene.mapControl.addEffect(15288);
          MapScene.uiManager.taskGuide.clearTask();
          MessageDialog.hideLoading();
        } else {
          ToastQueue.showToast(pkt.readString());
          MessageDialog.hideLoading();
        }
        return true;
      }

      // Consumed without reading its body.
      case 6003:
        return true;

      // Replaces every text list line with an int count followed by that many strings. A count of
      // 0 or less leaves the list empty.
      case 6006: {
        MapScene.uiManager.textList.clearLines();
        int count = pkt.readInt();
        for (int i = 0; i < count; i++) {
          String msg = pkt.readString();
          MapScene.uiManager.textList.addLine(msg);
        }
        return true;
      }

      case 6007:
        AiManager.applyStateUpdates(pkt);
        return true;

      case 6008:
        MessageDialog.hideLoading();
        MapScene.questScreen.loadTaskState(pkt);
        return true;

      // Scans id/name pairs and updates the guide only for the pair matching its current task id.
      // The break stops at the first match and leaves the later pairs unread.
      case 6009: {
        int cycleCount = pkt.readInt();
        for (int i = 0; i < cycleCount; i++) {
          int cycleId = pkt.readInt();
          String cycleName = pkt.readString();
          if (cycleId == MapScene.uiManager.taskGuide.getTaskId()) {
            MapScene.uiManager.taskGuide.updateTask(cycleId, cycleName);
            break;
          }
        }
        return true;
      }

      case 6012:
        MapScene.taskWindow.rankPanel.readTasks(pkt);
        MessageDialog.hideLoading();
        return true;

      case 6013:
        MapScene.itemPanel.addMessage(pkt);
        return true;

      case 6016:
        MapScene.questScreen.restoreProgress(pkt);
        return true;

      case 6017:
        MapScene.questScreen.loadCycles(pkt);
        MessageDialog.hideAll();
        return true;

      // Loads task state like 6008 but does not hide the loading dialog.
      case 6018:
        MapScene.questScreen.loadTaskState(pkt);
        return true;

      case 6019:
        MapScene.auctionPanel.refreshTask(pkt);
        return true;

      case 6020:
        MapScene.auctionPanel.applyTaskInfo(pkt);
        return true;

      case 6022:
        MapScene.auctionPanel.updateProgress(pkt);
        return true;

      default:
        return false;
    }
  }

  /**
   * Sends an empty 6017. Its reply loads cycles into the quest screen and hides all dialogs.
   */
  public static void requestCancel() {
    final OutgoingMessage pkt = PacketHandler.createPacket(6017);
    ConnectionManager.sendToGame(pkt);
    MessageDialog.showLoading();
  }

  /**
   * Sends 6005 with the id and shows no loading dialog.
   */
  public static void requestKick(int playerId) {
    final OutgoingMessage pkt = PacketHandler.createPacket(6005);
    pkt.writeInt(playerId);
    ConnectionManager.sendToGame(pkt);
  }

  /**
   * Sends an empty 6016. Its reply restores progress on the quest screen.
   */
  public static void requestClaim() {
    final OutgoingMessage pkt = PacketHandler.createPacket(6016);
    ConnectionManager.sendToGame(pkt);
    MessageDialog.showLoading();
  }

  /**
   * Sends 6002 with the id. The reply is handled by the 6002 case.
   */
  public static void requestAccept(int teamId) {
    final OutgoingMessage pkt = PacketHandler.createPacket(6002);
    pkt.writeInt(teamId);
    ConnectionManager.sendToGame(pkt);
    MessageDialog.showLoading();
  }

  public static void requestRefreshList() {
    final OutgoingMessage pkt = PacketHandler.createPacket(6015);
    ConnectionManager.sendToGame(pkt);
    MessageDialog.showLoading();
  }

  public static void requestSelect(int index) {
    final OutgoingMessage pkt = PacketHandler.createPacket(6014);
    pkt.writeInt(index);
    ConnectionManager.sendToGame(pkt);
    MessageDialog.showLoading();
  }

  /**
   * Sends 6006 with the id and no loading dialog. An incoming 6006 replaces the text list lines.
   */
  public static void requestInvite(int playerId) {
    final OutgoingMessage pkt = PacketHandler.createPacket(6006);
    pkt.writeInt(playerId);
    ConnectionManager.sendToGame(pkt);
  }
}
