/*
 * Plain data record for one shop item, holding the fields that the comparators, grid cells and
 * sell rows read.
 */
package com.solnonia.shop2;

import com.solnonia.ui.TextFormatter;

public class Item {
    public int quantity;
    public int price;
    public long expireTime;
    public byte category;
    public short state;
    public short level;
    public byte grade;
    public short order;
    public byte priority;
    public boolean tradable;
    /** Image id of the item icon. */
    public int iconId;
    /** Text drawn by {@link ItemPriceLabel}. */
    public String label;
    /**
     * Package-private, so only shop2 classes can assign it. ShopScreen reads it through getSlot as
     * a request code, and ItemCell treats 10001 specially.
     */
    int slot;

    /**
     * New items start with an empty label and icon id -1.
     */
    public Item() {
        label = "";
        iconId = -1;
    }

    public final int getSlot() {
        return slot;
    }

    @Override
    public String toString() {
        return TextFormatter.dumpFields(this, false);
    }

}
