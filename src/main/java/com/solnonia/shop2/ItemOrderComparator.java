/*
 * Orders Item objects by ascending grade, then by descending level, priority and state. Items
 * equal on all four fields compare as 0. The single shared instance holds no state.
 */
package com.solnonia.shop2;

import java.util.Comparator;

final class ItemOrderComparator implements Comparator {

	static final ItemOrderComparator instance = new ItemOrderComparator();

	private ItemOrderComparator() {
	}

	@Override
	public final int compare(Object o1, Object o2) {
		Item item1 = (Item) o1;
		Item item2 = (Item) o2;

		if (item1.grade < item2.grade) {
			return -1;
		} else if (item1.grade > item2.grade) {
			return 1;
		} else {
			// Within the same grade, the higher level, then higher priority, then higher state
			// sorts first.
			if (item1.level > item2.level) {
				return -1;
			} else if (item1.level < item2.level) {
				return 1;
			} else {
				if (item1.priority > item2.priority) {
					return -1;
				} else if (item1.priority < item2.priority) {
					return 1;
				} else {
					if (item1.state > item2.state) {
						return -1;
					} else if (item1.state < item2.state) {
						return 1;
					}
				}
			}
		}

		return 0;
	}
}
