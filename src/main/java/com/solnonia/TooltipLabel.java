/*
 * Rich text label laid out with the size-22 font and no width limit. Its elements are TextLabel2
 * pieces coloured yellow with font id 22.
 */
package com.solnonia;

import com.solnonia.ui.TextLabel2;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.FontCache;

final class TooltipLabel extends RichTextView {

	@Override
	public final void layoutUnbounded(String text) {
		this.layoutFixedWidth(FontCache.forSize(22), text, Integer.MAX_VALUE);
	}

	@Override
	public final TextWidget createElement() {
		TextLabel2 textLabel = new TextLabel2();
		textLabel.color = 0xFFE014;
		textLabel.setFontId(22);
		return textLabel;
	}

}
