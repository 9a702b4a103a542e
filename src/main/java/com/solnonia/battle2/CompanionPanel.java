/*
 * A popup listing battle companions, anchored so that its bottom button covers the owner's quick
 * button. Each addCompanion call grows the panel by one row, and reset restores the 270x110 base
 * size and empties the list. Rows are not child widgets: draw paints them by hand and onPress
 * hit-tests them with the same row arithmetic, so the two must change together. Pressing the
 * bottom button (scrollArea) hides the panel.
 */
package com.solnonia.battle2;

import com.solnonia.dialog.AutoCloseDialog;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.util.HitTest;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.Logger;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;
import java.util.List;

final class CompanionPanel extends AutoCloseDialog {
    final GeneralScreen owner;
    /**
     * Holds CompanionEntry rows in display order. Index times row height gives each row's offset
     * below the title.
     */
    private List entries = new ArrayList();
    private TextWidget titleLabel = new TextWidget();
    private PartButton scrollArea = new PartButton();
    private ImageWidget bottomPanel = new ImageWidget();
    boolean confirmed;
    private final int panelWidth;
    private final int panelHeight;

    public CompanionPanel(GeneralScreen owner) {
        super();
        this.owner = owner;
        this.panelWidth = 270;
        this.panelHeight = 110;
        this.titleLabel.setTextWithFont("出战队友", 18);
        this.setSize(270, 110);
        this.titleLabel.setPosition(this.getWidth() / 2 - this.titleLabel.getWidth() / 2, 6);
        this.scrollArea.addChild(this.bottomPanel);
        this.addChild(this.titleLabel);
        this.addChild(this.scrollArea);
    }

    @Override
    public final void onPress(Container source, TouchEvent event) {
        // After hiding, the press still falls through to the row hit test below.
        if (this.scrollArea.equals(source)) {
            this.setVisible(false);
        }

        int touchX = (int) event.posX;
        int touchY = (int) event.posY;

        for (int index = 0; index < this.entries.size(); ++index) {
            CompanionEntry entry = (CompanionEntry) this.entries.get(index);
            // Row i is tested at panel x + 10 and title bottom + i * row height, the same offsets
            // draw uses. A hit only logs the row's name.
            if (HitTest.contains(touchX, touchY, this.x + 10, this.y + this.titleLabel.getY() + this.titleLabel.getHeight() + entry.getHeight() * index, entry.getWidth(), entry.getHeight())) {
                Logger.log("battleCompanion=" + entry.nameLabel.getText());
            }
        }

    }

    /**
     * Follows the owner's quick button; the content is drawn only once the panel sits at that spot.
     */
    @Override
    protected final void draw(Graphics g, int left, int top, int alpha) {
        // Target = owner origin + quickButton offset - scrollArea's own offset. This puts
        // scrollArea exactly over quickButton.
        int targetX = this.owner.getX() + this.owner.quickButton.getX() - this.scrollArea.getX();
        int targetY = this.owner.getY() + this.owner.quickButton.getY() - this.scrollArea.getY();
        if (this.x == targetX && this.y == targetY) {
            BitmapSprite background = ResourceStore.loadImage(929);
            if (background != null) {
                // The background stops short of the bottom by the quick button height plus 10,
                // leaving the area around scrollArea uncovered.
                background.drawDefault(g, left, top, this.getWidth(), this.getHeight() - this.owner.quickButton.getHeight() - 10);
            }

            for (int index = 0; index < this.entries.size(); ++index) {
                CompanionEntry entry = (CompanionEntry) this.entries.get(index);
                entry.paint(g, 10 + left, top + this.titleLabel.getY() + this.titleLabel.getHeight() + entry.getHeight() * index, alpha);
            }
        }

        // The shift applies after the subtraction, so (width - button width) is halved as a whole,
        // centring scrollArea. Its top is the panel height less the quick button height.
        this.scrollArea.setPosition(this.getWidth() - this.scrollArea.getWidth() >> 1, this.getHeight() - this.owner.quickButton.getHeight());
        // Moving happens after drawing. A frame that changes the position draws no content;
        // content appears on the next frame, once x and y already match.
        this.setPosition(targetX, targetY);
    }

    public final void addCompanion(String name, int color, int power, int iconId) {
        CompanionEntry entry = new CompanionEntry(this, name, color, power, iconId);
        this.entries.add(entry);
        int currentWidth = this.getWidth();
        int count = this.entries.size();
        // Height becomes 110 plus one row per entry and width is kept. For example, three 40 high
        // rows give 230.
        this.setSize(currentWidth, entry.getHeight() * count + 110);
        // scrollArea is re-pinned to the new bottom edge.
        this.scrollArea.setPosition(this.getWidth() - this.scrollArea.getWidth() >> 1, this.getHeight() - this.owner.quickButton.getHeight());
    }

    @Override
    public final void onActivate() {
        this.scrollArea.setImage(959, PartButton.DEFAULT_STYLE);
        this.bottomPanel.setImageId(855);
        this.bottomPanel.setIndex(0);
        this.bottomPanel.setTouchable(false);
        // bottomPanel is centred inside scrollArea with the same halving shift.
        this.bottomPanel.setPosition(this.scrollArea.getWidth() - this.bottomPanel.getWidth() >> 1, this.scrollArea.getHeight() - this.bottomPanel.getHeight() >> 1);
        this.setAttached(true);
    }

    /**
     * Uses the sizes stored at construction, so addCompanion can rebuild the list from the base
     * height.
     */
    public final void reset() {
        this.setSize(this.panelWidth, this.panelHeight);
        this.scrollArea.setPosition(this.getWidth() - this.scrollArea.getWidth() >> 1, this.getHeight() - this.owner.quickButton.getHeight());
        this.entries.clear();
        this.confirmed = false;
    }

    @Override
    public final void onDeactivate() {
    }
}
