/*
 * Sends sign-in requests 7812 and 7813 over the game connection with a loading dialog. It turns
 * replies 7812, 7813 and 7820 into updates of MapScene's sign-in panel and toolbar and of the
 * actor's sign day. Reply 7813 rebuilds the panel's label list, and 7812 shows reward toasts, a
 * message or a panel state change depending on its result bytes. Reply 7820 applies flags without
 * touching the loading dialog.
 */
package com.solnonia.mount;

import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.data.Actor;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.ui.TextFormatter;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.platform.FontCache;

import java.util.ArrayList;

/**
 * Manages daily sign-in requests and responses. Delegates to the sign-in
 * panel and the activity panel of {@link MapScene}.
 */
public final class SignInHandler {

    public static final SignInHandler INSTANCE = new SignInHandler();

    /**
     * The reply comes back as 7813 and rebuilds the reward list.
     */
    public static void requestSignIn() {
        final OutgoingMessage pkt = PacketHandler.createPacket(7813);
        ConnectionManager.sendToGame(pkt);
        MessageDialog.showLoading();
    }

    /**
     * The reply comes back as 7812 and is handled by handleSignInResult.
     */
    public static void requestSignInWithType(byte signType) {
        final OutgoingMessage pkt = PacketHandler.createPacket(7812);
        pkt.writeByte(signType);
        ConnectionManager.sendToGame(pkt);
        MessageDialog.showLoading();
    }

    public static boolean handlePacket(final Packet pkt) {
        switch (pkt.getId()) {
        case 7812:
            handleSignInResult(pkt);
            return true;
        case 7813:
            // Status byte 0 means the body follows. Any other value is followed by a message
            // string, which is shown in a dialog.
            if (pkt.readByte() == 0) {
                byte signInStatus = pkt.readByte();
                byte day = pkt.readByte();
                byte rewardNum = pkt.readByte();
                System.err.println("服务器返回每日签到的数据服务器返回每日签到的数据");

                MapScene.signInPanel.setSelectedIndex(day);
                MapScene.signInPanel.setPageCount(rewardNum);
                ArrayList info = MapScene.signInPanel.labels;
                info.clear();

                // Each entry holds a stamina byte, a gift-ticket byte and a silver int, giving
                // three labels per entry, so rewardNum 3 yields 9 labels. The list is cleared
                // first so entries never pile up across replies.
                for (int i = 0; i < rewardNum; i++) {
                    int stamina = pkt.readByte();
                    info.add("体力+" + TextFormatter.formatWithUnits(stamina));
                    int giftTicket = pkt.readByte();
                    info.add("礼券+" + TextFormatter.formatWithUnits(giftTicket));
                    int silver = pkt.readInt();
                    info.add("银币+" + TextFormatter.formatWithUnits(silver));
                }

                // The state is applied after the list is filled, and then the list is redrawn.
                MapScene.signInPanel.setState(signInStatus);
                MapScene.signInPanel.refreshList();
            } else {
                MessageDialog.showDialog("", pkt.readString());
            }
            // Hides the loading dialog from requestSignIn, on both branches.
            MessageDialog.hideLoading();
            return true;
        // All five fields are read whatever the flags hold, so signDay is updated on every 7820
        // reply.
        case 7820:
            boolean getDailyGift = pkt.readBoolean();
            boolean opeAct = pkt.readBoolean();
            boolean signInStatus = pkt.readBoolean();
            byte dayNum = pkt.readByte();
            Actor.getInstance().signDay = pkt.readByte();
            if (getDailyGift) {
                MapScene.uiManager.toolbar.slideOut();
                System.err.println("重置活动信息重置活动信息重置活动信息重置活动信息");
                MapScene.signInPanel.setSelectedIndex(dayNum);
                MapScene.signInPanel.setEnabled(true);
            }
            if (opeAct) {
                MapScene.uiManager.toolbar.addItem(106, true);
            }
            MapScene.signInPanel.setTipFlag(signInStatus);
            return true;
        default:
            return false;
        }
    }

    /**
     * Status byte 1 shows a message dialog. Otherwise a second byte decides: 2 shows gold and
     * spirit toasts, 0 clears the tip flag, and any other value marks the day signed and disables
     * the panel.
     */
    private static void handleSignInResult(final Packet pkt) {
        if (pkt.readByte() == 1) {
            MessageDialog.showDialog("温馨提示", pkt.readString());
        } else {
            int result = pkt.readByte();
            if (result == 2) {
                int gold = pkt.readInt();
                int spirit = pkt.readShort();
                String line1 = "成功获得金钱俸禄:" + gold;
                String line2 = "成功获得星魂俸禄:" + spirit;
                String[] lines = new String[]{line1, line2};
                // Both lines share an x that centres the second line's width. startY centres a
                // block two line heights per line: with two lines of height 20 on a 480 high
                // screen, startY is (480 - 80) / 2 = 200, and the lines land at 200 and 220.
                int x = (GameEngine.getScreenWidth() - FontCache.getDefault().measureText(line2)) / 2;
                int lineH = FontCache.getDefault().getLineHeight();
                int startY = (GameEngine.getScreenHeight() - lines.length * lineH * 2) / 2;
                for (int i = 0; i < lines.length; i++) {
                    ToastQueue.showAtDefault(lines[i], x, startY + i * lineH);
                }
                MapScene.uiManager.toolbar.slideOut();
            } else {
                if (result == 0) {
                    MapScene.signInPanel.setTipFlag(false);
                } else {
                    ToastQueue.showToast("签到成功");
                    MapScene.signInPanel.updateSelected();
                    MapScene.signInPanel.setEnabled(false);
                }
            }
        }
        // Runs after every branch, clearing the loading dialog from requestSignInWithType.
        MessageDialog.hideLoading();
    }
}
