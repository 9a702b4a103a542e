/*
 * One row in RecommendView holding a recommended role, a name box and an info box. RecommendView
 * lays the two boxes out and matches them in onPress to decide whose name to invite.
 */
package com.solnonia.mentor;

import com.solnonia.data.RoleData;
import com.solnonia.ui.ItemFactory;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

final class RecommendRow extends ViewGroup2 {
    RoleData entry;

    final Recommendation owner;

    ItemFactory nameBox;

    TextPanel infoBox;

    RecommendRow(Recommendation owner) {
        this.nameBox = new ItemFactory();
        this.infoBox = new TextPanel();
        this.owner = owner;
        // Both boxes are attached once here; RecommendView only resizes and repositions them
        // afterwards.
        this.addChild(this.nameBox);
        this.addChild(this.infoBox);
    }

    @Override
    public final void paint(Graphics g, int x, int y, int anchor) {
        // Draws background image 1082 at the row's origin when it loads.
        BitmapSprite background = ResourceStore.loadImage(1082);
        if(background != null) {
            background.draw(g, x, y, 0);
        }

    }
}
