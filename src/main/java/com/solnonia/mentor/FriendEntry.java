/*
 * One row of the friend list: the row text centred in white, image 1035 centred at the row's top,
 * and image 952 stretched over the whole row while the entry is active. The name and level are
 * kept in fields so a press handler can read the name back.
 */
package com.solnonia.mentor;

import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

final class FriendEntry extends TextPanel {

    String playerName;
    String levelText;

    private FriendEntry() {
    }

    @Override
    public final void draw(Graphics g, int x, int y, int i) {
        BitmapSprite bitmapsprite;
        g.setColor(0xffffff);
        // The text is centred using the current font's measured width and its line height.
        g.drawText(text, (width - g.getFont().measureText(text)) / 2 + x, (height - g.getFont().getLineHeight()) / 2 + y, 0);
        bitmapsprite = ResourceFacade.findImage(1035);
        if (bitmapsprite != null) {
            bitmapsprite.draw(g, (width - bitmapsprite.getImageWidth()) / 2 + x, y, 0);
        }
        if (isActive()) {
            bitmapsprite = ResourceFacade.findImage(952);
            if (bitmapsprite != null) {
                bitmapsprite.drawDefault(g, x, y, width, height);
            }
        }
    }

    /**
     * Package-visible constructor used by FriendListScreen; the byte argument is not used.
     */
    FriendEntry(byte byte0) {
        this();
    }
}
