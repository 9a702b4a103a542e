/*
 * Input-style bubble that lays out its text in a MessageItem and paints it inside a rounded frame
 * with a blinking cursor; child queries go to that item.
 */
package com.solnonia.chat;

import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.Graphics;

final class MessageBubble
		extends ViewGroup2 {
	final MessageItem list = new MessageItem(-1);

	public MessageBubble() {
		this.list.setSize(0, 0);
	}

	public final void setText(String text) {
		this.list.layoutAutoWrap(text);
	}

	@Override
	public final Container getChild(int index) {
		return this.list.getChild(index);
	}

	@Override
	public final void paint(Graphics layer, int x, int y, int frameTick) {
		layer.setColor(0);
		layer.fillRoundRect(x, y, this.width, this.height, 10, 10);
		layer.setColor(8216921);
		layer.strokeRoundRect(x, y, this.width, this.height, 10, 10);
		// Spare width after the 5-pixel left padding. When it is negative the text is shifted left
		// so its end stays visible: width 100 and text width 120 give d = -25, so the text runs
		// from x-25 to x+95.
		int d = this.width - this.list.getWidth();
		d -= 5;

		layer.pushClip(x, y, this.width, this.height);
		layer.setAlpha(255);
		this.list.paint(layer, x + (d >= 0 ? 5 : d),
				y + (this.height - this.list.getHeight()) / 2, frameTick);
		this.list.update(frameTick);
		layer.popClip();
		// 闪烁的光标
		if (frameTick % 10 > 4) {
			if (d >= 0) d = this.list.getWidth() + 5;
			else d = this.width - 5;
			layer.setColor(-1);
			layer.drawLine(x + d, y + 5, x + d, y + this.height - 5);
		}
	}

	/**
	 * Counts characters, not pixels; each non-text child adds 6.
	 */
	public final int getTextWidth() {
		int d = 0;
		int a = 0;

		for (a = 0; a < this.list.getChildCount(); ++a) {
			Container widget = this.list.getChild(a);
			if (widget instanceof TextWidget)
				d += ((TextWidget) widget).getText().length();
			else d += 6;
		}

		return d;
	}

	public final String getText() {
		StringBuilder sb = new StringBuilder(64);

		for (int a = 0; a < this.list.getChildCount(); ++a) {
			Container widget = this.list.getChild(a);
			if (widget instanceof TextWidget)
				sb.append(((TextWidget) widget).getText());
		}

		return sb.toString();
	}

	@Override
	public final int getChildCount() {
		return this.list.getChildCount();
	}
}
