/*
 * Orders side menu items by ascending component id, returning -1, 0 or 1. For example, ids 151 and
 * 156 give -1. An argument that is not a SideMenuItem throws ClassCastException.
 */
package com.solnonia.countdown;

import java.util.Comparator;

final class SideMenuItemComparator implements Comparator {

    @Override
    public final int compare(Object obj, Object obj1) {
        SideMenuItem sidemenuitem = (SideMenuItem) obj;
        SideMenuItem sidemenuitem1 = (SideMenuItem) obj1;
        int i = sidemenuitem.getComponentId();
        int j = sidemenuitem1.getComponentId();
        return i <= j ? i >= j ? 0 : -1 : 1;
    }
}
