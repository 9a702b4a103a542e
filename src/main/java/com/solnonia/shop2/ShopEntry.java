/*
 * A category tab that carries a name, a sold flag and the count key that ShopScreen uses for item
 * lists and requests; compareTo lets Arrays.sort arrange the tabs by rank.
 */
package com.solnonia.shop2;

import com.solnonia.ui.TextPanel;

import java.util.ArrayList;
import java.util.List;

public class ShopEntry extends TextPanel implements Comparable {
    public String name;
    public boolean sold;
    public int count;
    /**
     * Sort key; entries are ordered by ascending rank.
     */
    public byte rank;
    public List items = new ArrayList(50);

    public ShopEntry() {
        super();
        mode = 2;
    }

    @Override
    public int compareTo(Object o) {
        ShopEntry shopEntry = (ShopEntry) o;
        return rank < shopEntry.rank ? -1 : (rank > shopEntry.rank ? 1 : 0);
    }
}
