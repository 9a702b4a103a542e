/*
 * Scrolling announcement strip that plays queued messages one after another. show and showWithId
 * lay out the text and queue it, starting at once when the panel is hidden. update then drives a
 * phase machine. Phase 1 slides the strip in while moving the text. Phase 4 takes the next message
 * into phase 3, or starts phase 2 when nothing waits. Phase 2 slides the strip out, hides it and
 * restarts with any waiting message. cache holds the ids of queued entries so repeats are refused
 * until dequeued, and session reset, return and exit clear everything.
 */
package com.solnonia;

import com.solnonia.session.GameManager;
import com.solnonia.session.SessionListener;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.util.IntHashMap;
import com.cyvolia.kvm.engine.util.Tween;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public final class ScrollMessagePanel extends Widget implements SessionListener {

	private RichTextView currentText; // 当前播放的滚动文字文本块。

	private Tween slider; // 控制面板滑入/滑出的位移动画。

	private Tween tweener; // 控制面板内容居中的位移动画。

	private int panelWidth; // 面板左右两侧的边距。

	private int yOffset; // 动画Y坐标偏移量。

	/** Gap kept between the sliding text and the strip's ends. */
	private int inset;

	private int phase; // 当前动画阶段。0=空闲, 1=滑入, 2=滑出, 3=居中入场。

	private LinkedList queue; // 待显示的消息队列，按优先级排序。

	private IntHashMap cache; // 按id记录尚未播放的消息，防止重复入队。

	private static final int HALF_WIDTH = GameEngine.getScreenWidth()/2;

	private static final Comparator PRIORITY_ORDER = new PriorityComparator();

	public ScrollMessagePanel() {
		this.slider = new Tween();
		this.tweener = new Tween();
		this.currentText = new RichTextView();
		this.panelWidth = 0;
		this.yOffset = 0;
		this.phase = 0;
		this.queue = new LinkedList();
		this.cache = new IntHashMap(100);
		GameManager.addListener(this);
	}

	@Override
	public final void draw(Graphics graphics, int parentX, int parentY, int cameraY) {
		// The clip starts at panelWidth while the fill starts at the slider's x, so the backdrop
		// moves within the fixed strip.
		graphics.pushClip(this.panelWidth, this.yOffset + parentY, this.width, this.height);
		graphics.setAlpha(120);
		graphics.setColor(0);
		graphics.fillRect(this.slider.getX() + parentX, this.yOffset + parentY, this.width, this.height);
		graphics.setAlpha(255);
		if (this.currentText != null) {
			this.currentText.paint(graphics, cameraY);
			this.currentText.update(cameraY);
		}

		graphics.popClip();
	}

	/** 进入新的动画阶段。0=空闲, 1=滑入, 2=滑出, 3=文字居中, 4=取下一条消息。 */
	private void enterPhase(int phase) {
		// Every phase resets the margin to 200 and resizes the strip. On a 1280 px screen it
		// becomes 880 wide and the text height plus 10 tall.
		this.phase = phase;
		this.panelWidth = 200;
		this.yOffset = 0;

    int h = this.currentText.getHeight() + 10;
    this.setSize(GameEngine.getScreenWidth() - this.panelWidth *2, h);

		// Phases 0 and 4 only resize; phase 1 also recentres the text and shows the panel.
		switch (phase) {
		case 1:
			this.slider.setTarget(true, GameEngine.getScreenWidth() - 200, 200, this.yOffset, this.yOffset);
			this.centerContent();
			this.setVisible(true);
			return;
		case 2:
			this.slider.setTarget(false, 200, GameEngine.getScreenWidth() - 200, this.yOffset, this.yOffset);
			return;
		case 3:
			this.centerContent();
			return;
		default:
		}
	}

	/** 显示无优先标记的消息。 */
	public final boolean show(String message) {
		boolean result;
		if (message != null && message.length() > 0) {
			RichTextView textBlock = new RichTextView();
			textBlock.layoutAuto(FontCache.getDefault(), message, Integer.MAX_VALUE);
			MessageEntry messageEntry = new MessageEntry(textBlock, -1);
			this.queue.offer(messageEntry);
			// Every entry has priority -1, so the comparator returns 0 for all pairs and the
			// stable sort keeps arrival order.
			Collections.sort(this.queue, PRIORITY_ORDER);
			if (!this.visible) {
				this.currentText = ((MessageEntry) this.queue.removeFirst()).text;
				this.enterPhase(1);
			}

			result = true;
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * 显示带唯一标识的消息。若相同id的消息尚未播放，则拒绝重复入队。
	 *
	 * @param msg
	 *            消息文本。
	 * @param priority
	 *            唯一标识符（存入cache）。
	 */
	public final boolean showWithId(String msg, int priority) {
		boolean result = false;
		if (msg != null && msg.length() > 0) {

			boolean enable = priority >= 0;

			// Negative ids skip the duplicate check. A repeated non-negative id is dropped, yet
			// the method still returns true.
			if (!enable || this.cache.get(priority) == null) {

				RichTextView textBlock = new RichTextView();
				textBlock.layoutAuto(FontCache.getDefault(), msg, Integer.MAX_VALUE);
				MessageEntry messageEntry = new MessageEntry(textBlock, priority);
				this.queue.offer(messageEntry);

				if (enable) {
					this.cache.put(priority, messageEntry);
				}

				if (!this.visible) {
					MessageEntry removedEntry = (MessageEntry) this.queue.removeFirst();
					this.currentText = removedEntry.text;
					// Removing the id once the entry plays lets the same id be queued again.
					if (removedEntry.id >= 0) {
						this.cache.remove(removedEntry.id);
					}

					this.enterPhase(1);
				}
			}

			result = true;
		}

		return result;
	}

	@Override
	public final void onActivate() {
		this.setActive(false);
		this.setAttached(false);
		this.setIndex(1);
	}

	@Override
	public final void update(int cycleNumber) {
		switch (this.phase) {
		case 1:
			this.slider.moveTowardsEased(4, 2);
			this.tweener.moveTowards(HALF_WIDTH);

			this.currentText.setPosition(this.tweener.getX(), this.tweener.getY());

			if (this.tweener.isAtTarget()) {
				this.enterPhase(4);
			}

			return;
		case 2:
			this.slider.moveTowardsEased(4, 2);

			// Hides only after the slide-out settles; a waiting message restarts phase 1 from
			// there.
			if (this.slider.isAtTarget() && !this.slider.isMoving()) {
				this.setVisible(false);
				if (!this.queue.isEmpty()) {
					MessageEntry next = (MessageEntry) this.queue.removeFirst();
					this.currentText = next.text;
					if (next.id >= 0) {
						this.cache.remove(next.id);
					}
					this.enterPhase(1);
				}
			}

			return;
		case 3:
			this.tweener.moveTowards(HALF_WIDTH);

			this.currentText.setPosition(this.tweener.getX(), this.tweener.getY());

			if (this.tweener.isAtTarget()) {
				this.enterPhase(4);
			}

			return;
		case 4:
			// Phase 4 lasts a single update: it either starts the slide-out or loads the next text
			// and recentres it.
			if (this.queue.isEmpty()) {
				this.enterPhase(2);
			} else {
				MessageEntry entry = (MessageEntry) this.queue.removeFirst();
				this.currentText = entry.text;

				if (entry.id >= 0) {
					this.cache.remove(entry.id);
				}

				this.enterPhase(3);
			}
		}
	}

	private void centerContent() {
    // Centres the text vertically in the strip. With a 1280 px screen, 300 px text and inset 0,
    // the horizontal targets are 1080 and -100.
    int y = (this.height - this.currentText.getHeight())/2 +  this.yOffset;
		this.tweener.setTarget(true, GameEngine.getScreenWidth() - this.panelWidth - inset,
				this.panelWidth - inset - this.currentText.getWidth(), y, y);
	}

	private void clearAndHide() {
		// Frees the ids of entries still in the queue so showWithId accepts them later.
		for (Object o : this.queue) {
			MessageEntry e = (MessageEntry) o;
			if (e.id >= 0) {
				this.cache.remove(e.id);
			}
		}
		this.queue.clear();
		this.currentText = null;
		this.setVisible(false);
	}

	@Override
	public final void onReset() {
		this.clearAndHide();
	}

	@Override
	public final void onReturn() {
		this.clearAndHide();
	}

	@Override
	public final void onExit() {
		this.clearAndHide();
	}
}
