/*
 * Summary row for the current mentor relation. MentorPanel2 fills it through fillData from the
 * list reply and later lowers count and updates the countdown on each added apprentice. showCount
 * places the count label, and draw paints the other fields as outlined text at fixed x offsets.
 */
package com.solnonia.mentor;

import com.solnonia.KnightGameLogic;
import com.solnonia.camp.CampPage;
import com.solnonia.connection.MapScene;
import com.solnonia.data.CountdownTimer;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.Graphics;

final class MentorRow extends ViewGroup2 {
    /**
     * Relation kind from the list reply; 1 and 2 are the only kinds that draw a heading and set
     * the count label text.
     */
    byte type;

    String name;

    byte level;

    int value;

    int count;

    final MentorPanel2 owner;

    TextPanel nameLabel = new TextPanel();

    /**
     * Countdown set from a remaining time in milliseconds; its toString is drawn in the last
     * column.
     */
    CountdownTimer timeText = new CountdownTimer(false);

    MentorRow(MentorPanel2 owner) {
        this.owner = owner;
    }

    /**
     * The label is re-attached at x 455 and centred vertically. For a type other than 1 or 2 it
     * keeps its previous text.
     */
    void showCount(int count) {
        this.removeChild(this.nameLabel);
        this.nameLabel.setBackgroundImages(960, 961);
        if(this.type == 1) {
            this.nameLabel.setTextOnly("" + count + "");
        } else if(this.type == 2) {
            this.nameLabel.setTextOnly("" + count + "");
        }

        this.nameLabel.setPosition(455, (this.height - this.nameLabel.getHeight()) / 2);
        this.addChild(this.nameLabel);
    }

    /**
     * Stores every field, then shows the count right away, so the row is current without a
     * separate refresh.
     */
    final void fillData(byte type, String name, byte level, int value, long remaining, int count) {
        this.type = type;
        this.name = name;
        this.level = level;
        this.value = value;
        this.timeText.setRemainingMillis(remaining);
        this.count = count;
        this.showCount(count);
    }

    @Override
    protected final void draw(Graphics g, int x, int y, int anchor) {
        if(this.visible) {
            // Vertical offset that centres one line of text inside the row.
            int textY = (this.height - g.getFont().getLineHeight()) / 2;
            if(this.type == 1) {
                KnightGameLogic.drawOutlinedString(g, "", x + 20, y + textY, 0, 0, 16777215);
            } else if(this.type == 2) {
                KnightGameLogic.drawOutlinedString(g, "", x + 20, y + textY, 0, 0, 16777215);
            }

            if(this.name != null) {
                KnightGameLogic.drawOutlinedString(g, this.name, x + 110, y + textY, 0, 0, 16777215);
            }

            CampPage campPage = MapScene.campPage;
            // level is passed to CampPage.campName, so the third column shows a name rather than a
            // number.
            KnightGameLogic.drawOutlinedString(g, CampPage.campName(this.level), x + 230, y + textY, 0, 0, 16777215);
            KnightGameLogic.drawOutlinedString(g, "" + this.value, x + 345, y + textY, 0, 0, 16777215);
            KnightGameLogic.drawOutlinedString(g, this.timeText.toString(), x + 608, y + textY, 0, 0, 16777215);
        }
    }
}
