/*
 * Builds one page of a paged list: a vertical grid of General entries on the left, with room for a
 * detail panel beside it. addEntries sorts the entries by rank, styles each one, adds them all to
 * one selection group and lays out the grid. draw paints the avatar frame for the page's level
 * band and, when the shared panel is not attached here, a placeholder background. minLevel,
 * maxLevel and screen are static, so all pages share them.
 */
package com.solnonia.reward;

import com.solnonia.mount.PacketHub;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.PartGroup;
import com.cyvolia.kvm.engine.widget.PartPanel;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

import java.util.Arrays;

final class GeneralPage extends ViewGroup2 {
    static short minLevel;
    static short maxLevel;
    private static PartPanel screen;
    short generalLevel;
    byte pageIndex;
    private final GridPanel entries;
    private final PartGroup selection;
    boolean loaded;

    GeneralPage() {
        entries = new GridPanel();
        selection = new PartGroup();
        entries.setOrientation(1);
        entries.setPosition(entries.getX(), 35);
        entries.setSize(140, 370);
        this.addChild(entries);
        this.setSize(710, 420);
        // The screen field is static and every new page reassigns it, so all pages share the last
        // sprite fetched.
        GeneralPage.screen = ResourceFacade.getSprite(10025);
    }

    @Override
    public final void draw(final Graphics g, final int x, final int y, final int clip) {
        final BitmapSprite avatars = ResourceFacade.findImage(1024);
        if (avatars != null) {
            // Each avatar frame covers ten levels: with minLevel 10 and generalLevel 35, the frame
            // is (35 - 10) / 10 = 2.
            final int frame = (this.generalLevel - GeneralPage.minLevel) / 10;
            avatars.drawFrame(g, x + (this.width - avatars.getFrameWidth(frame)) / 2, y, frame, 0);
        }
        // the shared detail panel is drawn by its parent page; otherwise show the placeholder
        if (GeneralPage.screen.getParent() != this) {
            final BitmapSprite background = ResourceFacade.findImage(1023);
            if (background != null) {
                background.draw(g, x + 140, y + 25, clip);
            }
        }
    }

    final void addEntries(final General[] array, final int count) {
        // Only the first count slots are sorted, by General.compareTo, and later slots are
        // ignored, so count must not exceed the array length.
        Arrays.sort(array, 0, count);
        for (int i = 0; i < count; ++i) {
            final General general = array[i];
            general.setBackgroundImages(960, 961);
            general.setMode((byte) 2);
            general.setSize(140, general.getHeight());
            // The entry's title is drawn in the tier color looked up by its rank.
            final int color = (Integer) PacketHub.tierColors.get(general.rank);
            general.showTextAt(general.title, color);
            general.setGroup(this.selection);
            this.entries.addChild(general);
        }
        this.entries.layoutItems(Integer.MAX_VALUE, 1, 0, 15);
    }

    final General firstEntry() {
        // After addEntries, child 0 is the lowest-ranked entry because of the sort.
        return (General) this.entries.getChild(0);
    }

    final void reset() {
        this.selection.clear();
        this.entries.onLayoutChanged();
    }

    @Override
    public final String toString() {
        return "pageIndex=" + this.pageIndex + " generalLevel=" + this.generalLevel;
    }
}
