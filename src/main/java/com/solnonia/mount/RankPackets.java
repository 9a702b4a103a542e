/*
 * Builds outgoing rank requests and dispatches incoming packets 8801 to 8807 to the map scene's
 * shop screen. Each sender creates a message with its id through PacketHandler.createPacket,
 * writes its fields in the order shown, and hands it to PacketHub.sendBuilder. Replies 8803 to
 * 8807 pass the packet to the shop screen and close every open MessageDialog.
 */
package com.solnonia.mount;

import com.solnonia.MessageDialog;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.shop.ShopScreen;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.net.Packet;

public final class RankPackets {
    public static final RankPackets INSTANCE = new RankPackets();

    public static void requestRanking() {
        PacketHub.sendBuilder(PacketHandler.createPacket(8807));
    }

    /**
     * Message 8804 carries only the long rank id.
     */
    public static void requestPlayerInfo(long rankId) {
        OutgoingMessage message = PacketHandler.createPacket(8804);
        message.writeLong(rankId);
        PacketHub.sendBuilder(message);
    }

    public static void sendJoin(long rankId, int type) {
        OutgoingMessage message = PacketHandler.createPacket(8803);
        message.writeLong(rankId);
        message.writeInt(type);
        PacketHub.sendBuilder(message);
    }

    /**
     * Message 8805 carries the rank id, then the source slot, then the target slot.
     */
    public static void sendSlotChange(long rankId, int fromSlot, int toSlot) {
        OutgoingMessage message = PacketHandler.createPacket(8805);
        message.writeLong(rankId);
        message.writeInt(fromSlot);
        message.writeInt(toSlot);
        PacketHub.sendBuilder(message);
    }

    private RankPackets() {
    }

    /**
     * Returns true for ids 8801 to 8807 and false otherwise, so the caller can pass the packet on.
     */
    public static boolean handleRankPacket(Packet packet) {
        boolean handled = true;
        switch (packet.getId()) {
            // 8801 and 8802 read nothing from the packet; they only call the static
            // ShopScreen.preload or ShopScreen.unload.
            case 8801: {
                ShopScreen shop = MapScene.shopScreen;
                ShopScreen.preload();
                break;
            }

            case 8802: {
                ShopScreen shop = MapScene.shopScreen;
                ShopScreen.unload();
                break;
            }

            case 8803:
                MapScene.shopScreen.onRefreshPacket(packet);
                MessageDialog.hideAll();
                break;

            case 8804:
                MapScene.shopScreen.onCurrencyPacket(packet);
                MessageDialog.hideAll();
                break;

            case 8805:
                MapScene.shopScreen.onPurchasePacket(packet);
                MessageDialog.hideAll();
                break;

            case 8806:
                MapScene.shopScreen.onPagedPacket(packet);
                MessageDialog.hideAll();
                break;

            // 8807 closes dialogs before the screen reads the packet, which is the reverse of the
            // order used for 8803 to 8806.
            case 8807:
                MessageDialog.hideAll();
                MapScene.shopScreen.onItemsPacket(packet);
                break;

            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Message 8806 carries only the rank id.
     */
    public static void sendLeave(long rankId) {
        OutgoingMessage message = PacketHandler.createPacket(8806);
        message.writeLong(rankId);
        PacketHub.sendBuilder(message);
    }
}
