package com.solnonia.codec;

import com.solnonia.shop2.Item;
import com.solnonia.ui.TextFormatter;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.ImageButton;
import com.cyvolia.kvm.engine.widget.PartGroup;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

import java.util.Comparator;

class PlayerRow extends ImageButton implements Comparable<PlayerRow>, Comparator<PlayerRow> {

	final Item item;

	int count;
	int maxCount;

	int cost;

	long exp;

	byte tier;
	int slot;
	int index;
	Header[] skills;

	Packet bonus;

	String title = "";
	String description = "";

	@Override
	public final void draw(Graphics g, int x, int y, int dis) {

		ResourceFacade instance = ResourceFacade.getInstance();

		BitmapSprite img = instance.findImage(1022);
		if (img != null) {
			img.draw(g, x + 0, y + 0, 0);
		}

		BitmapSprite icon = ResourceStore.loadImage(item.position);
		if (icon != null) {
			icon.draw(g, x + 3, y + 3, dis);
			g.setPaint(FontCache.forSize(22));
			g.setColor(0xEFFF79);
			if (item.order > 0)
				g.drawText("+" + (int) item.order, icon.getImageWidth() + x + 10, (icon.getImageHeight() - g.getPaint().getLineHeight() >> 1) + y, 0);

			if (bonus != null && bonus.version > 0) {
				BitmapSprite spr = ResourceStore.loadImage(988);
				if (spr != null)
					spr.draw(g, x + 4, icon.getImageHeight() + y - spr.getImageHeight(), 0);

				BitmapSprite numbers = ResourceStore.loadImage(989);
				if (numbers != null && spr != null)
					numbers.drawNumber(g, spr.getImageWidth() + x + 2, icon.getImageHeight() + y - numbers.getImageHeight(), bonus.version - 1, 8, 0);
			}
		}

		super.draw(g, x - 3, y - 3, dis);
	}

	static final PartGroup sharedPanel = new PartGroup();

	// categories 5..7 come first, then by category, then priority and order descending
	private static int compareRows(PlayerRow q, PlayerRow b) {
		boolean Q = q.item.category >= 5 && q.item.category <= 7;
		boolean B = b.item.category >= 5 && b.item.category <= 7;

		if (Q && !B)
			return -1;
		else if (!Q && B)
			return 1;
		else if (!Q && !B) {
			if (q.item.category < b.item.category)
				return -1;
			if (q.item.category > b.item.category)
				return 1;
		}

		return q.item.priority > b.item.priority ? -1 : q.item.priority < b.item.priority ? 1 :

		q.item.order > b.item.order ? -1 : q.item.order < b.item.order ? 1 :

		0;
	}

	@Override
	public int compare(PlayerRow q, PlayerRow b) {
		return compareRows(q, b);
	}

	@Override
	public int compareTo(PlayerRow b) {
		return compareRows(this, b);
	}

	@Override
	public String toString() {
		return TextFormatter.dumpFields(this, false);
	}

	PlayerRow(Item item) {
		super();
		this.item = item;
		setMode((byte) 2);
		setSize(952, ImageButton.STYLE_FRAME);
		setSize(156, 81);

	}


}
