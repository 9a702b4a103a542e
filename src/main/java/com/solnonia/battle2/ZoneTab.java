/*
 * Zone tab button that, while selected, draws image 980 over itself, passing its zone id (0 rear,
 * 1 middle, 2 front) to drawFrame.
 */
package com.solnonia.battle2;

import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

final class ZoneTab extends PartButton {
    final int zone;

    ZoneTab(int zoneID) {
        this.zone = zoneID;
    }

    @Override
    public final void paint(Graphics graphics, int x, int y, int alpha) {
        super.paint(graphics, x, y, alpha);
        if (isSelected()) {
            BitmapSprite image = ResourceFacade.getImage(980);
            if (image != null) {
                image.drawFrame(graphics, x, y, zone, 0);
            }
        }
    }
}
