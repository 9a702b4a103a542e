/*
 * Routes incoming packets 1600 to 1927 to idle-scene, mount, rank, arena and input-panel handlers,
 * and sends a few requests through PacketHub. Packet 1922 carries two groups of nested packets.
 * copyPacket cuts each nested packet into its own Packet and queues it in pendingPackets or
 * deferredPackets. Queued packets are handed to the engine only when flushPending or flushAll is
 * called. They run as PacketRunnable jobs that pass each packet to PacketRouter.
 */
package com.solnonia.mount;

import com.solnonia.KnightGameLogic;
import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.LoadingTransition;
import com.solnonia.arena.ArenaTipPage;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.idle.IdleScene;
import com.solnonia.data.Actor;
import com.solnonia.dialog.RankScreen;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.net.Packet;

import java.util.LinkedList;

/**
 * MessageDispatcher -- 1600~1927 区段网络包的分发与相关请求的发送.
 *
 * 1922 包中内嵌的子包会先放入两个队列,
 * 之后由 flushPending() / flushAll() 投递到引擎执行.
 */
public final class MessageDispatcher {

    /** 1922 包中第一组子包 */
    private static final LinkedList pendingPackets = new LinkedList();
    /** 1922 包中第二组子包 */
    private static final LinkedList deferredPackets = new LinkedList();

    /**
     * 分发 1600~1927 区段的网络包.
     *
     * @param packet 接收到的数据包
     * @return true 已处理, false 未处理
     */
    public static boolean dispatchPacket(Packet packet) {
        // Starts as true so each listed case counts as handled without setting it; only the
        // default branch sets it to false.
        boolean handled = true;
        switch (packet.getId()) {
            case 1600: {
                IdleScene.controller.onStateReceived(packet);
                break;
            }
            case 1601:
                IdleScene.controller.onStartBattle(packet);
                break;
            case 1602: {
                IdleScene.controller.onRoundStart(packet);
                break;
            }
            case 1603: {
                Actor.getInstance().mp = packet.readInt();
                MessageDialog.hideLoading();
                break;
            }
            case 1604:
                IdleScene.controller.onPrompt(packet);
                break;
            case 1605: {
                // The int is read before the string, but showConfirm takes the name first, so the
                // argument order differs from the wire order.
                int x = packet.readInt();
                String name = packet.readString();
                IdleScene.controller.showConfirm(name, x);
                break;
            }
            case 1606: {
                MapScene.mountSection.loadEntries(packet);
                break;
            }
            case 1607: {
                MapScene.mapInfo.reset();
                break;
            }
            case 1608: {
                MapScene.rankScreen.updateRankList(packet);
                break;
            }
            case 1609: {
                MapScene.rankScreen.refreshRankList(packet);
                break;
            }
            case 1610: {
                RankScreen.showMessage(packet);
                break;
            }
            case 1612: {
                MapScene.tradePanel.applyList(packet);
                break;
            }
            case 1902: {
                MapScene.inputPanel.setNextScript(packet);
                break;
            }
            case 1903: {
                // When inputPanel is null the payload is ignored, yet the packet still counts as
                // handled.
                if (MapScene.inputPanel != null) {
                    MapScene.inputPanel.forwardInput(packet);
                }
                break;
            }
            case 1904: {
                MapScene.mountSection.loadBattleData(packet);
                break;
            }
            case 1907: {
                MapScene.mountSection.updateSlots(packet);
                break;
            }
            case 1910: {
                MapScene.mountSection.applyExtraCost(packet);
                break;
            }
            case 1911: {
                MapScene.mountSection.applyExtraLimit(packet);
                break;
            }
            case 1913: {
                MapScene.mountSection.onBattleResult(packet);
                break;
            }
            case 1914: {
                MapScene.mountSection.setBattleMode(packet);
                break;
            }
            case 1915: {
                MapScene.mountSection.resetAttackMode(packet);
                break;
            }
            case 1916: {
                MessageDialog.hideAll();
                MapScene.arenaTipPage.arenaPage.readRecords(packet);
                break;
            }
            case 1918: {
                // On success, the packet, now positioned after this boolean, is kept in a
                // PacketTask and later read by inputPanel.loadBattle when the scene starts. On
                // failure, dialogs and loading are cleared and the following string is shown as a
                // toast.
                boolean res = packet.readBoolean();
                if (res) {
                    KnightGameLogic.startScene(new PacketTask(packet));
                } else {
                    MessageDialog.hideAll();
                    LoadingTransition.INSTANCE.dismiss();
                    ToastQueue.showToast(packet.readString());
                }
                break;
            }
            case 1919: {
                MapScene.inputPanel.startScript(packet);
                break;
            }
            case 1920: {
                MessageDialog.hideAll();
                ArenaTipPage.showError(packet);
                break;
            }
            case 1921: {
                MessageDialog.hideAll();
                MapScene.arenaTipPage.showRequestError(packet);
                break;
            }
            case 1922: {
                // 两组内嵌子包, 分别放入两个队列等待投递
                int count = packet.readByte();
                if (count > 0) {
                    for (int ai = 0; ai < count; ai++) {
                        pendingPackets.offer(copyPacket(packet));
                    }
                }
                int commandCount = packet.readByte();
                if (commandCount > 0) {
                    for (int ci = 0; ci < commandCount; ci++) {
                        deferredPackets.offer(copyPacket(packet));
                    }
                }
                break;
            }
            case 1923: {
                MessageDialog.hideAll();
                MapScene.arenaTipPage.rankSection.loadRewards(packet);
                break;
            }
            case 1925: {
                MapScene.inputPanel.setStepDuration(packet);
                break;
            }
            case 1926: {
                MapScene.mountSection.getHelpPanel().loadRankings(packet);
                break;
            }
            case 1927: {
                MapScene.mountSection.getRankPanel().loadRewards(packet);
                break;
            }
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * 读取一个内嵌子包: 长度(int, 含 3 字节头) + 类型(byte) + ID(short) + 负载.
     */
    private static Packet copyPacket(Packet original) {
        // The length includes the 3-byte header, so len 10 gives a 7-byte payload and leaves the
        // read position at the next nested packet. A len below 3 gives a negative array size and
        // throws NegativeArraySizeException.
        int len = original.readInt();
        byte type = original.readByte();
        short id = original.readShort();
        byte[] data = new byte[len - 3];
        original.readBytes(data);
        return new Packet(type, id, data);
    }

    /**
     * 发送 opcode 1916 请求, 带一个 int 参数.
     */
    public static void sendRequestWithId(int npcId) {
        // The outgoing ID 1916 also appears as an incoming case in dispatchPacket.
        OutgoingMessage builder = PacketHandler.createPacket(1916);
        builder.writeInt(npcId);
        PacketHub.sendBuilder(builder);
    }

    public static void sendTimedRequest(boolean flag, long value) {
        // Request 1912 carries the flag followed by the value as a long.
        OutgoingMessage builder = PacketHandler.createPacket(1912);
        builder.writeBoolean(flag);
        builder.writeLong(value);
        PacketHub.sendBuilder(builder);
    }

    /**
     * 依次投递两个队列中的全部子包.
     */
    public static void flushAll() {
        // Pending packets are posted before deferred ones, so the engine receives the first group
        // of packet 1922 ahead of the second. Each queue is locked only while it is drained.
        flushPending();
        synchronized (deferredPackets) {
            flushQueue(deferredPackets);
        }
    }

    public static void flushPending() {
        synchronized (pendingPackets) {
            flushQueue(pendingPackets);
        }
    }

    /**
     * Polls until the list is empty and passes each packet to GameEngine.postInput wrapped in a
     * PacketRunnable.
     */
    private static void flushQueue(LinkedList list) {
        Packet p;
        while ((p = (Packet)list.poll()) != null) {
            GameEngine.postInput(new PacketRunnable(p));
        }
        list.clear();
    }

    public static void sendStatusRequest() {
        // Requests 1920 and 1921 carry no payload beyond their ID.
        PacketHub.sendBuilder(PacketHandler.createPacket(1920));
    }

    public static void sendRefreshRequest() {
        PacketHub.sendBuilder(PacketHandler.createPacket(1921));
    }

    /**
     * The argument is written as the int payload of request 1923.
     */
    public static void sendRequestIdAlt(int opcode) {
        OutgoingMessage builder = PacketHandler.createPacket(1923);
        builder.writeInt(opcode);
        PacketHub.sendBuilder(builder);
    }
}
