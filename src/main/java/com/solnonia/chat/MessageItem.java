/*
 * Rich text view for one chat message, tagged with its channel. Each element it creates is a
 * clipped ItemRecord, and font 22 is used only when the screen is wider than 800 and taller than
 * 480.
 */
package com.solnonia.chat;

import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.engine.widget.TextWidget;

final class MessageItem
extends RichTextView {

	final int channel;

	/** 频道ID */
	public MessageItem(int channel) {
		this.channel = channel;
		this.setClipped(true);
	}

	/*-----------------------------------------------------------------------*\
	|* 重写方法
	\*-----------------------------------------------------------------------*/

	@Override
	public final TextWidget createElement() {
		ItemRecord ret = new ItemRecord();
		ret.setClipped(true);
		if (GameEngine.getScreenWidth() > 800
			&& GameEngine.getScreenHeight() > 480)
			ret.setFontId(22);
		return ret;
	}
}
