/*
 * Image widget that draws its background and, on top, a one-character label for a troop's
 * position. The three labels are created once and chosen by troop.type.
 */
package com.solnonia.battle2;

import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.Graphics;

final class PositionPanel extends ImageWidget {
    final BattleScene owner;

    /**
     * The labels in the three positions.
     */
    private TextWidget frontLabel = new TextWidget();
    private TextWidget middleLabel = new TextWidget();
    private TextWidget backLabel = new TextWidget();

    PositionPanel(BattleScene owner){
        this.owner = owner;
        frontLabel.setTextWithFont("前", 14);
        middleLabel.setTextWithFont("中", 14);
        backLabel.setTextWithFont("后", 14);
    }

    /**
     * Draws the label for the troop's position (1 front, 2 middle, 3 back),
     * centred using the front label's size.
     */
    final void drawPosition(Graphics g, Troop troop, int x, int y, int alpha) {
        // The background is painted first so the label sits above it. Types other than 1, 2 and 3
        // show only the background.
        super.paint(g, x, y, alpha);
        if (troop.type == 1) {
            // The middle and back labels reuse this offset. It fits them because all three share
            // font size 14 and one character each.
            frontLabel.paint(g, (width - frontLabel.getWidth()) / 2 + x, (height - frontLabel.getHeight()) / 2 + y, alpha);
        } else if (troop.type == 2) {
            middleLabel.paint(g, (width - frontLabel.getWidth()) / 2 + x, (height - frontLabel.getHeight()) / 2 + y, alpha);
        } else if (troop.type == 3) {
            backLabel.paint(g, (width - frontLabel.getWidth()) / 2 + x, (height - frontLabel.getHeight()) / 2 + y, alpha);
        }
    }
}
