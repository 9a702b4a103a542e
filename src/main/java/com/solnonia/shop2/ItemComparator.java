package com.solnonia.shop2;

import java.util.Comparator;

class ItemComparator implements Comparator {
    static final ItemComparator INSTANCE = new ItemComparator();

    public int compareItems(Item item, Item item2) {
        int compResult = 1;
        if (item.level > item2.level) {
            compResult = -1;
        } else if (item.level >= item2.level) {
            boolean ifState1 = item.category >= 5 && item.category <= 7;
            boolean ifState2 = item2.category >= 5 && item2.category <= 7;
            if (ifState1 && !ifState2) {
                compResult = -1;
            } else if (ifState1 || !ifState2) {
                boolean flag2 = item.category < item2.category && !ifState1;
                boolean flag3 = item.category > item2.category && !ifState2;
                if (flag2 && !flag3) {
                    compResult = -1;
                } else if (flag2 || !flag3) {
                    if (item.priority > item2.priority) {
                        compResult = -1;
                    } else if (item.priority >= item2.priority) {
                        if (item.grade < item2.grade) {
                            compResult = -1;
                        } else if (item.grade <= item2.grade) {
                            if (item.order > item2.order) {
                                compResult = -1;
                            } else {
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
