/*
 * Scrolling chat log whose children are MessageItems, drawn bottom-up from the newest entry.
 * addEntry appends a message, trims older entries per channel mask and keeps the scroll offset.
 * relayout recomputes the height of the visible entries after any change of content or filter. An
 * entry is visible when scrollAll is set or its channel shares a bit with scrollFlags. The touch
 * handlers feed the tracker, and drawChildren turns the tracker's result into a clamped offset.
 */
package com.solnonia.chat;

import com.cyvolia.kvm.engine.util.TouchTracker;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;

final class ScrollBox
extends ViewGroup2 {

	private static final int[] flagMasks = new int[] {
		1, 24, 264, 40, 72, 640
	};
	private int offset;
	private int totalHeight;
	/**
	 * -1 sets every bit, so every channel passes the filter.
	 */
	private int scrollFlags = -1;
	private boolean scrollAll = true;
	private final TouchTracker tracker = new TouchTracker();
	private int dragStartIndex = -1;
	private int dragEndIndex = -1;

	/** 最大容量 */
	public int capacity = 100;

	public ScrollBox() {
		this.children = new ArrayList(127);
		this.setClipped(true);
	}

	/*-----------------------------------------------------------------------*\
	|* 辅助方法
	\*-----------------------------------------------------------------------*/

	private static boolean hasMask(int value, int bits) {
		return (value & bits) != 0;
	}

	private boolean isVisible(int channel) {
		return this.scrollAll || hasMask(channel, this.scrollFlags);
	}

	/*-----------------------------------------------------------------------*\
	|* 方法
	\*-----------------------------------------------------------------------*/

	private void relayout() {
		// Resets the scroll to the newest entry; totalHeight counts only visible entries and
		// bounds the offset in drawChildren.
		tracker.reset();
		this.offset = 0;
		this.totalHeight = 0;

		for (int a = 0; a < children.size(); ++a) {
			MessageItem item = (MessageItem) children.get(a);
			if (this.isVisible(item.channel)) {
				this.totalHeight += item.getHeight();
			}
		}

		this.dragStartIndex = 0;
		this.dragEndIndex = this.children.size() - 1;
	}

	/*-----------------------------------------------------------------------*\
	|* 调用方法
	\*-----------------------------------------------------------------------*/

	@Override
	public final Container getParent() {
		return this.parent;
	}

	public final void addEntry(int channel, String text) {
		FontCache font = FontCache.getDefault();
		int w = getWidth();
			final MessageItem item = new MessageItem(channel);

			item.layoutAuto(font, text, w);

			// The previous last entry grows by 20 pixels, giving spacing above the new one.
			final int size = this.getChildCount() - 1;
			int gap = 0;
			if (size >= 0) {
				Container child = getChild(size);
				child.setSize(child.getWidth(), child.getHeight() + 20);
				gap = 20;
			}

			// 每个频道掩码最多保留的条数, 超出的旧消息被移除
			int maskQuota = this.capacity / flagMasks.length;
			// The quota is capacity split evenly over the six masks, 100/6 = 16. Each mask is
			// scanned from newest to oldest, and once the running count of matches exceeds the
			// quota, older matching entries are removed.
			int k;
			for (k = 0; k < flagMasks.length; ++k) {
				int b = 0;
				int d = flagMasks[k];

				for (int a = getChildCount() - 1; a >= 0; --a) {
					MessageItem ele = (MessageItem) getChild(a);

					if (hasMask(ele.channel, d)) {
						if (b > maskQuota) {
							if (this.removeChildAt(a) != null) --b;
						} else ++b;
					}
				}
			}

			this.addChild(item);
			// A reader scrolled back at least 30 pixels keeps the same view because the offset
			// grows by the new entry's height; a smaller offset is restored unchanged.
			k = this.offset;

			if (this.isVisible(channel)) {
				int added = gap + item.getHeight();
				if (k >= 30) k += added;
			}

			this.relayout();
			// Restored here because relayout zeroes it.
			this.offset = k;
	}

	@Override
	public final void draw(Graphics g, int x, int y, int frameTick) {
		super.draw(g, x, y, frameTick);
	}

	public final void setShowAll(boolean selected) {
		this.scrollAll = selected;
		this.relayout();
	}

	public final void clearEntries() {
		for (int a = 0; a < this.children.size(); ++a) {
			MessageItem item = (MessageItem) this.children.get(a);
			item.release();
		}

		this.children.clear();
		this.relayout();
	}

	/*-----------------------------------------------------------------------*\
	|* 重写方法
	\*-----------------------------------------------------------------------*/

	@Override
	public final void drawChildren(Graphics layer, int originX, int originY, int frameTick) {
		int y = 0;
		int height = this.getHeight();
		// The offset is clamped to 0..totalHeight-height, or set to 0 when everything fits.
		this.offset = this.tracker.applyY(this.offset);

		if (this.totalHeight > height) {
			int d = this.totalHeight - height;
			if (this.offset > d) this.offset = d;
		} else this.offset = 0;

		if (this.offset < 0) this.offset = 0;
		layer.pushClip(originX - 2, originY - 2, this.getWidth() + 4, this.getHeight() + 4);

		for (int a = this.children.size() - 1; a >= 0; --a) {
			MessageItem ele = (MessageItem) this.children.get(a);
			if (this.isVisible(ele.channel)) {
				int f = ele.getHeight();
				y -= f;

				// Entries stack upward from the bottom. With height 200 and offset 0, a newest
				// entry of height 40 gets top 160. Only entries within one of their own heights of
				// the view are painted.
				int top = y + 0 + height + this.offset;
				ele.setPosition(5, top);
				if (top >= 0 - f && top <= f + (height + 0)) {
					ele.paint(layer, originX + 5, top + originY, frameTick);
				}
			} else {
				// Filtered-out entries are placed off-screen, outside the view's bounds.
				ele.setPosition(-ele.getWidth() - 100, -ele.getHeight() - 100);
			}
		}

		layer.popClip();
	}

	@Override
	protected final boolean onTouchPress(TouchEvent event) {
		int x = (int) event.posX;
		int y = (int) event.posY;

		int type = event.action;
		this.tracker.track(type, x, y);
		return super.onTouchPress(event);
	}

	@Override
	protected final boolean onTouchMove(TouchEvent event) {
		int x = (int) event.posX;
		int y = (int) event.posY;

		int type = event.action;
		this.tracker.track(type, x, y);
		return super.onTouchMove(event);
	}

	@Override
	protected final boolean onTouchRelease(TouchEvent event) {
		int x = (int) event.posX;
		int y = (int) event.posY;

		int type = event.action;
		this.tracker.track(type, x, y);
		return super.onTouchRelease(event);
	}

	/**
	 * Only a changed mask triggers relayout, which also resets scrolling.
	 */
	public final void setFilter(int mask) {
		if (mask != this.scrollFlags) {
			this.scrollFlags = mask;
			this.relayout();
		}
	}
}
