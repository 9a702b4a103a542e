/*
 * A selectable text button labelled with a Card's name in its rarity colour, or empty white text
 * when the card is null. Every instance joins the one static sharedPanel group. The colour is
 * unboxed from tierColors, so the rarity must map to an entry.
 */
package com.solnonia.codec;

import com.solnonia.data.Card;
import com.solnonia.mount.PacketHub;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.widget.PartGroup;
import com.cyvolia.kvm.engine.widget.TextWidget;

class RoundPanel extends TextPanel {

	final Card source;

	String summary;
	PlayerRow[] rows;

	boolean selected5;

	static final PartGroup sharedPanel = new PartGroup();

	RoundPanel(Card q) {
		super();
		this.source = q;

		{
			TextWidget m0 = new TextWidget();
			if (q != null) {
				m0.color = (Integer)PacketHub.tierColors.get(q.rarity);
				showTextAt(q.cardName, m0.color);
			} else {
				m0.color = 0xffffff;
				setTextOnly("");
			}
		}

		{
			setMode((byte) 2);
			setBackgroundImages(960, 961);
			setSize(130, height);
			setGroup(sharedPanel);

		}

	}

}
