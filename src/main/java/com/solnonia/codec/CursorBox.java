/*
 * An image widget whose drawing is only a solid dark fill over its full width and height, used by
 * RecordScreen as its list area.
 */
package com.solnonia.codec;

import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.cyvolia.kvm.platform.Graphics;

final class CursorBox extends ImageWidget {
    final RecordScreen screen;
    
	@Override
	public final void draw(Graphics g, int x, int y, int dis) {
		g.setColor(0x3E2F23);
		g.fillRect(x, y, width, height);

	}

	CursorBox(RecordScreen screen) {
		this.screen = screen;
	}
}
