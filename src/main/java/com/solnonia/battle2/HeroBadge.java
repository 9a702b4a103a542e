/*
 * Selectable badge drawing a title's image with its name beneath, and an overlay while selected.
 * Every badge joins one static group. The image is looked up by the title's requiredRank both when
 * sizing and when painting. If it is missing at construction, the badge keeps its default size. If
 * it is missing at paint time, only the selection overlay can appear.
 */
package com.solnonia.battle2;

import com.solnonia.KnightGameLogic;
import com.solnonia.data.Title;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.PartGroup;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

/**
 * A component for displaying hero.
 *
 */
class HeroBadge extends PartButton {
    /**
     * Image drawn over the badge while it is selected.
     */
    private final int headIconId = 952;

    /**
     * Group shared by all badges.
     */
    private static final PartGroup group = new PartGroup();

    /**
     * The title shown by this badge.
     */
    final Title hero;

    /**
     * Constructor.
     * @param hero the hero title instance to display.
     */
    HeroBadge(Title hero){
        this.hero = hero;
        setMode((byte) 2);
        setGroup(group);
        // requiredRank is used as the image id.
        BitmapSprite image = ResourceFacade.findImage(hero.requiredRank);
        if (image != null) {
            int lineHeight = FontCache.getDefault().getLineHeight();
            // Width is 1.5 times the image width with integer halving, so 60 gives 90. Height adds
            // the font line height and 20 for the name below.
            setSize(image.getImageWidth() + image.getImageWidth() / 2, image.getImageHeight() + lineHeight + 20);
        }
    }

    /**
     * Draw this panel.
     */
    @Override
    public final void paint(Graphics g, int x, int y, int alpha) {
        super.paint(g, x, y, alpha);
        BitmapSprite image = ResourceFacade.findImage(this.hero.requiredRank);
        if (image != null) {
            // The image is centred horizontally and set 7 down. The name is centred at width/2, 5
            // pixels below the image's bottom edge (y + image height + 12).
            int imageX = (width - image.getImageWidth()) / 2 + x;
            int imageY = y + 7;
            image.draw(g, imageX, imageY, 0);
            g.setFont(FontCache.getDefault());
            KnightGameLogic.drawOutlinedString(g, this.hero.titleName, width / 2 + x, image.getImageHeight() + y + 12, 1, 0, -1);
        }

        if (this.isSelected()) {
            image = ResourceFacade.findImage(this.headIconId);
            if (image != null) {
                // The overlay stretches over the whole badge and is drawn last, so it covers the
                // content.
                image.drawDefault(g, x, y, width, height);
            }
        }
    }

    final Title getHero() {
        return this.hero;
    }
}
