/*
 * A fixed 77x77 panel that paints its background and then, if it holds an Item, that item's icon
 * centred in the cell with an outlined number near the bottom. Items whose slot is 10001 show
 * their level at the left and may add a bonus overlay; all other items show their state
 * right-aligned. A second overlay marks cells that are in the sell list, or active cells while the
 * row layout is hidden. A cell with a null item draws only its background, which lets grids be
 * padded with empty cells.
 */
package com.solnonia.shop2;

import com.solnonia.connection.MapScene;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

/**
 * Grid cell that draws the icon of an {@link Item}.
 */
public class ItemCell extends TextPanel {

    /**
     * Cleared by ShopScreen when the cell leaves the sell list; while true, image 1430 is drawn
     * over the icon.
     */
    boolean listed;
    /**
     * Set by ShopScreen.refreshSlots from the active filter, and read only for slot-10001 items.
     */
    boolean bonusShown;

    private Item item = null;

    public ItemCell() {
        super();
        hideText();
        setBackgroundImages(867, 867);
        setSize(77, 77);
        mode = 2;
    }

    public ItemCell(Item item) {
        this();
        this.item = item;
    }

    /**
     * Draws the text with a black outline and a white face.
     */
    private static void drawOutlinedText(Graphics g, FontCache font,
                                         String text, int x, int y, int align) {
        // The eight black passes sit one and two pixels away along each axis and form the outline,
        // so the white pass has to come last to stay on top.
        g.setFont(font);
        g.setColor(0x000000);
        g.drawText(text, x - 2, y, align);
        g.drawText(text, x, y - 2, align);
        g.drawText(text, x + 2, y, align);
        g.drawText(text, x, y + 2, align);
        g.drawText(text, x - 1, y, align);
        g.drawText(text, x, y - 1, align);
        g.drawText(text, x + 1, y, align);
        g.drawText(text, x, y + 1, align);
        g.setColor(0xFFFFFF);
        g.drawText(text, x, y, align);
    }

    /**
     * @see #getItem()
     */
    public final void setItem(Item item) {
        this.item = item;
    }

    @Override
    public final void paint(Graphics g, int x, int y, int tick) {
        super.paint(g, x, y, tick);
        // if empty, skip draw item
        if (item != null) {
            BitmapSprite img = ResourceFacade.findImage(item.iconId);
            if (img != null) {
                // Centring example: a width of 77 and a 40-pixel image give iconX = 38 - 20 = 18.
                int iconX = width / 2 - img.getImageWidth() / 2;
                int iconY = height / 2 - img.getImageHeight() / 2;
                img.draw(g, x + iconX, y + iconY, 0);
                if (item.slot == 10001) {
                    // Places the text baseline 30 pixels above the bottom of the cell.
                    int textY = height + y - 30;
                    g.setFont(FontCache.getDefault());
                    drawOutlinedText(g, FontCache.getDefault(), "" + item.level,
                            x + 10, textY, 0);
                    if (bonusShown) {
                        BitmapSprite si1 = ResourceFacade.findImage(1432);
                        if (si1 != null) {
                            si1.draw(g, x + iconX, y + iconY, 0);
                        }
                    }
                } else {
                    int textY = height + y - 30;
                    drawOutlinedText(g, FontCache.getDefault(), "" + item.state,
                            width + x - 10, textY, 8);
                }
                // Because && binds tighter than ||, listed alone is enough; otherwise the row
                // layout must be hidden and the cell must be active.
                if (listed || !ItemGridPanel.rowLayout.isVisible() && isActive()) {
                    BitmapSprite si2 = ResourceFacade.findImage(1430);
                    if (si2 != null) {
                        si2.draw(g, x + iconX, y + iconY, 0);
                    }
                }
            }
        }
    }

    /**
     * Gets the Item this {@link ItemCell} represents.
     * <p>
     * May return null for empty slots.
     */
    public final Item getItem() {
        return item;
    }

}
