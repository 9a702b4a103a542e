/*
 * A sell-list row bound to an ItemCell that draws the cell item's label in green, centred on the
 * row's width, and draws nothing when the cell is empty.
 */
package com.solnonia.shop2;

import com.solnonia.KnightGameLogic;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.Graphics;

class ItemPriceLabel extends ViewGroup2 {
    final ItemCell item;

    public ItemPriceLabel(ItemCell item) {
        this.item = item;
    }


    @Override
    public final void draw(Graphics g, int flag1, int flag2, int flag3) {
        if (item.getItem() != null) {
            KnightGameLogic.drawOutlinedString(g, item.getItem().label,
                    flag1 + width / 2,
                    flag2, 1, 0, 0xff00);
        }
    }
}
