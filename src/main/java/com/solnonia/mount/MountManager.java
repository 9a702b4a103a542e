/*
 * Sends mount requests to the game server and applies the replies to MountState and to the mount
 * screen held in MapScene.spiritScreen. Each static request method builds a packet with an id from
 * 7604 to 7608, sends it and shows the loading dialog. handleMessage, reached through INSTANCE,
 * dispatches the reply with the same id, and every handled branch hides the dialog again. Replies
 * must be read field by field in the server's order, because earlier fields such as status,
 * hasMount or the train type decide what follows. The mount info and mount page replies share the
 * cell list and the rule that every seven stars unlock one more cell.
 */
package com.solnonia.mount;

import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.data.Actor;
import com.solnonia.data.SpiritInfo;
import com.solnonia.spirit.ArenaCell;
import com.solnonia.ui.MountState;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Logger;

public final class MountManager {
    /**
     * Single shared instance. The constructor is private, so handleMessage is only reached through
     * it.
     */
    public static final MountManager INSTANCE = new MountManager();
    /**
     * Filled from the mount info reply, using the flag that follows the mount level.
     */
    boolean mountFlag = false;

    private MountManager() {
    }

    /**
     * Asks for the full mount record. The 7604 reply goes to handleMountInfo, which hides the
     * loading dialog shown here.
     */
    public static void requestMountInfo() {
        Logger.log("获取坐骑属性...");
        ConnectionManager.INSTANCE.sendToGame(PacketHandler.createPacket(7604));
        MessageDialog.showLoading();
    }

    /**
     * The 7608 reply carries no new state, so on success handleMessage flips MountState.riding
     * itself.
     */
    public static void requestRideOrRest(byte state) {
        OutgoingMessage message = PacketHandler.createPacket(7608);
        message.writeByte(state);
        Logger.log("骑乘还是休息:" + state);
        ConnectionManager.INSTANCE.sendToGame(message);
        MessageDialog.showLoading();
    }

    /**
     * The value byte is written only for train type 0. This matches the 7606 reply, which carries
     * a new mount level only for that type.
     */
    public static void requestTrain(byte trainType, int value) {
        OutgoingMessage message = PacketHandler.createPacket(7606);
        message.writeByte(trainType);
        if (trainType == 0) {
            message.writeByte(value);
        }

        Logger.log("坐骑培养类型:" + trainType);
        ConnectionManager.INSTANCE.sendToGame(message);
        MessageDialog.showLoading();
    }

    /**
     * The 7607 reply does not echo this id, so the handler reads the style back from the selected
     * cell.
     */
    public static void requestChangeStyle(int styleId) {
        OutgoingMessage message = PacketHandler.createPacket(7607);
        message.writeInt(styleId);
        Logger.log("请求变换坐骑的样式id:" + styleId);
        ConnectionManager.INSTANCE.sendToGame(message);
        MessageDialog.showLoading();
    }

    /**
     * Asks for the list of owned mount styles. The reply goes to handleMountPage.
     */
    public static void requestMountPage() {
        ConnectionManager.INSTANCE.sendToGame(PacketHandler.createPacket(7605));
        MessageDialog.showLoading();
    }

    /**
     * Status zero means the mount record follows; any other status means only an error string
     * follows. Values are stored in the screen's shared SpiritInfo and shown as two label columns:
     * current bonuses on the left and next-level bonuses on the right.
     */
    private void handleMountInfo(Packet packet) {
        byte status = packet.readByte();
        if (status == 0) {
            MountState.hasMount = packet.readBoolean();
            Logger.log("是否有坐骑:" + MountState.hasMount);
            // Without a mount the packet ends after this flag, so the method stops reading and
            // hides the loading dialog itself.
            if (!MountState.hasMount) {
                MessageDialog.hideLoading();
                return;
            }

            MountState.mountLevel = packet.readByte();
            this.mountFlag = packet.readBoolean();
            SpiritInfo info = MapScene.spiritScreen.itemData;
            if (MountState.hasMount) {
                // The assignment stores the riding flag and branches on it in one step. The label
                // gets one text while riding and the other while not, the same pair the 7608 reply
                // uses.
                if (MountState.riding = packet.readBoolean()) {
                    MapScene.spiritScreen.statusLabel.setText("休息");
                } else {
                    MapScene.spiritScreen.statusLabel.setText("出战");
                }

                info.styleId = packet.readInt();
                info.exp = packet.readInt();
                info.stars = packet.readByte();
                // Stars are stored before refreshPageItems runs, because it derives the unlocked
                // cells from them.
                MapScene.spiritScreen.setSlotCount(info.stars);
                refreshPageItems();
                info.totalExp = packet.readInt();
                info.coinTrainCost = packet.readShort();
                info.coinTrainExp = packet.readShort();
                info.goldTrainCost = packet.readShort();
                info.goldTrainExp = packet.readShort();
                info.critBonus = packet.readByte();
                info.strBonus = packet.readShort();
                info.intBonus = packet.readShort();
                info.agiBonus = packet.readShort();
                info.vitBonus = packet.readShort();
                String[] bonusTexts;
                // Labels in leftItems are reused by position and only missing ones are created, so
                // repeated replies never grow the list past four.
                int i = (bonusTexts = new String[]{"力量:" + info.strBonus, "智力:" + info.intBonus, "敏捷:" + info.agiBonus, "生命:" + info.vitBonus}).length;

                byte j;
                for (j = 0; j < i; ++j) {
                    RichTextView label;
                    if (j < MapScene.spiritScreen.leftItems.size()) {
                        label = (RichTextView) MapScene.spiritScreen.leftItems.get(j);
                    } else {
                        label = new RichTextView();
                        MapScene.spiritScreen.leftItems.add(label);
                    }

                    label.layoutWithFont(FontCache.getDefault(), bonusTexts[j], 140);
                }

                // a zero next-level bonus means the current bonus is kept
                info.nextStr = packet.readShort();
                // For example, strBonus 30 with a zero read leaves nextStr at 30, so both columns
                // show 30.
                info.nextStr = info.nextStr == 0 ? info.strBonus : info.nextStr;
                info.nextInt = packet.readShort();
                info.nextInt = info.nextInt == 0 ? info.intBonus : info.nextInt;
                info.nextAgi = packet.readShort();
                info.nextAgi = info.nextAgi == 0 ? info.agiBonus : info.nextAgi;
                info.nextVit = packet.readShort();
                info.nextVit = info.nextVit == 0 ? info.vitBonus : info.nextVit;
                String[] nextTexts;
                int nextCount = (nextTexts = new String[]{"力量:" + info.nextStr, "智力:" + info.nextInt, "敏捷:" + info.nextAgi, "生命:" + info.nextVit}).length;

                // i is reused here as the right-column index after serving as the left-column
                // count. rightItems follows the same reuse-or-create rule.
                for (i = 0; i < nextCount; ++i) {
                    RichTextView label;
                    if (i < MapScene.spiritScreen.rightItems.size()) {
                        label = (RichTextView) MapScene.spiritScreen.rightItems.get(i);
                    } else {
                        label = new RichTextView();
                        MapScene.spiritScreen.rightItems.add(label);
                    }

                    label.layoutWithFont(FontCache.getDefault(), nextTexts[i], 140);
                }

                Logger.log("坐骑属性:|是否骑乘:" + MountState.riding + "|当前坐骑样式Id:" + info.styleId + "|当前经验:" + info.exp + "|当前星数:" + info.stars + "|总经验:" + info.totalExp + "|银币培训(需消耗银币):" + info.coinTrainCost + "|银币培训(获得经验)" + info.coinTrainExp + "|金币培训(需消耗金币)" + info.goldTrainCost + "|金币培训(获得经验)" + info.goldTrainExp + "|超级金币培训(获得经验):" + info.superGoldExp + "|小暴击:" + info.critBonus + "|力量加成:" + info.strBonus + "|智力加成:" + info.intBonus + "|敏捷加成:" + info.agiBonus + "|气血加成:" + info.vitBonus + "|下一级力量加成:" + info.nextStr + "|下一级智力加成:" + info.nextInt + "|下一级敏捷加成:" + info.nextAgi + "|下一级气血加成:" + info.nextVit);
                // Passes stars divided by 7 using integer division, so 15 stars give 2.
                MapScene.spiritScreen.showAmount(MapScene.spiritScreen.itemData.stars / 7);
                MapScene.spiritScreen.placeItems(MapScene.spiritScreen.leftItems, 60);
                MapScene.spiritScreen.placeItems(MapScene.spiritScreen.rightItems, 507);
                // The style id goes to the actor as well as to the preview panel.
                Actor.getInstance().styleId = info.styleId;
                MapScene.spiritScreen.gridPanel.setStyle(info.styleId);
                MapScene.spiritScreen.progressBar.setProgress((long) info.exp, (long) info.totalExp);
                MapScene.spiritScreen.gridPanel.setActive(true);
            }
        } else {
            // A nonzero status carries only an error string, which is shown as a toast.
            ToastQueue.showToast(packet.readString());
        }

        MessageDialog.hideLoading();
    }

    /**
     * Restyles cells from the cellIndex each one already holds and reads no packet, so it depends
     * on cardList having been filled by an earlier mount page reply. Cells at an index up to stars
     * / 7 are shown; cells past that are not hidden here.
     */
    private static void refreshPageItems() {
        // every 7 stars unlocks one more mount cell
        int lastUnlocked = MapScene.spiritScreen.itemData.stars / 7;
        // Java division truncates toward zero, so -3 / 7 is 0 and would unlock the first cell.
        // Forcing -1 keeps show() from being called for any cell.
        if (MapScene.spiritScreen.itemData.stars < 0) {
            lastUnlocked = -1;
        }

        // tabIndex is the mount count. Missing cells are appended so that each list position
        // matches its loop index.
        for (byte index = 0; index < MapScene.spiritScreen.tabIndex; ++index) {
            ArenaCell cell;
            if (index < MapScene.spiritScreen.cardList.size()) {
                cell = (ArenaCell) MapScene.spiritScreen.cardList.get(index);
            } else {
                cell = new ArenaCell();
                MapScene.spiritScreen.cardList.add(cell);
            }

            cell.setStyle(cell.cellIndex);
            if (index <= lastUnlocked) {
                cell.show();
            }
        }

    }

    /**
     * A count of zero or less changes nothing beyond mountCount; the loading dialog is hidden
     * either way.
     */
    private static void handleMountPage(Packet packet) {
        // tabIndex takes the mount count from the reply, and one int style id per mount follows
        // it.
        MapScene.spiritScreen.tabIndex = packet.readByte();
        if (MapScene.spiritScreen.tabIndex > 0) {
            Logger.log("坐骑数量:" + MapScene.spiritScreen.tabIndex);
            // The page count is the mount count divided by four, rounded up: 4 gives 1, 5 gives 2,
            // 8 gives 2 and 9 gives 3.
            if (MapScene.spiritScreen.tabIndex <= 4) {
                MapScene.spiritScreen.pageIndex = 1;
            } else if (MapScene.spiritScreen.tabIndex % 4 > 0) {
                MapScene.spiritScreen.pageIndex = MapScene.spiritScreen.tabIndex / 4 + 1;
            } else {
                MapScene.spiritScreen.pageIndex = MapScene.spiritScreen.tabIndex / 4;
            }

            Logger.log("坐骑要分几页显示:" + MapScene.spiritScreen.pageIndex);
            // Uses the same unlock rule as refreshPageItems, so with 15 stars cells 0 to 2 are
            // shown.
            int lastUnlocked = MapScene.spiritScreen.itemData.stars / 7;
            if (MapScene.spiritScreen.itemData.stars < 0) {
                lastUnlocked = -1;
            }

            for (byte index = 0; index < MapScene.spiritScreen.tabIndex; ++index) {
                ArenaCell cell;
                if (index < MapScene.spiritScreen.cardList.size()) {
                    cell = (ArenaCell) MapScene.spiritScreen.cardList.get(index);
                } else {
                    cell = new ArenaCell();
                    MapScene.spiritScreen.cardList.add(cell);
                }

                // The id read here is the cellIndex that refreshPageItems and the 7607 reply use
                // later.
                cell.cellIndex = packet.readInt();
                cell.setStyle(cell.cellIndex);
                if (index <= lastUnlocked) {
                    cell.show();
                }
            }

            // Drops cells left over from a longer earlier list, walking down from the end. With
            // size 6 and count 4, indexes 5 and 4 are removed.
            if (MapScene.spiritScreen.cardList.size() > MapScene.spiritScreen.tabIndex) {
                for (int index = MapScene.spiritScreen.cardList.size(); --index >= MapScene.spiritScreen.tabIndex; ) {
                    MapScene.spiritScreen.cardList.remove(index);
                }
            }

            // Resets to the first page before the arena screen rebuilds its cells from the trimmed
            // list.
            MapScene.spiritScreen.selectedPage = 0;
            MapScene.spiritScreen.arenaScreen.refreshCells();
        }
        MessageDialog.hideLoading();
    }

    /**
     * Returns true for ids 7604 to 7608. For any other id it reads nothing from the packet and
     * returns false.
     */
    public final boolean handleMessage(Packet packet) {
        boolean handled = true;
        switch (packet.getId()) {
            case 7604:
                this.handleMountInfo(packet);
                break;
            case 7605:
                handleMountPage(packet);
                break;
            case 7606:
                // On success the training reply holds the train type, the small and big crit
                // counts, a mount level for type 0 only, a skip flag and the gained exp. On
                // failure it holds an error string.
                byte result = packet.readByte();
                if (result == 0) {
                    byte trainType = packet.readByte();
                    byte smallCrits = packet.readByte();
                    byte bigCrits = packet.readByte();
                    if (smallCrits > 0) {
                        ToastQueue.showToast("出现小暴击" + smallCrits + "次");
                    }

                    if (bigCrits > 0) {
                        ToastQueue.showToast("出现大暴击" + bigCrits + "次");
                    }

                    if (trainType == 0) {
                        MountState.mountLevel = packet.readByte();
                        MapScene.spiritScreen.gridPanel.update();
                    }

                    // The gained exp is always read and announced in the toast. It is added to the
                    // stored exp and the progress bar only when the flag is false.
                    boolean skipExp = packet.readBoolean();
                    int gainedExp = packet.readInt();
                    if (!skipExp) {
                        MapScene.spiritScreen.itemData.exp += gainedExp;
                        MapScene.spiritScreen.progressBar.setProgress((long) MapScene.spiritScreen.itemData.exp, (long) MapScene.spiritScreen.itemData.totalExp);
                    }

                    ToastQueue.showToast("培养成功,获得经验" + gainedExp);
                } else {
                    String error = packet.readString();
                    System.out.println("============错误消息:" + error);
                    ToastQueue.showToast(error);
                }

                MessageDialog.hideLoading();
                break;
            case 7607:
                // Status 1 means failure and carries a message. Any other value is success and
                // carries no style id.
                if (packet.readByte() == 1) {
                    ToastQueue.showToast(packet.readString());
                } else {
                    int styleId;
                    // The new style is taken from the currently selected cell, so selectedCell
                    // must still be the cell whose id was sent in requestChangeStyle.
                    Logger.log("新的坐骑动画id:" + (styleId = MapScene.spiritScreen.selectedCell.cellIndex));
                    Actor.getInstance().styleId = styleId;
                    MapScene.spiritScreen.gridPanel.setStyle(styleId);
                }

                MessageDialog.hideLoading();
                break;
            case 7608:
                // Only a success status leads to the local toggle, since the reply carries no
                // state. The label is then set the same way as in handleMountInfo.
                if (packet.readByte() == 0) {
                    ToastQueue.showToast("切换成功!");
                    MountState.riding = !MountState.riding;
                    if (MountState.riding) {
                        MapScene.spiritScreen.statusLabel.setText("休息");
                    } else {
                        MapScene.spiritScreen.statusLabel.setText("出战");
                    }
                } else {
                    ToastQueue.showToast("切换失败!");
                }

                MessageDialog.hideLoading();
                break;
            default:
                handled = false;
        }

        return handled;
    }
}
