/*
 * A selectable button cell that shows one Item: a background, the item icon, its order as "+N"
 * and, when a bonus with a positive version is attached, a badge with a digit. The same ordering
 * serves both as Comparable and Comparator for sorting these rows. Counts, cost, exp, tier, slot,
 * skills and texts are declared here but not set by the constructor.
 */
package com.solnonia.codec;

import com.solnonia.shop2.Item;
import com.solnonia.ui.TextFormatter;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.PartGroup;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

import java.util.Comparator;

class PlayerRow extends PartButton implements Comparable<PlayerRow>, Comparator<PlayerRow> {

	final Item player;

	int count;
	int maxCount;

	int cost;

	long exp;

	byte tier;
	int slot;
	int index;
	Header[] skills;

	SocketInfo bonus;

	String title = "";
	String description = "";

	@Override
	public final void draw(Graphics g, int x, int y, int dis) {

		ResourceFacade instance = ResourceFacade.getInstance();

		BitmapSprite img = instance.findImage(1022);
		if (img != null) {
			img.draw(g, x + 0, y + 0, 0);
		}

		BitmapSprite icon = ResourceStore.loadImage(player.iconId);
		if (icon != null) {
			icon.draw(g, x + 3, y + 3, dis);
			g.setFont(FontCache.forSize(22));
			g.setColor(0xEFFF79);
			// Order is drawn only when positive, centred vertically against the icon by halving
			// the height difference.
			if (player.order > 0)
				g.drawText("+" + (int) player.order, icon.getImageWidth() + x + 10, (icon.getImageHeight() - g.getFont().getLineHeight() >> 1) + y, 0);

			if (bonus != null && bonus.version > 0) {
				BitmapSprite spr = ResourceStore.loadImage(988);
				if (spr != null)
					spr.draw(g, x + 4, icon.getImageHeight() + y - spr.getImageHeight(), 0);

				BitmapSprite numbers = ResourceStore.loadImage(989);
				if (numbers != null && spr != null)
					numbers.drawNumber(g, spr.getImageWidth() + x + 2, icon.getImageHeight() + y - numbers.getImageHeight(), bonus.version - 1, 8, 0);
			}
		}

		// The button frame is drawn last, shifted 3 pixels up and left, over the icon content.
		super.draw(g, x - 3, y - 3, dis);
	}

	static final PartGroup sharedPanel = new PartGroup();

	// categories 5..7 come first, then by category, then priority and order descending
	private static int compareRows(PlayerRow q, PlayerRow b) {
		// Within categories 5 to 7 the category itself is never compared, only priority then
		// order. Ties elsewhere also fall to these, higher first; e.g. priorities 4 and 2 put the
		// 4 first.
		boolean Q = q.player.category >= 5 && q.player.category <= 7;
		boolean B = b.player.category >= 5 && b.player.category <= 7;

		if (Q && !B)
			return -1;
		else if (!Q && B)
			return 1;
		else if (!Q && !B) {
			if (q.player.category < b.player.category)
				return -1;
			if (q.player.category > b.player.category)
				return 1;
		}

		return q.player.priority > b.player.priority ? -1 : q.player.priority < b.player.priority ? 1 :

		q.player.order > b.player.order ? -1 : q.player.order < b.player.order ? 1 :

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
		this.player = item;
		// The item is kept for drawing and sorting; size is fixed at 156 by 81.
		setMode((byte) 2);
		setImage(952, PartButton.DEFAULT_STYLE);
		setSize(156, 81);

	}


}
