/*
 * Builds the client requests for the role-selection and map flow, and dispatches server replies by
 * packet id through handlePacket. Each sender takes an OutgoingMessage, writes its fields in a
 * fixed order and passes it to ConnectionManager.sendToGame; several then show a loading dialog.
 * handlePacket covers the server check, chat, role creation, role list, enter-game, lobby return,
 * deletion, stamina purchase and item replies. The path runs from a connected server to a role
 * list, and then into the game through sendEnterGame and PacketTask.
 */
package com.solnonia.connection;

import com.solnonia.KnightGameLogic;
import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.LoadingTransition;
import com.solnonia.login.PacketRouter;
import com.solnonia.login.LoginHandler;
import com.solnonia.session.GameManager;
import com.solnonia.data.Actor;
import com.solnonia.data.Stage;
import com.solnonia.select.RoleCreateScreen;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.net.Packet;

public final class PacketHandler {
    /**
     * Builds a message with the given id and the fixed arguments 4 and 256; the other senders in
     * this class use PacketRouter.createPacket instead.
     */
    public static OutgoingMessage createPacket(int id) {
        return new OutgoingMessage(4, id, 256);
    }

    /**
     * Empties Actor.actors, then requests the role list with id 7801; handlePacket processes the
     * reply.
     */
    public static void requestRoleList() {
        Actor.actors.clear();
        OutgoingMessage packet = PacketRouter.createPacket(7801);
        ConnectionManager.sendToGame(packet);
    }

    public static void sendPosition(int y, int x) {
        // Writes x before y, the reverse of the parameter order.
        OutgoingMessage packet = PacketRouter.createPacket(1601);
        packet.writeInt(x);
        packet.writeInt(y);
        ConnectionManager.sendToGame(packet);
        MessageDialog.showLoading();
    }

    public static void sendChat(int codec, String messageText, boolean enabled, long timestamp) {
        OutgoingMessage packet = PacketRouter.createPacket(7600);
        packet.writeInt(codec);
        packet.writeString(messageText);
        // The timestamp is written only when enabled is true, so whoever reads the message must
        // know from context whether it follows.
        if (enabled) {
            packet.writeLong(timestamp);
        }
        ConnectionManager.sendToGame(packet);
    }

    /**
     * Sends the chosen role key as 7802. On success, the reply is handed to a PacketTask scene.
     */
    public static void sendEnterGame(long key) {
        LoadingTransition.INSTANCE.showMessage("..正在进入游戏..");
        OutgoingMessage packet = PacketRouter.createPacket(7802);
        packet.writeLong(key);
        ConnectionManager.sendToGame(packet);
    }

    public static void sendReady() {
        OutgoingMessage packet = PacketRouter.createPacket(1603);
        packet.writeInt(1);
        ConnectionManager.sendToGame(packet);
        MessageDialog.showLoading();
    }

    public static void sendUseItem(int levelId) {
        // Moves MapScene to state 3 first, so the map stops updating and taking touches. Then it
        // sends the level id together with the script runner's server id.
        MapScene.instance.enterReadyState();
        OutgoingMessage packet = PacketRouter.createPacket(1804);
        packet.writeInt(levelId);
        packet.writeInt(MapScene.scriptRunner.getServerId());
        ConnectionManager.sendToGame(packet);
    }

    public static void sendCancel() {
        OutgoingMessage packet = PacketRouter.createPacket(1604);
        packet.writeInt(1);
        ConnectionManager.sendToGame(packet);
        MessageDialog.showLoading();
    }

    public static void sendAction(int action) {
        OutgoingMessage packet = PacketRouter.createPacket(1600);
        // The action is written between two zero ints.
        packet.writeInt(0);
        packet.writeInt(action);
        packet.writeInt(0);
        ConnectionManager.sendToGame(packet);
        MessageDialog.showLoading();
    }

    /**
     * Returns true for each id listed in the switch and false for any other id, leaving unlisted
     * packets unread.
     */
    public static boolean handlePacket(Packet packet) {
        boolean showLoading;
        switch (packet.getId()) {
            case 2:
                // A nonzero first byte is a failure, which pauses the game connection and clears
                // the selected server. Error 2 while connectMode is 1 retries login with the
                // stored account and password; any other error shows its reason.
                if (packet.readByte() != 0) {
                    ConnectionManager.pauseGame();
                    GameManager.selectedServer = null;
                    GameManager.dataCache.setVisible(false);
                    byte errorCode = packet.readByte();
                    String reason = packet.readString();
                    if (errorCode == 2 && ConnectionManager.connectMode == 1) {
                        LoginHandler.sendLoginRequest(GameManager.accountName, GameManager.password, "", ConnectionManager.connectMode);
                    } else {
                        GameManager.mainMenu.showNotice(reason);
                    }
                } else {
                    GameManager.lastSyncTime = packet.readLong();
                    // the remaining fields are read but not used
                    packet.readBoolean();
                    packet.readInt();
                    packet.readInt();
                    GameManager.saveSelectedServer();
                    // If the player is already in game, 7822 is sent; otherwise the role list is
                    // requested.
                    if (GameManager.inGame) {
                        OutgoingMessage request = PacketRouter.createPacket(7822);
                        ConnectionManager.sendToGame(request);
                    } else {
                        requestRoleList();
                    }
                }
                showLoading = true;
                break;
            case 7600:
                // chatManager is null until MapScene.initWorld runs, so chat packets received
                // before then are accepted but left unread.
                if (MapScene.chatManager != null) {
                    MapScene.chatManager.handlePacket(packet);
                }
                showLoading = true;
                break;
            case 7800:
                // On status 0, a new Actor is built from the choices held in RoleCreateScreen plus
                // the key and level from the packet. It is saved as the last role for the selected
                // server, added to the list and entered at once.
                if (packet.readByte() == 0) {
                    long readLong = packet.readLong();
                    short readShort = packet.readShort();
                    Actor actor2 = new Actor();
                    actor2.profession = (byte) RoleCreateScreen.toProfession(RoleCreateScreen.selectedIndex);
                    actor2.text = RoleCreateScreen.roleName;
                    actor2.raceId = RoleCreateScreen.raceId;
                    actor2.stageId = RoleCreateScreen.profession;
                    Stage findById = Stage.findById(actor2.stageId);
                    // raceValue is filled only when a Stage with that id exists.
                    if (findById != null) {
                        actor2.raceValue = findById.getValue(actor2.raceId);
                    }
                    actor2.key = readLong;
                    actor2.level = readShort;
                    if (GameManager.selectedServer != null) {
                        GameManager.saveData.setServer(GameManager.selectedServer.serverId);
                        GameManager.saveData.lastRoleKey = readLong;
                        GameManager.saveData.save();
                    }
                    GameManager.playerData = actor2;
                    Actor.actors.add(actor2);
                    GameManager.dataCache.setVisible(false);
                    sendEnterGame(readLong);
                } else {
                    GameManager.dataCache.setVisible(false);
                    GameManager.mainMenu.showNotice(packet.readString());
                }
                MessageDialog.hideLoading();
                showLoading = true;
                break;
            case 7801: {
                Stage.oddValue = packet.readByte();
                Stage.evenValue = packet.readByte();
                byte stageTotal = packet.readByte();
                for (int i2 = 0; i2 < stageTotal; i2++) {
                    byte stageFlag = packet.readByte();
                    short readShort2 = packet.readShort();
                    short readShort3 = packet.readShort();
                    String readUTF = packet.readString();
                    Stage stage;
                    // Stage entries are reused by index and appended only when the list is
                    // shorter, so entries beyond stageTotal left from an earlier reply remain.
                    if (Stage.stages.size() > i2) {
                        stage = (Stage) Stage.stages.get(i2);
                    } else {
                        stage = new Stage();
                        Stage.stages.add(stage);
                    }
                    stage.setValues(readUTF, readShort2, readShort3, stageFlag);
                }
                if (packet.readByte() == 0) {
                    byte roleTotal = packet.readByte();
                    Actor.actors.clear();
                    for (int i3 = 0; i3 < roleTotal; i3++) {
                        Actor actor = new Actor();
                        actor.key = packet.readLong();
                        actor.text = packet.readString();
                        actor.profession = packet.readByte();
                        actor.level = packet.readShort();
                        actor.raceValue = packet.readShort();
                        Actor.actors.add(actor);
                    }
                    if (GameManager.selectedServer != null) {
                        GameManager.saveData.setServer(GameManager.selectedServer.serverId, Actor.actors.size());
                        GameManager.saveData.save();
                    }
                    // When in game, the first role is entered. When not paused, or when no last
                    // role key is saved, the role list is shown. Otherwise the saved key is looked
                    // up: it is entered if found, or cleared and the list shown. With zero roles,
                    // showSettings is called instead.
                    if (Actor.actors.size() > 0) {
                        if (GameManager.inGame) {
                            GameManager.playerData = (Actor) Actor.actors.get(0);
                            sendEnterGame(GameManager.playerData.key);
                        } else if (!GameManager.paused || GameManager.saveData.lastRoleKey == 0) {
                            GameManager.battleManager.showRoleList();
                            GameManager.dataCache.setVisible(false);
                        } else {
                            GameManager.playerData = Actor.findByKey(GameManager.saveData.lastRoleKey);
                            if (GameManager.playerData != null) {
                                sendEnterGame(GameManager.saveData.lastRoleKey);
                            } else {
                                GameManager.saveData.lastRoleKey = 0;
                                GameManager.saveData.save();
                                GameManager.battleManager.showRoleList();
                                GameManager.dataCache.setVisible(false);
                            }
                        }
                    } else {
                        GameManager.battleManager.showSettings();
                        GameManager.dataCache.setVisible(false);
                    }
                } else {
                    // A nonzero status carries a reason, which is shown as a toast.
                    String reason2 = packet.readString();
                    ToastQueue.showToast(reason2);
                }
                showLoading = true;
                break;
            }
            case 7802:
                if (packet.readByte() == 0) {
                    // Success passes the packet, with its unread remainder, to a PacketTask scene.
                    KnightGameLogic.startScene(new PacketTask(packet));
                } else {
                    LoadingTransition.INSTANCE.setVisible(false);
                    GameManager.mainMenu.showNotice(packet.readString());
                }
                showLoading = true;
                break;
            case 7803:
                GameManager.dataCache.setVisible(false);
                GameManager.goToLobby();
                showLoading = true;
                break;
            case 7804:
                GameManager.skillManager.onDeleteReply(packet);
                showLoading = true;
                break;
            case 7814:
                // Status 1 carries a failure message. Otherwise the gain and cost come from the
                // previous reply's staminaGain and staminaCost; for example, stamina 40 with a
                // gain of 20 becomes 60.
                if (packet.readByte() == 1) {
                    String message = packet.readString();
                    ToastQueue.showToast(message);
                } else {
                    Actor playerProxy = Actor.getInstance();
                    ToastQueue.showToast("购买体力值花费了" + playerProxy.staminaCost + "金币");
                    playerProxy.stamina = playerProxy.stamina + playerProxy.staminaGain;
                    playerProxy.remainingBuys = packet.readByte();
                    // A new gain and cost are read only while buys remain; at zero the old values
                    // are kept.
                    if (playerProxy.remainingBuys > 0) {
                        ToastQueue.showToast("剩余购买次数为" + playerProxy.remainingBuys + "次");
                        playerProxy.staminaGain = packet.readByte();
                        playerProxy.staminaCost = packet.readShort();
                    } else {
                        ToastQueue.showToast("当天购买次数已经达到上限！");
                    }
                }
                MessageDialog.hideAll();
                showLoading = true;
                break;
            case 7933:
                GameManager.itemManager.onServerReply(packet);
                showLoading = true;
                break;
            default:
                showLoading = false;
                break;
        }
        return showLoading;
    }
}
