/*
 * Orders items so that a negative result puts the first item earlier. Higher level comes first,
 * then categories 5–7 before all others, then among non-preferred items the lower category, then
 * higher priority, lower grade and higher order, with a full tie giving 0. compare casts raw
 * Objects to Item, and INSTANCE is a shared stateless instance.
 */
package com.solnonia.shop2;

import java.util.Comparator;

class ItemComparator implements Comparator {
    static final ItemComparator INSTANCE = new ItemComparator();

    public int compareItems(Item item, Item item2) {
        // Starts at 1 so that every branch that assigns nothing, such as a lower level or only the
        // second item being preferred, sorts the first item later.
        int compResult = 1;
        if (item.level > item2.level) {
            compResult = -1;
        } else if (item.level >= item2.level) {
            boolean firstPreferred = item.category >= 5 && item.category <= 7;
            boolean secondPreferred = item2.category >= 5 && item2.category <= 7;
            if (firstPreferred && !secondPreferred) {
                compResult = -1;
            } else if (firstPreferred || !secondPreferred) {
                // When both items are preferred, neither flag can be true, so categories 5–7 tie
                // here and fall through to priority. Example: non-preferred categories 3 and 9
                // give -1.
                boolean firstCategoryLower = item.category < item2.category && !firstPreferred;
                boolean secondCategoryLower = item.category > item2.category && !secondPreferred;
                if (firstCategoryLower && !secondCategoryLower) {
                    compResult = -1;
                } else if (firstCategoryLower || !secondCategoryLower) {
                    if (item.priority > item2.priority) {
                        compResult = -1;
                    } else if (item.priority >= item2.priority) {
                        if (item.grade < item2.grade) {
                            compResult = -1;
                        } else if (item.grade <= item2.grade) {
                            if (item.order > item2.order) {
                                compResult = -1;
                            } else {
                                // Reached only when level, preference, category, priority and
                                // grade all tie.
                                compResult = item.order < item2.order ? 1 : 0;
                            }
                        }
                    }
                }
            }
        }
        return compResult;
    }

    @Override
    public int compare(Object o, Object o2) {
        return compareItems((Item) o, (Item) o2);
    }


}
