/*
 * Sends client requests to the game server and routes server replies to the map scene's panels and
 * to shared player state. Every sender builds an OutgoingMessage with PacketHandler.createPacket,
 * writes its fields in a fixed order and passes it to sendBuilderWithMessage, which sends it and
 * then shows a loading text. Most reply cases in dispatch call MessageDialog.hideAll first, so a
 * request and its reply bracket that text. dispatch reads each packet's fields in exactly the
 * order the server wrote them, either inline or by handing the packet to a panel, readItems or
 * readGeneralList. The static tables are created when the class loads and are filled by packet
 * 8053.
 */
package com.solnonia.mount;

import com.solnonia.MainScene;
import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.battle2.BattleScene;
import com.solnonia.codec.GemSocketScreen;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.data.Actor;
import com.solnonia.data.Card;
import com.solnonia.data.Grade;
import com.solnonia.data.Title;
import com.solnonia.dialog.GiftSender;
import com.solnonia.session.GameManager;
import com.solnonia.shop2.Item;
import com.solnonia.ui.CorpsStatus;
import com.solnonia.ui.UiConfig;
import com.cyvolia.html.HtmlTags;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.util.IntHashMap;
import com.cyvolia.kvm.platform.FontCache;

import java.util.Collections;
import java.util.List;

/**
 * Routes inbound server packets to their UI panels and builds outbound sends.
 */
public final class PacketHub {

    /**
     * Sole instance; the private constructor stops other classes from creating more.
     */
    public static final PacketHub INSTANCE = new PacketHub();

    /**
     * Filled by the first section of packet 8053, keyed by the byte read before each string.
     */
    public static final IntHashMap stringTable;
    /**
     * Filled by the second section of packet 8053: each byte key maps to an int, stored as an
     * Integer.
     */
    public static final IntHashMap tierColors;
    /**
     * Filled by the third section of packet 8053, using the same key-then-string layout as
     * stringTable.
     */
    public static final IntHashMap textTable;
    public static final IntHashMap unusedTable;
    public static final IntHashMap defaultHandler;

    private PacketHub() {}

    /*
     * Request senders
     */
    public static void sendRequest() {
        // Sends 7601 with an empty body. dispatch handles the 7601 reply by hiding the loading
        // text and passing the packet to zodiacScreen.onStarChartData.
        sendBuilderWithMessage(PacketHandler.createPacket(7601), "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest(int value16) {
        // Java picks this overload only for an int-typed argument. A long argument selects
        // sendRequest(long), which sends 8852 instead, so the argument's static type decides the
        // packet id. The reply to 7815 goes to battlePanel.onSkillSwitch.
        OutgoingMessage packet = PacketHandler.createPacket(7815);
        packet.writeShort(value16);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest(long id) {
        // Sends 8852 with a single long. dispatch hides the loading text for the 8852 reply and
        // passes it to giftPage.onGiftResponse.
        OutgoingMessage packet = PacketHandler.createPacket(8852);
        packet.writeLong(id);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest(long id, int value) {
        // An int second argument selects this overload (8041: long, then short), while a long
        // second argument selects sendRequest(long, long), which sends 8040. For example,
        // sendRequest(id, 5) sends 8041 and sendRequest(id, 5L) sends 8040. The 8041 reply goes to
        // mailPanel.onCraftReply.
        OutgoingMessage packet = PacketHandler.createPacket(8041);
        packet.writeLong(id);
        packet.writeShort(value);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest(long id, int value16, long longValue) {
        // The 8035 body is long, short, long. sendRequest8022, sendRequest8020 and sendRequest8007
        // write the same layout under their own ids. The 8035 reply goes to
        // gemScreen.onSocketResult.
        OutgoingMessage packet = PacketHandler.createPacket(8035);
        packet.writeLong(id);
        packet.writeShort(value16);
        packet.writeLong(longValue);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest(long id, int value16, long longValue, int value16b) {
        // Starts like 8035, but a constant false boolean sits between the second long and the
        // trailing short, so the server receives long, short, long, false, short. The reply goes
        // to gemScreen.onUnsocketResult.
        OutgoingMessage packet = PacketHandler.createPacket(8009);
        packet.writeLong(id);
        packet.writeShort(value16);
        packet.writeLong(longValue);
        packet.writeBoolean(false);
        packet.writeShort(value16b);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest(long id, int value16, long longValue, int value16b,
                                   long longValue2, boolean flag, boolean flag2) {
        // Seven fields in fixed order: long, short, long, short, long, boolean, boolean.
        // sendRequest8036 writes the identical layout under 8036. The 8008 reply goes to
        // buildingPanel.onSuperTransferReply.
        OutgoingMessage packet = PacketHandler.createPacket(8008);
        packet.writeLong(id);
        packet.writeShort(value16);
        packet.writeLong(longValue);
        packet.writeShort(value16b);
        packet.writeLong(longValue2);
        packet.writeBoolean(flag);
        packet.writeBoolean(flag2);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest(long id, int value16, long longValue, long longValue2) {
        // 8006 carries long, short, long, long, and its reply goes to gemScreen.onInlayResult.
        OutgoingMessage packet = PacketHandler.createPacket(8006);
        packet.writeLong(id);
        packet.writeShort(value16);
        packet.writeLong(longValue);
        packet.writeLong(longValue2);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest(long id, int value16, long longValue, boolean flag) {
        // 8019 carries long, short, long, boolean, the same layout sendRequest8018 uses for 8018.
        // The reply goes to buildingPanel.onTransferReply.
        OutgoingMessage packet = PacketHandler.createPacket(8019);
        packet.writeLong(id);
        packet.writeShort(value16);
        packet.writeLong(longValue);
        packet.writeBoolean(flag);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest(long id, long longValue) {
        // 8040 carries two longs. sendRequest8044, sendRequest8029 and sendRequest8016 send the
        // same pair under their own ids.
        OutgoingMessage packet = PacketHandler.createPacket(8040);
        packet.writeLong(id);
        packet.writeLong(longValue);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest(long id, long longValue, byte byteValue) {
        // 8037 carries two longs and a byte, the same layout as sendRequest8038.
        OutgoingMessage packet = PacketHandler.createPacket(8037);
        packet.writeLong(id);
        packet.writeLong(longValue);
        packet.writeByte(byteValue);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest(long id, long longValue, int value16) {
        // 8005 carries two longs and then a short; the reply goes to gemScreen.onMergeResult.
        OutgoingMessage packet = PacketHandler.createPacket(8005);
        packet.writeLong(id);
        packet.writeLong(longValue);
        packet.writeShort(value16);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest(long id, long longValue, boolean flag) {
        // The caller's flag is followed by a constant true, so this body ends in two booleans
        // whatever the caller passes. GiftSender handles the 8045 reply.
        OutgoingMessage packet = PacketHandler.createPacket(8045);
        packet.writeLong(id);
        packet.writeLong(longValue);
        packet.writeBoolean(flag);
        packet.writeBoolean(true);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest(long id, boolean flag, long longValue) {
        // Optional-field encoding: the boolean says whether the long is left out. With flag true
        // the body is only the id and true; with flag false the long follows. The reader therefore
        // has to check the boolean before reading further.
        OutgoingMessage packet = PacketHandler.createPacket(8017);
        packet.writeLong(id);
        packet.writeBoolean(flag);
        if (!flag) {
            packet.writeLong(longValue);
        }
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest(long id, boolean flag, long longValue, int value32, int value32b) {
        // Uses the same optional long as 8017, followed by two ints that are written whether or
        // not the long was. For example, flag true gives long, true, int, int. sendRequest8081
        // uses this layout for 8081.
        OutgoingMessage packet = PacketHandler.createPacket(8082);
        packet.writeLong(id);
        packet.writeBoolean(flag);
        if (!flag) {
            packet.writeLong(longValue);
        }
        packet.writeInt(value32);
        packet.writeInt(value32b);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest(long id, boolean flag, long longValue, long longValue2, byte byteValue) {
        // 8032 carries the optional long, then a second long and a byte that are always written.
        OutgoingMessage packet = PacketHandler.createPacket(8032);
        packet.writeLong(id);
        packet.writeBoolean(flag);
        if (!flag) {
            packet.writeLong(longValue);
        }
        packet.writeLong(longValue2);
        packet.writeByte(byteValue);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest(long id, boolean flag, long longValue, boolean flag2, long longValue2) {
        // Two independent optional longs, each preceded by its own boolean. For example, flag
        // false with flag2 true gives long, false, long, true. sendRequest8011 repeats this layout
        // for 8011.
        OutgoingMessage packet = PacketHandler.createPacket(8010);
        packet.writeLong(id);
        packet.writeBoolean(flag);
        if (!flag) {
            packet.writeLong(longValue);
        }
        packet.writeBoolean(flag2);
        if (!flag2) {
            packet.writeLong(longValue2);
        }
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest(long id, boolean flag, boolean flag2, long longValue) {
        // Nested options: flag2 is written only when flag is true, and the long only when flag is
        // true and flag2 is false. So flag false gives long, false; flag true with flag2 true
        // gives long, true, true; flag true with flag2 false adds the long. sendRequest8014 writes
        // the same body plus a trailing false.
        OutgoingMessage packet = PacketHandler.createPacket(8043);
        packet.writeLong(id);
        packet.writeBoolean(flag);
        if (flag) {
            packet.writeBoolean(flag2);
            if (!flag2) {
                packet.writeLong(longValue);
            }
        }
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendBuilder(OutgoingMessage builder) {
        // Uses the same loading text as the other senders; only sendLoadGeneralList passes a
        // different one.
        sendBuilderWithMessage(builder, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendBuilderWithMessage(OutgoingMessage builder, String message) {
        // The packet goes out first and the loading text is shown afterwards. Reply cases in
        // dispatch that call MessageDialog.hideAll take the text down again; cases that don't
        // leave it showing.
        ConnectionManager.INSTANCE.sendToGame(builder);
        MessageDialog.showLoadingText(message);
    }

    /*
     * Packet dispatcher. Returns true when the id was handled.
     */
    public static boolean dispatch(Packet packet) {
        // Set to true in every listed case, including cases that read nothing. Only the default
        // branch leaves it false, so unknown ids are reported back to the caller as unhandled.
        boolean packetHandled = false;
        // Each case must read exactly the fields the server wrote, in order, because every later
        // read on the same Packet depends on the position the earlier reads left.
        switch (packet.getId()) {
        case 7601:
            MessageDialog.hideAll();
            MapScene.zodiacScreen.onStarChartData(packet);
            packetHandled = true;
            break;
        case 7602:
            MessageDialog.hideAll();
            MapScene.zodiacScreen.onNodeInfo(packet);
            packetHandled = true;
            break;
        case 7603:
            MessageDialog.hideAll();
            MapScene.roleList.onUpgradeResult(packet);
            packetHandled = true;
            break;
        case 7609:
            MessageDialog.hideAll();
            MapScene.zodiacScreen.onUpgradeResult(packet);
            packetHandled = true;
            break;
        case 7805:
            MessageDialog.hideAll();
            MapScene.playerPanel.readGeneralInfo(packet);
            packetHandled = true;
            break;
        case 7806: {
            // Level-up push with three fields: short level, int exp, int expNeeded. They are
            // copied into the shared Actor before any UI work, so the toast and chat line below
            // already use the new level.
            short level = packet.readShort();
            int exp = packet.readInt();
            int expNeeded = packet.readInt();
            Actor player = Actor.getInstance();
            player.level = level;
            player.exp = exp;
            player.expNeeded = expNeeded;
            // Plays map effect 15287, then shows the main scene centred horizontally and a quarter
            // of the way down the screen.
            MapScene.mapControl.addEffect(15287);
            MainScene mainScene = MapScene.mainScene;
            // Example: a 480-wide screen and a 200-wide main scene give centerX 140; a 320-high
            // screen gives centerY 80.
            int centerX = (GameEngine.getScreenWidth() - mainScene.getWidth()) / 2;
            int centerY = GameEngine.getScreenHeight() / 4;
            mainScene.enter(centerX, centerY);
            String str = "\u606d\u559c" + Actor.getInstance().text
                    + "\u5347\u81f3" + level + "\u7ea7,\u8bf7\u518d\u63a5\u518d\u5389!!!";
            // The toast's x position centres the message by its width in the default font, so a
            // 160-pixel message on a 480-pixel screen starts at 160. It shares centerY with the
            // main scene and is shown with a duration of 2.
            ToastQueue.showAtWithDuration(str, (GameEngine.getScreenWidth() - FontCache.getDefault().measureText(str)) / 2, centerY, 2);
            String msg = HtmlTags.font("\u606d\u559c\uff0c\u60a8\u5df2\u7ecf\u5347\u7ea7\u5230" + level + "\u7ea7\uff01");
            // A second message, wrapped by HtmlTags.font, is added to chat channel 1.
            MapScene.chatManager.addChannelMessage(1, msg);
            packetHandled = true;
            break;
        }
        case 7807: {
            Actor player = Actor.getInstance();
            // Field order is byte, byte, short. Unlike reply cases, this case leaves any loading
            // text in place.
            player.mainStat = packet.readByte();
            player.subStat = packet.readByte();
            player.starLevel = packet.readShort();
            packetHandled = true;
            break;
        }
        case 7808: {
            short starLevel = packet.readShort();
            // Only starLevelHigh changes here; starLevel keeps the value last set by 7807.
            Actor.getInstance().starLevelHigh = starLevel;
            packetHandled = true;
            break;
        }
        case 7809:
            // Shows the battle tab and a fixed toast without reading anything from the packet.
            MapScene.playerPanel.setBattleTabVisible(true);
            ToastQueue.showToast("\u7235\u4f4d\u53ef\u5347\u7ea7\uff01");
            packetHandled = true;
            break;
        case 7810:
            // When UiConfig.soulUpgradeEnabled is false, the packet is still reported as handled
            // but nothing is shown.
            if (UiConfig.soulUpgradeEnabled) {
                MapScene.playerPanel.setAttributeTabVisible(true);
                ToastQueue.showToast("\u661f\u9b42\u53ef\u5347\u7ea7\uff01");
            }
            packetHandled = true;
            break;
        case 7811:
            // Shows the server's own text as a toast.
            ToastQueue.showToast(packet.readString());
            packetHandled = true;
            break;
        case 7815:
            MessageDialog.hideAll();
            MapScene.battlePanel.onSkillSwitch(packet);
            packetHandled = true;
            break;
        case 7821: {
            Actor player = Actor.getInstance();
            // Reads a byte, three ints, and one more int whose value is dropped. That last read
            // has to stay so the stream position matches the server's layout.
            player.activeSlots = packet.readByte();
            player.hp = packet.readInt();
            player.mp = packet.readInt();
            player.areaId = packet.readInt();
            packet.readInt();
            // The map resource is updated only when the map has a focused object; areaId is placed
            // at that object's x and y.
            if (MapScene.mapInfo.getFocused() != null) {
                int x = MapScene.mapInfo.getFocused().getX();
                int y = MapScene.mapInfo.getFocused().getY();
                MapScene.mapControl.setResource(x, y, player.areaId);
            }
            packetHandled = true;
            break;
        }
        case 8005:
            MessageDialog.hideAll();
            // Cases 8005 through 8023 each hide the loading text and hand the whole packet to one
            // panel, which reads the rest.
            MapScene.gemScreen.onMergeResult(packet);
            packetHandled = true;
            break;
        case 8006:
            MessageDialog.hideAll();
            MapScene.gemScreen.onInlayResult(packet);
            packetHandled = true;
            break;
        case 8007:
            MessageDialog.hideAll();
            MapScene.buildingPanel.onEnhanceReply(packet);
            packetHandled = true;
            break;
        case 8008:
            MessageDialog.hideAll();
            // This is the reply to the seven-field sendRequest overload.
            MapScene.buildingPanel.onSuperTransferReply(packet);
            packetHandled = true;
            break;
        case 8009:
            MessageDialog.hideAll();
            MapScene.gemScreen.onUnsocketResult(packet);
            packetHandled = true;
            break;
        case 8010:
            MessageDialog.hideAll();
            MapScene.playerPanel.onItemsUpdate(packet);
            packetHandled = true;
            break;
        case 8011:
            MessageDialog.hideAll();
            MapScene.playerPanel.onItemsRefresh(packet);
            packetHandled = true;
            break;
        case 8012:
            MessageDialog.hideAll();
            MapScene.mailPanel.onSlotsReply(packet);
            packetHandled = true;
            break;
        case 8013:
            MessageDialog.hideAll();
            MapScene.mailPanel.onGroupReply(packet);
            packetHandled = true;
            break;
        case 8014:
            MessageDialog.hideAll();
            MapScene.buildingPanel.readBundleData(packet);
            packetHandled = true;
            break;
        case 8015:
            MessageDialog.hideAll();
            MapScene.questPanel.onEntriesReceived(packet);
            packetHandled = true;
            break;
        case 8016:
            MessageDialog.hideAll();
            // Both handlers receive the same Packet object, questPanel first, so what playerPanel
            // can read depends on how much questPanel has consumed.
            MapScene.questPanel.onDismissed(packet);
            MapScene.playerPanel.onDismissed(packet);
            packetHandled = true;
            break;
        case 8017:
            MessageDialog.hideAll();
            MapScene.playerPanel.onGeneralLoaded(packet);
            packetHandled = true;
            break;
        case 8018:
            MessageDialog.hideAll();
            MapScene.buildingPanel.onMixReply(packet);
            packetHandled = true;
            break;
        case 8019:
            MessageDialog.hideAll();
            MapScene.buildingPanel.onTransferReply(packet);
            packetHandled = true;
            break;
        case 8020:
            MessageDialog.hideAll();
            MapScene.buildingPanel.onRerollReply(packet);
            packetHandled = true;
            break;
        case 8021:
            MessageDialog.hideAll();
            MapScene.buildingPanel.onReplaceReply(packet);
            packetHandled = true;
            break;
        case 8022:
            MessageDialog.hideAll();
            MapScene.buildingPanel.onSwapReply(packet);
            packetHandled = true;
            break;
        case 8023:
            MessageDialog.hideAll();
            MapScene.buildingPanel.onClearCooldownReply(packet);
            packetHandled = true;
            break;
        case 8024: {
            MessageDialog.hideAll();
            // A false flag is followed by a server message that is shown as a toast, and the card
            // list is left as it was.
            boolean success = packet.readBoolean();
            if (success) {
                List list = Card.all;
                // The list is emptied before reading, so a successful reply replaces the cards
                // instead of adding to them.
                list.clear();
                // The first card carries no id or cost on the wire. It is built with card id 0 and
                // cost 0 and uses ownerId for both owner fields.
                long ownerId = packet.readLong();
                byte someByte = packet.readByte();
                byte count = packet.readByte();
                byte cardType = packet.readByte();
                String cardName = packet.readString();
                short cardValue = packet.readShort();
                list.add(new Card(ownerId, 0, someByte, ownerId, count, cardName, cardValue, 0, cardType));
                // The count byte plus one is the total number of cards, including the first. For
                // example, a byte of 3 gives sortCounter 4, and the loop reads three more cards
                // for four in all. Each of these carries its own id, owner and cost, but the first
                // card's ownerId is still passed as the first constructor argument.
                Card.sortCounter = packet.readByte() + 1;
                int i = 1;
                while (i < Card.sortCounter) {
                    int cardId = packet.readInt();
                    long owner2 = packet.readLong();
                    byte someByte2 = packet.readByte();
                    byte count2 = packet.readByte();
                    String cardName2 = packet.readString();
                    short cardValue2 = packet.readShort();
                    int cardCost = packet.readInt();
                    byte cardType2 = packet.readByte();
                    list.add(new Card(ownerId, cardId, someByte2, owner2, count2, cardName2, cardValue2, cardCost, cardType2));
                    i++;
                }
                // The cards are sorted by their natural order, and then the building panel, player
                // panel and gem screen refresh to show the new list.
                Collections.sort(list);
                for (int idx = 0; idx < list.size(); idx++) {
                    list.get(idx);
                }
                MapScene.buildingPanel.refresh();
                MapScene.playerPanel.refresh();
                MapScene.gemScreen.refresh();
            } else {
                ToastQueue.showToast(packet.readString());
            }
            packetHandled = true;
            break;
        }
        case 8025:
            MessageDialog.hideAll();
            MapScene.questPanel.onListReceived(packet);
            packetHandled = true;
            break;
        case 8026:
            MessageDialog.hideAll();
            MapScene.playerPanel.onGroupsReceived(packet);
            packetHandled = true;
            break;
        case 8027:
            MessageDialog.hideAll();
            MapScene.questPanel.onDetailReceived(packet);
            packetHandled = true;
            break;
        case 8028: {
            MessageDialog.hideAll();
            // On failure the server text is shown as a toast and hideAll is called once more.
            boolean success = packet.readBoolean();
            if (success) {
                byte mode = packet.readByte();
                // Mode 2 carries one title and uses that title's state value as Title.maxCount.
                // Any other mode carries a byte count of titles followed by maxCount as a separate
                // int. In both branches the new titles are added to Title.titles, and the list is
                // then sorted.
                if (mode == 2) {
                    String titleName = packet.readString();
                    int titleState = packet.readInt();
                    int titleOwner = packet.readInt();
                    String titleOwnerName = packet.readString();
                    Title title = new Title(titleName, titleState, titleOwner, titleOwnerName);
                    Title.maxCount = titleState;
                    Title.titles.add(title);
                } else {
                    byte titleCount = packet.readByte();
                    for (int i = 0; i < titleCount; i++) {
                        String titleName = packet.readString();
                        int titleState = packet.readInt();
                        int titleOwner = packet.readInt();
                        String titleOwnerName = packet.readString();
                        Title title = new Title(titleName, titleState, titleOwner, titleOwnerName);
                        Title.titles.add(title);
                    }
                    Title.maxCount = packet.readInt();
                }
                Collections.sort(Title.titles);
            } else {
                ToastQueue.showToast(packet.readString());
                MessageDialog.hideAll();
            }
            packetHandled = true;
            break;
        }
        case 8029:
            MessageDialog.hideAll();
            MapScene.gemScreen.onStatsResult(packet);
            packetHandled = true;
            break;
        case 8030: {
            MessageDialog.hideAll();
            GemSocketScreen gemScreen = MapScene.gemScreen;
            GemSocketScreen.handleMergeResult(packet);
            packetHandled = true;
            break;
        }
        case 8031:
            MessageDialog.hideAll();
            MapScene.playerPanel.onListUpdate(packet);
            packetHandled = true;
            break;
        case 8032:
            MessageDialog.hideAll();
            // Ids 8032, 8037, 8038, 8040, 8044, 8046 and 8047 all go to
            // playerPanel.onRewardMessage, so that one method reads replies to several different
            // requests.
            MapScene.playerPanel.onRewardMessage(packet);
            packetHandled = true;
            break;
        case 8035:
            MessageDialog.hideAll();
            MapScene.gemScreen.onSocketResult(packet);
            packetHandled = true;
            break;
        case 8036:
            MessageDialog.hideAll();
            MapScene.buildingPanel.onPreviewReply(packet);
            packetHandled = true;
            break;
        case 8037:
            MessageDialog.hideAll();
            MapScene.playerPanel.onRewardMessage(packet);
            packetHandled = true;
            break;
        case 8038:
            MessageDialog.hideAll();
            MapScene.playerPanel.onRewardMessage(packet);
            packetHandled = true;
            break;
        case 8039:
            MessageDialog.hideAll();
            MapScene.questPanel.onRecruited(packet);
            packetHandled = true;
            break;
        case 8040:
            MessageDialog.hideAll();
            MapScene.playerPanel.onRewardMessage(packet);
            packetHandled = true;
            break;
        case 8041:
            MessageDialog.hideAll();
            MapScene.mailPanel.onCraftReply(packet);
            packetHandled = true;
            break;
        case 8042:
            MessageDialog.hideAll();
            MapScene.gemScreen.onRefreshResult(packet);
            packetHandled = true;
            break;
        case 8043:
            MessageDialog.hideAll();
            MapScene.gemScreen.onGroupsResult(packet);
            packetHandled = true;
            break;
        case 8044:
            MessageDialog.hideAll();
            MapScene.playerPanel.onRewardMessage(packet);
            packetHandled = true;
            break;
        case 8045:
            MessageDialog.hideAll();
            // Reply to sendRequest(long, long, boolean), which ends with the caller's flag and a
            // constant true.
            GiftSender.INSTANCE.onResult(packet);
            packetHandled = true;
            break;
        case 8046:
            MessageDialog.hideAll();
            MapScene.playerPanel.onRewardMessage(packet);
            packetHandled = true;
            break;
        case 8047:
            MessageDialog.hideAll();
            MapScene.playerPanel.onRewardMessage(packet);
            packetHandled = true;
            break;
        case 8050:
            // Acknowledged without further action.
            packetHandled = true;
            break;
        case 8051:
            // readItems applies item changes and refreshes the bag screen itself; the loading text
            // is not hidden for this id.
            readItems(packet);
            packetHandled = true;
            break;
        case 8052:
            // 8052 and 8057 go straight to playerPanel without hiding the loading text.
            MapScene.playerPanel.onGeneralStatsReceived2(packet);
            packetHandled = true;
            break;
        case 8053: {
            // Initial sync packet. Three sections each start with a byte count and fill
            // stringTable, tierColors and textTable in turn. A count of 0 skips its section;
            // because the count is a signed byte, a value above 127 reads as negative and skips it
            // as well.
            byte cat1 = packet.readByte();
            for (int i = 0; i < cat1; i++) {
                byte nameId = packet.readByte();
                String nameText = packet.readString();
                stringTable.put(nameId, nameText);
            }
            byte cat2 = packet.readByte();
            for (int i = 0; i < cat2; i++) {
                byte key = packet.readByte();
                int value = packet.readInt();
                tierColors.put(key, Integer.valueOf(value));
            }
            byte cat3 = packet.readByte();
            for (int i = 0; i < cat3; i++) {
                byte nameId2 = packet.readByte();
                String nameText = packet.readString();
                textTable.put(nameId2, nameText);
            }
            // Three tip strings for BattleScene follow the tables, in front, middle, rear order.
            BattleScene.frontTip = packet.readString();
            BattleScene.middleTip = packet.readString();
            BattleScene.rearTip = packet.readString();
            // The VIP level is optional. A true boolean comes before an int level; a false one
            // means level 0, with no int following.
            if (packet.readBoolean()) {
                GameManager.playerData.vipLevel = packet.readInt();
            } else {
                GameManager.playerData.vipLevel = 0;
            }
            GameManager.playerData.vipActive = packet.readBoolean();
            // The coin amount goes to GiftSender. Then bagScreen and buildingPanel each read their
            // own part of the same packet, in this order, so moving either call would shift every
            // field after it.
            long coin = packet.readLong();
            GiftSender.INSTANCE.setAmount(coin);
            MapScene.bagScreen.onItemList(packet);
            MapScene.buildingPanel.onTimerSync(packet);
            long guildId = packet.readLong();
            // Only a positive guild id counts as joined; 0 or a negative id sets joined to false.
            CorpsStatus.joined = guildId > 0;
            // The grade list is the last section, and readGeneralList replaces Grade.grades with
            // it.
            readGeneralList(packet);
            packetHandled = true;
            break;
        }
        case 8057:
            MapScene.playerPanel.onGeneralRefreshed(packet);
            packetHandled = true;
            break;
        case 8058:
            // Only a false result carries more data: vipLevel drops to 0 and the server message is
            // shown. A true result reads nothing further.
            if (!packet.readBoolean()) {
                GameManager.playerData.vipLevel = 0;
                ToastQueue.showToast(packet.readString());
            }
            packetHandled = true;
            break;
        case 8059: {
            Actor player = Actor.getInstance();
            // Two ints, read in this order: refund, then spent.
            player.refund = packet.readInt();
            player.spent = packet.readInt();
            packetHandled = true;
            break;
        }
        case 8060:
            // A true flag shows a fixed notice; false shows nothing.
            if (packet.readBoolean()) {
                ToastQueue.showToast("\u4f53\u9a8cVIP\u5df2\u7ecf\u7ed3\u675f\uff01");
            }
            packetHandled = true;
            break;
        case 8061:
            // A false result clears vipActive and shows the server message, just as 8058 does for
            // vipLevel.
            if (!packet.readBoolean()) {
                GameManager.playerData.vipActive = false;
                ToastQueue.showToast(packet.readString());
            }
            packetHandled = true;
            break;
        case 8080:
            MessageDialog.hideAll();
            // Ids 8080 to 8082 go to battlePanel. 8081 and 8082 answer the two senders that share
            // the optional-long layout.
            MapScene.battlePanel.onFormationData(packet);
            packetHandled = true;
            break;
        case 8081:
            MessageDialog.hideAll();
            MapScene.battlePanel.onDeployResult(packet);
            packetHandled = true;
            break;
        case 8082:
            MessageDialog.hideAll();
            MapScene.battlePanel.onRosterUpdate(packet);
            packetHandled = true;
            break;
        case 8704:
            MessageDialog.hideAll();
            // Ids 8704 to 8707 each update one guild panel slot, and 8708 goes to applyInit. The
            // matching senders send only a long id.
            MapScene.guildPanel.onSlotOneUpdate(packet);
            packetHandled = true;
            break;
        case 8705:
            MessageDialog.hideAll();
            MapScene.guildPanel.onSlotTwoUpdate(packet);
            packetHandled = true;
            break;
        case 8706:
            MessageDialog.hideAll();
            MapScene.guildPanel.onSlotThreeUpdate(packet);
            packetHandled = true;
            break;
        case 8707:
            MessageDialog.hideAll();
            MapScene.guildPanel.onSlotFourUpdate(packet);
            packetHandled = true;
            break;
        case 8708:
            MessageDialog.hideAll();
            MapScene.guildPanel.applyInit(packet);
            packetHandled = true;
            break;
        case 8851:
            // A gift arrival is handled without hiding the loading text, unlike the 8852 reply
            // below it.
            MapScene.giftPage.onGiftReceived(packet);
            packetHandled = true;
            break;
        case 8852:
            MessageDialog.hideAll();
            MapScene.giftPage.onGiftResponse(packet);
            packetHandled = true;
            break;
        default:
            break;
        }
        return packetHandled;
    }

    public static void sendRequest7603() {
        // Sends 7603 with an empty body; its reply goes to roleList.onUpgradeResult.
        sendBuilderWithMessage(PacketHandler.createPacket(7603), "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest7602(int value32) {
        // Carries one int; the 7602 reply is routed to zodiacScreen.onNodeInfo.
        OutgoingMessage packet = PacketHandler.createPacket(7602);
        packet.writeInt(value32);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest8708(long id) {
        // Sends only the id; the 8708 reply initialises the guild panel through applyInit.
        OutgoingMessage packet = PacketHandler.createPacket(8708);
        packet.writeLong(id);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest8013(long id, int value) {
        // Uses the same long-then-short layout as the (long, int) sendRequest overload, but under
        // 8013; the reply goes to mailPanel.onGroupReply.
        OutgoingMessage packet = PacketHandler.createPacket(8013);
        packet.writeLong(id);
        packet.writeShort(value);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest8022(long id, int value16, long longValue) {
        // Uses the 8035 layout; the 8022 reply goes to buildingPanel.onSwapReply.
        OutgoingMessage packet = PacketHandler.createPacket(8022);
        packet.writeLong(id);
        packet.writeShort(value16);
        packet.writeLong(longValue);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest8036(long id, int value16, long longValue, int value16b,
                                       long longValue2, boolean flag, boolean flag2) {
        // Uses the same layout as the 8008 overload; the 8036 reply goes to
        // buildingPanel.onPreviewReply.
        OutgoingMessage packet = PacketHandler.createPacket(8036);
        packet.writeLong(id);
        packet.writeShort(value16);
        packet.writeLong(longValue);
        packet.writeShort(value16b);
        packet.writeLong(longValue2);
        packet.writeBoolean(flag);
        packet.writeBoolean(flag2);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest8018(long id, int value16, long longValue, boolean flag) {
        // Uses the 8019 layout; the 8018 reply goes to buildingPanel.onMixReply.
        OutgoingMessage packet = PacketHandler.createPacket(8018);
        packet.writeLong(id);
        packet.writeShort(value16);
        packet.writeLong(longValue);
        packet.writeBoolean(flag);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest8044(long id, long longValue) {
        // Two longs, as in 8040; the reply goes to playerPanel.onRewardMessage.
        OutgoingMessage packet = PacketHandler.createPacket(8044);
        packet.writeLong(id);
        packet.writeLong(longValue);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest8038(long id, long longValue, byte byteValue) {
        // Two longs and a byte, as in 8037; the reply goes to playerPanel.onRewardMessage.
        OutgoingMessage packet = PacketHandler.createPacket(8038);
        packet.writeLong(id);
        packet.writeLong(longValue);
        packet.writeByte(byteValue);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest8081(long id, boolean flag, long longValue, int value32, int value32b) {
        // Puts the optional long between the flag and the two ints, as in the 8082 overload: flag
        // false writes the long, flag true skips it.
        OutgoingMessage packet = PacketHandler.createPacket(8081);
        packet.writeLong(id);
        packet.writeBoolean(flag);
        if (!flag) {
            packet.writeLong(longValue);
        }
        packet.writeInt(value32);
        packet.writeInt(value32b);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest8011(long id, boolean flag, long longValue, boolean flag2, long longValue2) {
        // Two independent optional longs, as in 8010; the 8011 reply goes to
        // playerPanel.onItemsRefresh.
        OutgoingMessage packet = PacketHandler.createPacket(8011);
        packet.writeLong(id);
        packet.writeBoolean(flag);
        if (!flag) {
            packet.writeLong(longValue);
        }
        packet.writeBoolean(flag2);
        if (!flag2) {
            packet.writeLong(longValue2);
        }
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest8014(long id, boolean flag, boolean flag2, long longValue) {
        // Uses the nested options of 8043, then adds a closing false that is written in every
        // branch. For example, flag false gives long, false, false.
        OutgoingMessage packet = PacketHandler.createPacket(8014);
        packet.writeLong(id);
        packet.writeBoolean(flag);
        if (flag) {
            packet.writeBoolean(flag2);
            if (!flag2) {
                packet.writeLong(longValue);
            }
        }
        packet.writeBoolean(false);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    /*
     * Items reader.
     */
    public static void readItems(Packet packet) {
        // The outer byte counts zones. Each zone holds an int zone id and then three lists in
        // fixed order: entries to parse, state updates and removals. Counts are signed bytes, so
        // 0, or any value above 127, reads as an empty list.
        byte outer = packet.readByte();
        for (int i = 0; i < outer; i++) {
            int zone = packet.readInt();
            byte inner = packet.readByte();
            if (inner > 0) {
                for (int j = 0; j < inner; j++) {
                    byte typeCode = packet.readByte();
                    // The range check is inclusive: 81 and 100 take the skip branch, while 80 and
                    // 101 go to readItem. The skip branch reads a fixed seven-field sequence that
                    // must match the server's layout exactly.
                    if (typeCode < 81 || typeCode > 100) {
                        Actor.getInstance().itemStore.readItem(zone, packet);
                    } else {
                        // Type codes 81..100 are skipped field by field.
                        packet.readLong();
                        packet.readInt();
                        packet.readByte();
                        packet.readInt();
                        packet.readString();
                        packet.readShort();
                        packet.readInt();
                    }
                }
            }
            byte tail = packet.readByte();
            if (tail > 0) {
                for (int k = 0; k < tail; k++) {
                    // Each state update is an item id, a short state and an int stored as iconId,
                    // applied in place to the item found in itemStore.
                    long itemId = packet.readLong();
                    short state = packet.readShort();
                    int pos = packet.readInt();
                    Item item = Actor.getInstance().itemStore.getItem(itemId);
                    item.state = state;
                    item.iconId = pos;
                }
            }
            // The removal list gives long ids, and each one is removed from itemStore.
            byte flatMaybe = packet.readByte();
            if (flatMaybe > 0) {
                for (int m = 0; m < flatMaybe; m++) {
                    long itemId = packet.readLong();
                    Actor.getInstance().itemStore.removeItem(itemId);
                }
            }
        }
        // The bag screen refreshes once, after every zone has been read.
        MapScene.bagScreen.refreshItems();
    }

    public static void sendRequest7609(int value32) {
        // Carries one int; the 7609 reply goes to zodiacScreen.onUpgradeResult.
        OutgoingMessage packet = PacketHandler.createPacket(7609);
        packet.writeInt(value32);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest8707(long id) {
        // Sends only the id; the 8707 reply updates the fourth guild slot.
        OutgoingMessage packet = PacketHandler.createPacket(8707);
        packet.writeLong(id);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest8012(long id, int value32) {
        // Carries a long and then an int, not a short; the 8012 reply goes to
        // mailPanel.onSlotsReply.
        OutgoingMessage packet = PacketHandler.createPacket(8012);
        packet.writeLong(id);
        packet.writeInt(value32);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest8020(long id, int value16, long longValue) {
        // Uses the 8035 layout; the 8020 reply goes to buildingPanel.onRerollReply.
        OutgoingMessage packet = PacketHandler.createPacket(8020);
        packet.writeLong(id);
        packet.writeShort(value16);
        packet.writeLong(longValue);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest8029(long id, long longValue) {
        // Two longs; the 8029 reply goes to gemScreen.onStatsResult.
        OutgoingMessage packet = PacketHandler.createPacket(8029);
        packet.writeLong(id);
        packet.writeLong(longValue);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    /*
     * Grade list reader.
     */
    public static void readGeneralList(Packet packet) {
        // Grade.grades is cleared and Grade.none is added back before the server's grades, so the
        // list ends up with count plus one entries. For example, a count byte of 5 leaves six
        // grades.
        List gradeList = Grade.grades;
        gradeList.clear();
        gradeList.add(Grade.none);
        byte count = packet.readByte();
        for (int i = 0; i < count; i++) {
            // Fourteen fields per grade, read in this exact order and passed to the Grade
            // constructor in the same order.
            byte gradeLevel = packet.readByte();
            String gradeName = packet.readString();
            int requiredField = packet.readInt();
            int saleField = packet.readInt();
            byte primaryStat = packet.readByte();
            byte secondaryStat = packet.readByte();
            int buyLimit = packet.readInt();
            short firstWeaponId = packet.readShort();
            short secondWeaponId = packet.readShort();
            short thirdWeaponId = packet.readShort();
            short firstCount = packet.readShort();
            short secondCount = packet.readShort();
            short thirdCount = packet.readShort();
            byte weaponType = packet.readByte();
            gradeList.add(new Grade(gradeLevel, gradeName, requiredField, saleField, primaryStat, secondaryStat,
                    buyLimit, firstWeaponId, secondWeaponId, thirdWeaponId, firstCount, secondCount, thirdCount, weaponType));
        }
        // Sorting uses Grade's natural order, so where Grade.none ends up depends on that
        // comparison.
        Collections.sort(gradeList);
    }

    public static void sendRequest8706(long id) {
        // Sends only the id; the 8706 reply updates the third guild slot.
        OutgoingMessage packet = PacketHandler.createPacket(8706);
        packet.writeLong(id);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest8039(long id, int value32) {
        // The 8039 reply goes to questPanel.onRecruited.
        OutgoingMessage packet = PacketHandler.createPacket(8039);
        packet.writeLong(id);
        // The value goes out as a 4-byte int, like the other int senders.
        packet.writeInt(value32);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest8007(long id, int value16, long longValue) {
        // Uses the 8035 layout; the 8007 reply goes to buildingPanel.onEnhanceReply.
        OutgoingMessage packet = PacketHandler.createPacket(8007);
        packet.writeLong(id);
        packet.writeShort(value16);
        packet.writeLong(longValue);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest8016(long id, long longValue) {
        // Two longs; the 8016 reply is passed to both questPanel and playerPanel.
        OutgoingMessage packet = PacketHandler.createPacket(8016);
        packet.writeLong(id);
        packet.writeLong(longValue);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest8705(long id) {
        // Sends only the id; the 8705 reply updates the second guild slot.
        OutgoingMessage packet = PacketHandler.createPacket(8705);
        packet.writeLong(id);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest8015(long id, int value16) {
        // Long, then short; the 8015 reply goes to questPanel.onEntriesReceived.
        OutgoingMessage packet = PacketHandler.createPacket(8015);
        packet.writeLong(id);
        packet.writeShort(value16);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest8704(long id) {
        // Sends only the id; the 8704 reply updates the first guild slot.
        OutgoingMessage packet = PacketHandler.createPacket(8704);
        packet.writeLong(id);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest8027(long id, int value16) {
        // Long, then short; the 8027 reply goes to questPanel.onDetailReceived.
        OutgoingMessage packet = PacketHandler.createPacket(8027);
        packet.writeLong(id);
        packet.writeShort(value16);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest8030(long id) {
        // Sends only the id; the 8030 reply goes to GemSocketScreen.handleMergeResult.
        OutgoingMessage packet = PacketHandler.createPacket(8030);
        packet.writeLong(id);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest8047(long id, int value32) {
        // Long, then int; the 8047 reply goes to playerPanel.onRewardMessage.
        OutgoingMessage packet = PacketHandler.createPacket(8047);
        packet.writeLong(id);
        packet.writeInt(value32);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest8025(long id) {
        // Sends only the id; the 8025 reply goes to questPanel.onListReceived.
        OutgoingMessage packet = PacketHandler.createPacket(8025);
        packet.writeLong(id);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest8023(long id) {
        // Sends only the id; the 8023 reply goes to buildingPanel.onClearCooldownReply.
        OutgoingMessage packet = PacketHandler.createPacket(8023);
        packet.writeLong(id);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest8046(long id) {
        // Sends only the id; the 8046 reply goes to playerPanel.onRewardMessage.
        OutgoingMessage packet = PacketHandler.createPacket(8046);
        packet.writeLong(id);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest8080(long id) {
        // Sends only the id; the 8080 reply goes to battlePanel.onFormationData.
        OutgoingMessage packet = PacketHandler.createPacket(8080);
        packet.writeLong(id);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendLoadGeneralList(long id) {
        // Sends 8024 with its own loading text instead of the shared one. The 8024 reply rebuilds
        // Card.all inside dispatch.
        OutgoingMessage packet = PacketHandler.createPacket(8024);
        packet.writeLong(id);
        sendBuilderWithMessage(packet, "\u52a0\u8f7d\u6b66\u5c06\u5217\u8868");
    }

    public static void sendRequest8031(long id) {
        // Sends only the id; the 8031 reply goes to playerPanel.onListUpdate.
        OutgoingMessage packet = PacketHandler.createPacket(8031);
        packet.writeLong(id);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    public static void sendRequest7805(long id) {
        // Sends only the id; the 7805 reply goes to playerPanel.readGeneralInfo.
        OutgoingMessage packet = PacketHandler.createPacket(7805);
        packet.writeLong(id);
        sendBuilderWithMessage(packet, "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u2026");
    }

    static {
        // All five tables are created once when the class loads. Packet 8053 fills stringTable,
        // tierColors and textTable using byte keys.
        stringTable = new MountAttributeNames();
        tierColors = new ClassIconMap();
        textTable = new ClassNameMap();
        unusedTable = new ArmyNameMap();
        defaultHandler = new CurrencyNameMap();
    }
}
