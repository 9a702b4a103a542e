/*
 * Manages relations of types 1 and 2 for the mentor screen. Static senders build packets 7100 to
 * 7107, and most of them also open a loading dialog. handleRelationPacket dispatches the replies,
 * updating the panel's firstGroup (type 1) and secondGroup (type 2) and showing toasts. The
 * instance fields relationType and targetName carry state between sendRelationRequest, the 7106
 * reply, RelationConfirmListener and the 7100 reply. A second request sent before the first reply
 * therefore overwrites them.
 */
package com.solnonia.mount;

import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.data.RoleData;
import com.solnonia.mail.MailHandler;
import com.solnonia.mentor.ApprenticeDetailPanel;
import com.solnonia.mentor.MentorPanel;
import com.solnonia.mentor.MentorScreen;
import com.solnonia.session.MessageBox;
import com.solnonia.throttle.VisitLimiter;
import com.solnonia.ui.GameUtil;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.net.Packet;

import java.util.ArrayList;

public final class RelationManager {
    /**
     * Holds the type from the last sendRelationRequest, and stays -1 until one is made. The 7106
     * and 7100 replies and RelationConfirmListener read it.
     */
    public byte relationType = -1;
    public String targetName = "";
    public static final RelationManager INSTANCE = new RelationManager();

    /**
     * Unlike the other senders, this uses PacketHub.sendBuilder and opens no loading dialog; the
     * 7107 reply closes all dialogs.
     */
    public static void requestFriendList() {
        PacketHub.sendBuilder(PacketHandler.createPacket(7107));
    }

    /**
     * The 7102 reply removes the selected entry on success and closes the loading dialog opened
     * here.
     */
    public static void removeRelation(byte type, long id) {
        OutgoingMessage message = PacketHandler.createPacket(7102);
        message.writeByte(type);
        message.writeLong(id);
        ConnectionManager.sendToGame(message);
        MessageDialog.showLoading();
    }

    /**
     * Requests the whole list for one type; applyRelationList handles the 7103 reply.
     */
    public static void refreshRelationList(byte type, long id) {
        OutgoingMessage message = PacketHandler.createPacket(7103);
        message.writeByte(type);
        message.writeLong(id);
        ConnectionManager.sendToGame(message);
        MessageDialog.showLoading();
    }

    /**
     * Final add step. It is called from the 7106 reply when no relation exists and from
     * RelationConfirmListener after the player confirms. The 7100 reply closes the dialog.
     */
    public static void addRelation(byte type, String name) {
        OutgoingMessage message = PacketHandler.createPacket(7100);
        message.writeByte(type);
        message.writeString(name);
        ConnectionManager.sendToGame(message);
        MessageDialog.showLoading();
    }

    /**
     * Rebuilds one list in place from a 7103 reply. If the leading byte is 0, the list type, entry
     * count, an optional version and then count entries follow. Any other leading byte is followed
     * by an error string, which is shown as a toast.
     */
    private static void applyRelationList(Packet packet) {
        if (packet.readByte() == 0) {
            MentorScreen screen = MapScene.mentorScreen;
            MentorPanel panel = screen.mentorPanel;
            byte listType = packet.readByte();
            short count = packet.readShort();
            // The version long is read only when stateFor returns a limiter; with no limiter, the
            // next bytes are read as the first entry's name.
            VisitLimiter limiter = screen.mentorPanel.stateFor(listType);
            if (limiter != null) {
                limiter.setVersion(packet.readLong());
            }
            ArrayList group;
            ApprenticeDetailPanel panelItem;
            RoleData info;
            int index;
            // Any listType other than 1 fills secondGroup, while the trimming switch below acts
            // only for 1 and 2.
            if (listType == 1) {
                group = panel.firstGroup;
            } else {
                group = panel.secondGroup;
            }
            // Reuse existing entries where possible, create the rest
            for (int i = 0; i < count; i++) {
                // Panels are reused by position, so entry i overwrites the RoleData already at
                // index i. Missing panels are created with icons 896 and 897 and appended.
                if (i < group.size()) {
                    panelItem = (ApprenticeDetailPanel) group.get(i);
                    info = panelItem.getInfo();
                } else {
                    info = new RoleData();
                    panelItem = new ApprenticeDetailPanel();
                    panelItem.setIcons(896, 897);
                    panelItem.setInfo(info);
                    group.add(panelItem);
                }
                info.attackType = listType;
                info.name = packet.readString();
                info.roleId = packet.readLong();
                info.level = packet.readInt();
                info.profession = packet.readByte();
                info.unlocked = packet.readBoolean();
                // When unlocked is false, a timestamp follows and is stored in exp. daysSince
                // turns it into days: one day or less uses a fixed string, and more is clamped to
                // 3 before indexing chineseDigits. The index is therefore 2 or 3, e.g. 5 days
                // becomes 3.
                if (!info.unlocked) {
                    info.exp = packet.readLong();
                    long daysOffline = GameUtil.daysSince(info.exp);
                    if (daysOffline > 1L) {
                        if (daysOffline > 3L) {
                            daysOffline = 3L;
                        }
                        info.iconPath = "\u79bb\u7ebf" + GameUtil.chineseDigits[(int) daysOffline] + "\u5929";
                    } else {
                        info.iconPath = "\u4e0d\u5728\u7ebf";
                    }
                }
                // The extra boolean is read only for type 1 because && short-circuits. True
                // attaches the item's menu when one exists; every other case shows buttons for
                // listType.
                if ((listType == 1) && (packet.readBoolean())) {
                    if (panelItem.getMenu() != null) {
                        panelItem.addChild(panelItem.getMenu());
                    }
                } else {
                    panelItem.showButtons(listType);
                }
            }
            // Drop entries beyond the received count
            switch (listType) {
                case 1:
                    // Removes from the end down to count, e.g. size 5 and count 3 removes indexes
                    // 4 then 3; a count of 0 empties the list.
                    if (panel.firstGroup.size() > count) {
                        index = panel.firstGroup.size();
                        while (--index >= count) {
                            panel.firstGroup.remove(index);
                        }
                    }
                    break;
                case 2:
                    if (panel.secondGroup.size() > count) {
                        index = panel.secondGroup.size();
                        while (--index >= count) {
                            panel.secondGroup.remove(index);
                        }
                    }
                    break;
            }
            // The list is re-sorted only while the mentor screen is shown. The chat and mail views
            // are refreshed only when they are visible.
            if (screen.isVisible()) {
                panel.sortAndRefresh(listType);
            }
            if (MapScene.chatManager.isVisible()) {
                MapScene.chatManager.setEntries(group);
            }
            if (MailHandler.getInstance().isVisible()) {
                MapScene.mentorScreen.detailPanel.loadList(listType);
            }
        } else {
            ToastQueue.showToast(packet.readString());
        }
        // Runs after both success and failure, closing the dialog opened by the sender.
        MessageDialog.hideLoading();
    }

    /**
     * First step of adding a relation. It stores type and name for the later replies and sends
     * only the name as a 7106 check, whose reply decides whether to add at once or ask first.
     */
    public final void sendRelationRequest(byte type, String name) {
        this.relationType = type;
        this.targetName = name;
        String targetName = this.targetName;
        OutgoingMessage message = PacketHandler.createPacket(7106);
        message.writeString(targetName);
        ConnectionManager.sendToGame(message);
        MessageDialog.showLoading();
    }

    /**
     * Returns false for ids it does not handle, so the caller can pass the packet on.
     */
    public final boolean handleRelationPacket(Packet packet) {
        boolean handled = true;
        switch (packet.getId()) {
            // Passes the success flag, message and type to the status bar; this branch leaves the
            // loading dialog as it is.
            case 7101: {
                boolean isSuccess = packet.readBoolean();
                byte resultType = packet.readByte();
                String resultMessage = packet.readString();
                MapScene.mentorScreen.statusBar.addFriend(isSuccess, resultMessage, resultType);
                break;
            }

            // On success, builds a new panel from the same entry layout applyRelationList reads,
            // but without the type-1 menu boolean. It is added to the list for the stored
            // relationType. For any other stored type, only a generic toast is shown and the panel
            // is dropped.
            case 7100: {
                MentorPanel panel = MapScene.mentorScreen.mentorPanel;
                if (packet.readByte() == 0) {
                    ApprenticeDetailPanel panelItem = new ApprenticeDetailPanel();
                    panelItem.setIcons(896, 897);
                    RoleData info = new RoleData();
                    panelItem.setInfo(info);
                    info.attackType = packet.readByte();
                    info.name = packet.readString();
                    info.roleId = packet.readLong();
                    info.level = packet.readInt();
                    info.profession = packet.readByte();
                    info.unlocked = packet.readBoolean();
                    if (!info.unlocked) {
                        info.exp = packet.readLong();
                        long daysOffline = GameUtil.daysSince(info.exp);
                        if (daysOffline > 1L) {
                            if (daysOffline > 3L) {
                                daysOffline = 3L;
                            }
                            info.iconPath = "\u79bb\u7ebf" + GameUtil.chineseDigits[(int) daysOffline] + "\u5929";
                        } else {
                            info.iconPath = "\u4e0d\u5728\u7ebf";
                        }
                    }
                    panelItem.showButtons(info.attackType);
                    // The target list follows the stored relationType, not the type read from the
                    // packet.
                    if (this.relationType == 1) {
                        panel.firstGroup.add(panelItem);
                        // The first entry with the same name is removed from the other list.
                        // Breaking right after remove stops the scan before indexes shift.
                        for (int i = 0; i < panel.secondGroup.size(); i++) {
                            ApprenticeDetailPanel peer = (ApprenticeDetailPanel) panel.secondGroup.get(i);
                            if (peer.getInfo().name.equals(info.name)) {
                                panel.secondGroup.remove(peer);
                                break;
                            }
                        }
                        MapScene.mentorScreen.selectMenuItem(this.relationType);
                        ToastQueue.showToast("\u5efa\u7acb\u597d\u53cb\u6210\u529f");
                    } else if (this.relationType == 2) {
                        panel.secondGroup.add(panelItem);
                        for (int i = 0; i < panel.firstGroup.size(); i++) {
                            ApprenticeDetailPanel peer = (ApprenticeDetailPanel) panel.firstGroup.get(i);
                            if (peer.getInfo().name.equals(info.name)) {
                                panel.firstGroup.remove(peer);
                                break;
                            }
                        }
                        MapScene.mentorScreen.selectMenuItem(this.relationType);
                        ToastQueue.showToast("\u5efa\u7acb\u9ed1\u540d\u5355\u6210\u529f");
                    } else {
                        ToastQueue.showToast("\u64cd\u4f5c\u6210\u529f\uff01");
                    }
                } else {
                    ToastQueue.showToast(packet.readString());
                }
                MessageDialog.hideLoading();
                break;
            }

            case 7102:
                // Byte 1 means failure with a message. Any other value removes the selected entry
                // of the open popup menu's type.
                if (packet.readByte() == 1) {
                    ToastQueue.showToast(packet.readString());
                } else {
                    ToastQueue.showToast("\u5220\u9664\u5173\u7cfb\u6210\u529f!");
                    MapScene.mentorScreen.mentorPanel.removeSelected(MapScene.mentorScreen.popupMenu.menuType);
                }
                MessageDialog.hideLoading();
                break;

            case 7103:
                applyRelationList(packet);
                break;

            case 7104:
                // If the leading byte is 0, a result type follows: 1 and 4 carry a message, 3
                // removes the selected type-1 entry, and 0 and 4 refresh the selected entry. Other
                // types only close the dialog. A nonzero leading byte carries an error message.
                if (packet.readByte() == 0) {
                    byte resultType = packet.readByte();
                    if (resultType == 1) {
                        ToastQueue.showToast(packet.readString());
                    } else {
                        if (resultType == 3) {
                            ToastQueue.showToast("\u8be5\u73a9\u5bb6\u5df2\u7ecf\u4e0d\u5b58\u5728!");
                            MapScene.mentorScreen.mentorPanel.removeSelected((byte) 1);
                        } else if (resultType == 0) {
                            MapScene.mentorScreen.mentorPanel.refreshSelected();
                        } else if (resultType == 4) {
                            ToastQueue.showToast(packet.readString());
                            MapScene.mentorScreen.mentorPanel.refreshSelected();
                        }
                    }
                } else {
                    ToastQueue.showToast(packet.readString());
                }
                MessageDialog.hideLoading();
                break;

            // Reply to sendRelationRequest. On success, a boolean says whether the target already
            // has a relation, and if so its type follows. The same type as requested shows a
            // duplicate toast. A different type opens an OK/Cancel box that can send addRelation
            // through RelationConfirmListener.
            case 7106:
                if (packet.readByte() == 0) {
                    if (packet.readBoolean()) {
                        byte existingType = packet.readByte();
                        String message = "";
                        // If the stored type is neither 1 nor 2, the message stays empty and an
                        // empty toast is shown.
                        if (existingType == this.relationType) {
                            switch (this.relationType) {
                                case 1:
                                    message = "\u5bf9\u65b9\u5df2\u7ecf\u662f\u4f60\u7684\u597d\u53cb,\u4e0d\u80fd\u91cd\u590d\u6dfb\u52a0!";
                                    break;

                                case 2:
                                    message = "\u5bf9\u65b9\u5df2\u7ecf\u5728\u4f60\u7684\u9ed1\u540d\u5355,\u4e0d\u80fd\u91cd\u590d\u6dfb\u52a0!";
                                    break;
                            }
                            ToastQueue.showToast(message);
                        } else {
                            switch (existingType) {
                                case 1:
                                    message = "\u5bf9\u65b9\u5df2\u7ecf\u662f\u4f60\u7684\u597d\u53cb,\u662f\u5426\u6dfb\u52a0\u8fdb\u9ed1\u540d\u5355?";
                                    break;

                                case 2:
                                    message = "\u5bf9\u65b9\u5df2\u7ecf\u5728\u4f60\u7684\u9ed1\u540d\u5355,\u662f\u5426\u6dfb\u52a0\u4e3a\u597d\u53cb?";
                                    break;
                            }
                            MessageBox messageBox = new MessageBox();
                            messageBox.showOkCancel(message, new RelationConfirmListener(this));
                            messageBox.showCentered();
                        }
                    } else {
                        // The break skips hideLoading, so the dialog that addRelation has just
                        // opened stays up until the 7100 reply closes it.
                        addRelation(this.relationType, this.targetName);
                        break;
                    }
                } else {
                    ToastQueue.showToast(packet.readString());
                }
                MessageDialog.hideLoading();
                break;

            // Reply to requestFriendList; all dialogs close before the friend panel reads the
            // packet.
            case 7107:
                MessageDialog.hideAll();
                MapScene.friendPanel.handleInviteChat(packet);
                break;

            default:
                handled = false;
                break;
        }

        return handled;
    }
}
