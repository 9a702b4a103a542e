/*
 * Chat text element that also carries a role id, a template id, an item id and the raw markup
 * text; these are read from markup attributes and copied along with the style.
 */
package com.solnonia.chat;

import com.cyvolia.kvm.engine.util.MarkupNode;
import com.cyvolia.kvm.engine.util.HitTest;
import com.cyvolia.kvm.engine.widget.TextWidget;

class ItemRecord
		extends TextWidget {
	long roleId = -1L;
	int templetId;
	long itemId;
	String rawText = "";

	@Override
	public final void copyStyleTo(TextWidget dest) {
		super.copyStyleTo(dest);
		// The extra fields are copied only to exact ItemRecord instances; the copy becomes
		// touchable when it has a role id other than -1 or a nonzero template id.
		if (dest.getClass() != ItemRecord.class) return;

		ItemRecord rec = (ItemRecord) dest;
		rec.roleId = this.roleId;
		rec.rawText = this.rawText;
		rec.templetId = this.templetId;
		rec.itemId = this.itemId;
		rec.touchable = rec.roleId != -1L || rec.templetId != 0;
	}

	@Override
	public final void readStyle(MarkupNode element) {
		super.readStyle(element);

		this.roleId = HitTest.parseLong(element.getAttribute("roleID"),
				this.roleId);
		this.templetId = HitTest.parseInt(element.getAttribute("templetID"),
				this.templetId);
		this.itemId = HitTest.parseLong(element.getAttribute("itemID"),
				this.itemId);
		this.rawText = element.getText();
	}

	@Override
	public String toString() {
		return getText();
	}
}
