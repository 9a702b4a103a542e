/*
 * Holds one formation entry as a 73 by 73 image widget. zone says which lane it belongs to, slot
 * and deployed say where it stands, and id, type, level and quality come from server packets.
 * Every field uses -1 as its empty value, which reset restores, and BattleScene sorts troops with
 * compareTo.
 */
package com.solnonia.battle2;

import com.solnonia.ui.TextFormatter;
import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.cyvolia.kvm.platform.Graphics;

final class Troop extends ImageWidget implements Comparable {
    public byte zone;
    public byte slot;
    public boolean deployed;
    public long uniqueId;
    public byte type;
    public int level;
    public byte quality;

    public Troop() {
        this.zone = (byte) -1;
        this.slot = (byte) -1;
        this.deployed = false;
        this.uniqueId = -1;
        this.type = (byte) -1;
        this.level = -1;
        this.quality = (byte) -1;
        reset();
    }

    /**
     * Drawn 3 pixels in from the given corner.
     */
    @Override
    public final void paint(Graphics graphics, int i, int i2, int i3) {
        super.paint(graphics, i + 3, i2 + 3, i3);
    }

    // Leader first, then higher quality, then higher level.
    @Override
    public final int compareTo(Object obj) {
        Troop troop = (Troop) obj;
        if (isLeader() && !troop.isLeader()) {
            return -1;
        }
        if (isLeader() || !troop.isLeader()) {
            // Empty troops keep quality -1, so they sort after any troop with quality 0 or more.
            if (this.quality > troop.quality) {
                return -1;
            }
            if (this.quality < troop.quality) {
                return 1;
            }
            if (this.level < troop.level) {
                return 1;
            }
            if (this.level > troop.level) {
                return -1;
            }
            return 0;
        }
        // Reached only when the other troop alone is a leader.
        return 1;
    }

    /**
     * Returns every field to -1 or false and clears the image; with zone -1, BattleScene's paint
     * and reserve pickup skip this troop.
     */
    public final void reset() {
        this.zone = (byte) -1;
        this.slot = (byte) -1;
        this.deployed = false;
        this.uniqueId = -1;
        this.type = (byte) -1;
        this.level = -1;
        this.quality = (byte) -1;
        refresh();
        this.frameIndex = -1;
        setImageId(-1);
    }

    public final boolean isLeader() {
        return this.type == 1;
    }

    /**
     * Fixes the size at 73 by 73 whatever the image, matching every HitBox in BattleScene.
     */
    @Override
    public final void setImageId(int i) {
        super.setImageId(i);
        setSize(73, 73);
    }

    @Override
    public final String toString() {
        return TextFormatter.dumpFields(this, false);
    }
}
