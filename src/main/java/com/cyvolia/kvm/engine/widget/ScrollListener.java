package com.cyvolia.kvm.engine.widget;

/**
 * Told when a {@link ScrollList} comes to rest on an item.
 */
public interface ScrollListener {

	void onScrollEnd(ScrollList list);

}
