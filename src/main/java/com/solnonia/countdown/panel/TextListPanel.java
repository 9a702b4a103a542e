/*
 * Paints a list of single-line text items right-aligned against the screen edge or a caller-given
 * edge, one row per item. Nothing is painted while the map is a sub-map.
 */
package com.solnonia.countdown.panel;

import com.solnonia.connection.MapScene;
import com.solnonia.ui.ItemFactory;
import com.solnonia.ui.base.BaseComponent;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

import java.util.ArrayList;

/**
 * Renders a list of text lines right-aligned near the top of the screen.
 */
public final class TextListPanel extends BaseComponent {
    public ArrayList lines;

    public TextListPanel() {
        lines = new ArrayList(5);
    }

    @Override
    public final void draw(Graphics g, int delta) {
        if (!lines.isEmpty()) {
            if (!MapScene.isSubMap()) {
                int count = lines.size();
                for (int i = 0; i < count; i++) {
                    ItemFactory item = (ItemFactory) lines.get(i);
                    // Right-align to screen, below the status bar
                    int topOffset = MapScene.uiManager.toolbar.getHeight();
                    // Each row ends 10 pixels from the right edge and is stacked below the
                    // toolbar. Its y uses the item's own height times its index, so rows line up
                    // only when all items have the same height.
                    item.paint(g, GameEngine.getScreenWidth() - item.getWidth() - 10,
                            topOffset + item.getHeight() * i, delta);
                }
            }
        }
    }

    public final void drawAt(Graphics g, int xOffset, int delta) {
        if (!lines.isEmpty()) {
            if (!MapScene.isSubMap()) {
                int count = lines.size();
                for (int i = 0; i < count; i++) {
                    ItemFactory item = (ItemFactory) lines.get(i);
                    // Same layout as draw(), but the right edge is xOffset and rows start at y 0
                    // with no toolbar offset.
                    item.paint(g, xOffset - item.getWidth() - 10, item.getHeight() * i + 0, delta);
                }
            }
        }
    }

    /**
     * Adds a non-empty line of text.
     */
    public final void addLine(String text) {
        if (text != null && text.length() > 0) {
            ItemFactory item = new ItemFactory();
            // The layout width is Integer.MAX_VALUE, so a line is never narrowed to fit a width.
            // Null and empty text are skipped.
            item.layoutAuto(FontCache.getDefault(), text, Integer.MAX_VALUE);
            lines.add(item);
        }
    }

    public final void clearLines() {
        lines.clear();
    }
}
