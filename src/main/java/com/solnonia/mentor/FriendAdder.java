/*
 * Reacts to another player adding the user as a friend. An online notice becomes a toast with the
 * name coloured by the job's tier colour. Otherwise an OK/Cancel box asks whether to add them
 * back, and FriendConfirmListener sends the request if the user accepts.
 */
package com.solnonia.mentor;

import com.solnonia.ToastQueue;
import com.solnonia.connection.MapScene;
import com.solnonia.mount.PacketHub;
import com.cyvolia.html.HtmlTags;

public final class FriendAdder {
    public final void addFriend(boolean online, String name, byte job) {
        FriendRequest request = new FriendRequest(this, online, name, job);
        if(request.online) {
            // tierColors must hold an Integer for this job; the cast and intValue fail when the
            // entry is missing.
            ToastQueue.showToast(HtmlTags.colorFontHex(request.name, ((Integer)PacketHub.tierColors.get(request.job)).intValue()) + HtmlTags.colorFontHex("\u6dfb\u52a0\u60a8\u4e3a\u597d\u53cb", 16777215));
        } else {
            request.dialog.showOkCancel(HtmlTags.colorFontHex(request.name, ((Integer)PacketHub.tierColors.get(request.job)).intValue()) + HtmlTags.colorFontHex("\u6dfb\u52a0\u60a8\u4e3a\u597d\u53cb,\u662f\u5426\u4e5f\u52a0\u4ed6\u4e3a\u597d\u53cb?", 16777215), new FriendConfirmListener(request));
            request.dialog.showCentered();
            // Once the dialog is shown, the map script runner and the current movement are reset.
            MapScene.scriptRunner.reset();
            MapScene.mapControl.resetMove();
        }

    }
}
