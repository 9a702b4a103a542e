/*
 * Keeps items in one map keyed by their expireTime value and in four lists, one per category code
 * 10001 to 10004. putItem is the only path into the lists. It replaces any item with the same key,
 * records the category in slot and re-sorts that list. readItem and getOrCreateItem reuse a mapped
 * item or create one and pass new ones to putItem. Categories 10005 and 10006 are never stored.
 * removeItem drops an item from the map and from the list named by its slot, so the map and lists
 * stay in step.
 */
package com.solnonia.shop2;

import com.cyvolia.kvm.engine.net.Packet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 物品仓库
 */
public final class ItemStore {
	/** 内部集合 */
	private final HashMap itemsById;

	/** 一级物品列表 */
	private final ArrayList categoryOneItems;

	/** 二级物品列表 */
	private final ArrayList categoryTwoItems;

	/** 三级物品列表 */
	private final ArrayList categoryThreeItems;

	/** 四级物品列表 */
	private final ArrayList categoryFourItems;

	public int counter;
	public int version;

	public ItemStore() {
		// These are only initial capacities; the map and lists grow as needed.
		itemsById = new HashMap(200);

		categoryOneItems = new ArrayList(100);

		categoryTwoItems = new ArrayList(100);

		categoryFourItems = new ArrayList(100);

		categoryThreeItems = new ArrayList(100);
	}

	/** 从消息中构造物品 */
	public final Item readItem(int category, Packet p) {

		// Fields are read in a fixed order that has to match the packet layout, so reordering
		// these reads misreads every later field.
		final String label = p.readString();
		final byte type = p.readByte();
		final int amount = p.readInt();
		final long expire = p.readLong();
		final short durability = p.readShort();
		final short level = p.readShort();
		final byte quality = p.readByte();
		final boolean tradable = p.readBoolean();
		final int price = p.readInt();
		final byte priority = p.readByte();
		final short order = p.readShort();
		final int option = p.readInt();

		// The expire value is used as the item key, so a packet with a known key updates that item
		// in place.
		Item item = getItem(expire);

		final boolean newItem = item == null;
		if (newItem) {
			item = new Item();
		}

		item.label = label;
		item.category = type;
		item.quantity = amount;
		item.expireTime = expire;
		item.state = durability;
		item.level = level;
		item.grade = quality;
		item.tradable = tradable;
		item.price = price;
		item.priority = priority;
		item.order = order;
		item.iconId = option;

		// A reused item is updated but not re-added, so it keeps its list and category, and its
		// list is not re-sorted here.
		if (newItem) {
			putItem(category, item);
		}

		return item;
	}

	public final Item getItem(long key) {
		return (Item) itemsById.get(key);
	}

	public final Item getOrCreateItem(long uid, int slot) {
		Item item;

		// For category 10005 or 10006 a fresh Item comes back each call and is left out of the
		// map.
		if (isSpecialType(slot)) {
			item = new Item();
			item.slot = slot;
			item.expireTime = uid;
			// 特殊类型物品，不缓存
		} else {
			item = (Item) itemsById.get(uid);
			if (item == null) {
				item = new Item();
				item.expireTime = uid;
				putItem(slot, item);
			}
		}

		return item;
	}

	private static boolean isSpecialType(int slot) {
		switch (slot) {
		case 10005:
		case 10006:
			return true;
		}

		return false;
	}

	final List getItemList(int categoryId) {
		switch (categoryId) {
		case 10001:
			// The first category is sorted again on every read, and callers get a read-only view
			// of the live list.
			Collections.sort(categoryOneItems, ItemComparator.INSTANCE);
			return Collections.unmodifiableList(categoryOneItems);

		case 10002:
			return Collections.unmodifiableList(categoryTwoItems);

		case 10003:
			return Collections.unmodifiableList(categoryThreeItems);

		case 10004:
			return Collections.unmodifiableList(categoryFourItems);

		// An unknown category code gives null, not an empty list.
		default:
			return null;
		}
	}

	final List getSortedItemList(int categoryId, short level, byte mask) {
		ArrayList list = null;

		switch (categoryId) {
		case 10001:
			// The comparator is a shared instance, so its threshold and excluded type stay set for
			// later users.
			PriorityItemComparator.INSTANCE2.setThreshold(level);
			PriorityItemComparator.INSTANCE2.setExcludedType(mask);
			// Sorting a shallow copy leaves the stored order untouched; categories other than
			// 10001 give null.
			list = (ArrayList) categoryOneItems.clone();
			Collections.sort(list, PriorityItemComparator.INSTANCE2);
			break;
		}

		return list;
	}

	public final void clear() {
		itemsById.clear();

		categoryOneItems.clear();

		categoryTwoItems.clear();

		categoryFourItems.clear();

		categoryThreeItems.clear();
	}

	public final void putItem(int category, Item item) {
		// A null item is rejected before any state changes.
		if (item == null) {
			throw new NullPointerException(Item.class.getSimpleName() + "不能为空");
		}

		if (isSpecialType(category)) {
			return;
		}

		// 覆盖，本机不能同时存在两个相同ID的物品
		final Item dup = (Item) itemsById.get(item.expireTime);
		if (dup != null) {
			// The old item is removed from its list too, so one key never shows up twice across
			// the lists.
			removeItem(dup.expireTime);
		}

		item.slot = category;
		// A category code outside 10001 to 10004 still maps the item but adds it to no list.
		itemsById.put(item.expireTime, item);

		switch (category) {
		case 10001:
			categoryOneItems.add(item);
			Collections.sort(categoryOneItems, ItemComparator.INSTANCE);
			break;

		case 10002:
			categoryTwoItems.add(item);
			Collections.sort(categoryTwoItems, ItemOrderComparator.instance);
			break;

		case 10003:
			categoryThreeItems.add(item);
			Collections.sort(categoryThreeItems, ItemOrderComparator.instance);
			break;

		case 10004:
			categoryFourItems.add(item);
			Collections.sort(categoryFourItems, ItemOrderComparator.instance);
			break;
		}

		if(itemsById.size()!=version ){
			final int xx=version;
		}
	}

	public final Item removeItem(long typeId) {
		// The boxed Long matches the keys that autoboxing put into the map.
		final Item item = (Item) itemsById.remove(Long.valueOf(typeId));

		if (item != null) {
			switch (item.slot) {
			case 10001:
				removeFromList(categoryOneItems, item);
				break;
			case 10002:
				removeFromList(categoryTwoItems, item);
				break;
			case 10003:
				removeFromList(categoryThreeItems, item);
				break;
			case 10004:
				removeFromList(categoryFourItems, item);
				break;
			}
		}

		return item;
	}

	private static void removeFromList(List aList, Item item) {
		aList.remove(item);
	}
}
