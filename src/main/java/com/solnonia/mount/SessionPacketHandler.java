/*
 * Handles incoming packets 1800 to 1899 for scene loads, entity spawn, removal and movement,
 * character stats, relogin choices, notices and battle entry, and returns false for IDs it does
 * not list. Payloads are read strictly in field order, so each handler must consume exactly its
 * share. Packet 1860 stores an account and server ID in pendingLogin. retryPendingLogin consumes
 * that stored login and shows a ReturnToServerTask notice. It runs at once when the input panel is
 * hidden, or else on a later call.
 */
package com.solnonia.mount;

import com.solnonia.KnightGameLogic;
import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.LoadingTransition;
import com.solnonia.countdown.CooldownPanel;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.idle.IdleScene;
import com.solnonia.ai.Npc;
import com.solnonia.ai.SpeechBubble;
import com.solnonia.ai.dialog.PendingRequest;
import com.solnonia.data.Actor;
import com.solnonia.settings.SettingsPage;
import com.solnonia.ui.UiFlags;
import com.solnonia.session.MessageBox;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.scene.Entity;
import com.cyvolia.kvm.engine.scene.ResourceKey;
import com.cyvolia.kvm.engine.scene.Sprite;

/**
 * SessionPacketHandler.
 *
 * Dispatches game session packets (1800~1899): character login, scene
 * transitions, NPC spawn/move/despawn, server notices and login retry.
 *
 * 核心方法:
 *   dispatchSessionPacket(Packet) - 将单个包路由到对应的处理逻辑
 *   sendLoginRequest()            - 发送 opcode 1801 请求
 *   retryPendingLogin()           - 处理暂存的 1860 请求
 */
public final class SessionPacketHandler {

    /** 1860 包暂存的请求, 不在战斗中时处理 */
    public static PendingLogin pendingLogin = null;

    /** 发送 opcode 1801 请求, 附带当前地图坐标 */
    public static void sendLoginRequest() {
        // Request 1801 carries 2, the map x and y as shorts, and then -1, and is sent through
        // ConnectionManager.sendToGame rather than PacketHub.
        OutgoingMessage builder = PacketHandler.createPacket(1801);
        builder.writeInt(2);
        builder.writeShort(MapScene.mapControl.getX());
        builder.writeShort(MapScene.mapControl.getY());
        builder.writeInt(-1);
        ConnectionManager.sendToGame(builder);
    }

    /**
     * 分发 1800~1899 区段的网络包.
     *
     * @return true 已处理, false 未处理
     */
    public static boolean dispatchSessionPacket(Packet p) {
        boolean handled = true;
        switch (p.getId()) {
            case 1800:
                KnightGameLogic.startScene(new SceneLoadTask(p));
                break;
            case 1801: {
                // 实体列表, 以 -1 结尾, 最多处理 50 条
                byte entityType = p.readByte();
                // Unknown entry types read nothing more, so the next byte is taken as the
                // following type.
                for (int i = 0; entityType != -1 && i < 50; i++) {
                    switch (entityType) {
                        case 0:
                            // A spawn for another map returns at once, still counting as handled,
                            // and leaves this entry and all later ones unread. For the current
                            // map, the NPC fields are read in the order below, and the NPC is
                            // added to the object layer.
                            if (p.readInt() == MapScene.getMapId()) {
                                Npc npc = new Npc(p.readByte(), p.readLong());
                                npc.name = p.readString();
                                npc.level = p.readShort();
                                npc.changeToAnimation(p.readShort(), 0, 0);
                                npc.pathId = p.readShort();
                                npc.equipId = p.readInt();
                                npc.tier = p.readByte();
                                npc.iconId = p.readInt();
                                npc.setTarget(p.readShort(), p.readShort(), true);
                                MapScene.mapLayer.getObjectLayer().addItem(npc);
                                if (npc.isVisible()) {
                                    SettingsPage.applyOption(npc);
                                }
                            } else {
                                return handled;
                            }
                            break;
                        case 1:
                            MapScene.mapLayer.getObjectLayer().removeItem(
                                    new ResourceKey(p.readByte(), p.readLong()));
                            break;
                        case 2: {
                            byte type = p.readByte();
                            long id = p.readLong();
                            int x = p.readShort();
                            // The y value is shifted by 50 and clamped: with a map height of 600,
                            // a read of 570 becomes 620 and is reset to 580. A move for an entity
                            // not found on the object layer is ignored.
                            int y = p.readShort() + 50;
                            if (y > MapScene.mapLayer.getMapHeight()) {
                                y = MapScene.mapLayer.getMapHeight() - 20;
                            }
                            Entity entity = MapScene.mapLayer.getObjectLayer().findItem(type, id);
                            if (entity != null) {
                                ((Npc) entity).setTarget(x, y, false);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    entityType = p.readByte();
                }
                break;
            }
            case 1802: {
                Actor actor = Actor.getInstance();
                actor.hp = p.readInt();
                actor.maxHp = p.readInt();
                actor.mp = p.readInt();
                actor.maxMp = p.readInt();
                actor.attack = p.readInt();
                actor.defense = p.readInt();
                actor.speed = p.readInt();
                actor.job = p.readByte();
                actor.exp = p.readInt();
                // This string and the short read after mountLevel are read only to keep the
                // position and are discarded.
                p.readString();
                actor.mountLevel = p.readShort();
                // flagA follows mountLevel: 0 clears it and 3 sets it.
                UiFlags.flagA = actor.mountLevel > 0;
                p.readShort();
                boolean isMounted = p.readBoolean();
                // A true value calls setMounted; a false value only clears the controller's
                // waiting state, and only when it is currently waiting.
                if (isMounted) {
                    IdleScene.setMounted(isMounted);
                } else if (IdleScene.controller.isWaiting()) {
                    IdleScene.controller.setWaiting(isMounted);
                }
                LoadingTransition.INSTANCE.showMessage("角色进入游戏成功...");
                if (p.readBoolean()) {
                    MapScene.loginHandler.showChoices(p);
                }
                break;
            }
            case 1805:
                MapScene.scriptRunner.parseResponse(p);
                break;
            case 1807:
                MapScene.dialogueManager.loadScene(p);
                break;
            case 1810: {
                MessageBox box = new MessageBox();
                box.setIndex(4);
                String reason = p.readString();
                byte type = p.readByte();
                // Type 0 offers relogin, type 1 character reselect and any other value server
                // reselect; the same type is passed to ReselectCallback.
                String label = type == 0 ? "返回重新登录"
                        : (type == 1 ? "返回重选角色" : "返回重选服务器");
                box.showOptions(reason, label, new ReselectCallback(type));
                break;
            }
            case 1820:
                KnightGameLogic.startScene(new ServerNoticeTask(p));
                break;
            case 1821:
                MapScene.loginHandler.showChoices(p);
                break;
            case 1825:
                LoadingTransition.INSTANCE.readTips(p);
                break;
            case 1841:
                MapScene.itemPanel.readCopyInfo(p);
                break;
            case 1844:
                MapScene.itemPanel.readState(p);
                break;
            case 1845:
                MapScene.itemPanel.addMessage(p);
                break;
            case 1846: {
                PendingRequest pending = MapScene.pendingRequest;
                int count = p.readInt();
                // Each entry gives an entity ID and a text; the sprite is looked up as type 3 with
                // the ID widened to long, and the text of its attachment is replaced.
                for (int i = 0; i < count; i++) {
                    int entityId = p.readInt();
                    String text = p.readString();
                    ((SpeechBubble) ((Sprite) MapScene.mapLayer.findSprite((byte) 3, (long) entityId)).getAttachment()).setText(text);
                }
                break;
            }
            case 1847:
                MapScene.pendingRequest.applyPacket(p);
                break;
            case 1860:
                // Only the first 1860 is stored; while a login is pending, later 1860 packets are
                // not read and leave the account and serverId unchanged. A visible input panel
                // defers the retry.
                if (pendingLogin == null) {
                    pendingLogin = new PendingLogin();
                    pendingLogin.account = p.readString();
                    pendingLogin.serverId = p.readInt();
                }
                if (!MapScene.inputPanel.isVisible()) {
                    retryPendingLogin();
                }
                break;
            case 1861: {
                String errorMsg = p.readString();
                // While the input panel is visible, the error text is shown as a toast and the
                // battle payload is ignored.
                if (MapScene.inputPanel.isVisible()) {
                    ToastQueue.showToast(errorMsg);
                    MessageDialog.hideAll();
                    break;
                }
                LoadingTransition.INSTANCE.showMessage("正在进入战斗，请稍后...");

                // Each embedded packet starts with a header:
                // length (int), type (byte), id (short)
                p.readInt();
                p.readByte();
                p.readShort();

                // After the first nested header is discarded, this boolean decides between nested
                // battle packets and a failure string.
                if (p.readBoolean()) {
                    // The nested packets are consumed in order by loadBattle, setStepDuration,
                    // startScript and setNextScript, the same handlers MessageDispatcher uses for
                    // 1918, 1925, 1919 and 1902. Each handler must read exactly its payload, or
                    // the next header is misread.
                    MapScene.inputPanel.loadBattle(p);

                    // Header of the next embedded packet
                    p.readInt();
                    p.readByte();
                    p.readShort();

                    MapScene.inputPanel.setStepDuration(p);

                    // This embedded packet is copied into its own Packet
                    int hpLen = p.readInt();
                    p.readByte();
                    p.readShort();

                    // Only this nested packet is cut out by its length: a length of 20 gives a
                    // 17-byte buffer wrapped with type 0 and ID 0, so startScript sees only that
                    // slice.
                    byte[] hpBuf = new byte[hpLen - 3];
                    p.readBytes(hpBuf);
                    Packet hpPkt = new Packet((byte) 0, (short) 0, hpBuf);
                    MapScene.inputPanel.startScript(hpPkt);

                    // Header of the last embedded packet
                    p.readInt();
                    p.readByte();
                    p.readShort();

                    MapScene.inputPanel.setNextScript(p);
                } else {
                    // Failed - show error
                    MessageDialog.hideAll();
                    LoadingTransition.INSTANCE.dismiss();
                    ToastQueue.showToast(p.readString());
                }
                break;
            }
            case 1862:
                CooldownPanel.readEntries(p);
                break;
            case 1863:
                MapScene.rankScreen.updateStats(p);
                break;
            case 1864:
                MapScene.rankScreen.setStatField(p);
                break;
            case 1899: {
                String msg = p.readString();
                // A null or empty message shows no toast, but the loading dialog is hidden either
                // way.
                if (msg != null && msg.length() > 0) {
                    ToastQueue.showToast(msg);
                }
                MessageDialog.hideLoading();
                break;
            }
            default:
                handled = false;
                break;
        }
        return handled;
    }

    public static boolean retryPendingLogin() {
        // The field is cleared before the notice is shown, so a second call returns false until
        // another 1860 stores a login.
        if (pendingLogin == null) {
            return false;
        }
        String account = pendingLogin.account;
        int serverId = pendingLogin.serverId;
        pendingLogin = null;
        new ReturnToServerTask(serverId).showNotice(account);
        return true;
    }

}
