/*
 * Sorts toolbar items by ascending component id, returning -1, 0 or 1. For example, ids 105 and
 * 100 compare as 1, so 100 comes first.
 */
package com.solnonia.countdown;

import java.util.Comparator;

final class ToolbarItemComparator implements Comparator {

    @Override
    public final int compare(Object obj, Object obj1) {
        ToolbarItem toolbaritem = (ToolbarItem) obj;
        ToolbarItem toolbaritem1 = (ToolbarItem) obj1;
        int i = toolbaritem.getComponentId();
        int j = toolbaritem1.getComponentId();
        return i <= j ? i >= j ? 0 : -1 : 1;
    }
}
