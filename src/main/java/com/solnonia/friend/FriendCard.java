/*
 * Renders one player in the pairing dialog: a fixed frame image, the player's rank image centred
 * inside it, and a name-and-level caption below. ChatScreen fills it through setFriend and reads
 * friend back in onPress.
 */
package com.solnonia.friend;

import com.solnonia.KnightGameLogic;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

final class FriendCard extends PartButton {
    FriendInfo friend;
    private String subtitle = "";

    /**
     * Until this is called, paint draws no rank image, since it reads friend.rank. The subtitle is
     * built here, so later changes to f only show after another call.
     */
    final void setFriend(FriendInfo f) {
        this.friend = f;
        this.setSelected(true);
        this.subtitle = f.name + " Lv " + f.level;
    }

    @Override
    public final void paint(Graphics g, int x, int y, int time) {
        super.paint(g, x, y, time);
        BitmapSprite selectionWing = ResourceStore.loadImage(867);
        if (selectionWing != null) {
            selectionWing.draw(g, x, y, 0);
            // Every paint resizes the card to the frame image, replacing the 50x50 that ChatScreen
            // set; the caption below uses this height.
            this.setSize(selectionWing.getImageWidth(), selectionWing.getImageHeight());
            // The rank value is used directly as the id of the image to load; centring a 40-wide
            // image in a 60-wide frame gives an x offset of 10.
            BitmapSprite friendRank = this.friend != null ? ResourceStore.loadImage(this.friend.rank) : null;
            if (friendRank != null) {
                friendRank.draw(g, x + (selectionWing.getImageWidth() - friendRank.getImageWidth()) / 2, y + (selectionWing.getImageHeight() - friendRank.getImageHeight()) / 2, 0);
            }
        }

        // If the frame image fails to load, the caption is still drawn, using the size the card
        // already had.
        g.setFont(FontCache.getDefault());
        KnightGameLogic.drawOutlinedString(g, this.subtitle, x + this.width / 2, y + this.height + 10, 3, 0, -1);
    }
}
