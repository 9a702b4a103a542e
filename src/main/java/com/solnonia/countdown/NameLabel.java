/*
 * A button that draws its normal look and then the current actor's text as an outlined label,
 * centred horizontally on the button's bottom edge.
 */
package com.solnonia.countdown;

import com.solnonia.KnightGameLogic;
import com.solnonia.data.Actor;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

final class NameLabel extends PartButton {

    @Override
    public final void draw(Graphics g, int i, int j, int k) {
        super.draw(g, i, j, k);
        // The name is read on every draw, so a change shows on the next frame.
        String name = Actor.getInstance().text;
        KnightGameLogic.drawOutlinedGlyph(g, FontCache.getDefault().getTextSize(), name, i + width / 2, j + height, 17);
    }
}
