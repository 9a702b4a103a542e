/*
 * Puts qualifying items first: an item qualifies when its category equals excludedType or lies
 * outside 5–7, and its level is at most threshold. When both or neither qualify, the base ordering
 * decides. The setters change the single shared INSTANCE2, so threshold and excludedType persist
 * between sorts. Example: with threshold 10, a level-8 category-3 item sorts before a level-12
 * one.
 */
package com.solnonia.shop2;

/**
 * This comparator brings preferred items to the front.
 */
final class PriorityItemComparator extends ItemComparator {
    static final PriorityItemComparator INSTANCE2 = new PriorityItemComparator();
    short threshold;
    byte excludedType;

    private PriorityItemComparator() {
    }

    @Override
    public final int compareItems(Item item, Item item2) {
        int compResult = 1;
        boolean flag1 = item.category >= 5 && item.category <= 7;
        boolean flag2 = item2.category >= 5 && item2.category <= 7;
        boolean flag3 = (item.category == excludedType || !flag1) && threshold >= item.level;
        boolean flag4 = (item2.category == excludedType || !flag2) &&
                threshold >= item2.level;
        if (flag3 && !flag4) {
            compResult = -1;
        } else if (flag3 || !flag4) {
            compResult = super.compareItems(item, item2);
        }
        return compResult;
    }

    final void setExcludedType(byte category) {
        excludedType = category;
    }

    final void setThreshold(short maxLevel) {
        threshold = maxLevel;
    }

    @Override
    public final int compare(Object o, Object o2) {
        return compareItems((Item) o, (Item) o2);
    }
}
