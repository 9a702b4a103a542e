/*
 * A grid of ToolbarItems hanging from the top of the screen at x 200, with a ToolbarToggle drawn
 * centred under its bottom edge. A Tween slides it down into view and back up above the screen
 * edge. Items stay sorted by component id. Adding or removing one recomputes the column count from
 * the screen width, the row count from the item count, and the panel size from both. tick moves
 * the tween and copies its position into the panel, and draw then lays out the toggle, background
 * and items at that position.
 */
package com.solnonia.countdown;

import com.solnonia.connection.MapScene;
import com.solnonia.ui.base.BaseComponent;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.util.Tween;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ToolbarPanel extends BaseComponent {

    private static final Comparator ITEM_ORDER = new ToolbarItemComparator();
    /**
     * Number of rows the items need at columnCount per row; it stays 0 when no column fits.
     */
    int rowCount;
    int columnCount;
    List items;
    /**
     * The toggle shown below the panel. It is created in the constructor, so it is non-null from
     * then on.
     */
    ToolbarToggle sidePanel;
    public Tween scroller;
    /**
     * Set by ToolbarItem.onRelease and removed from the list by removeSelected.
     */
    public ToolbarItem selected;
    /**
     * Starting ids; after sorting the items run 100, 101, 105.
     */
    byte ids[];

    public ToolbarPanel() {
        items = new ArrayList(20);
        sidePanel = null;
        scroller = null;
        selected = null;
        ids = (new byte[]{
                101, 105, 100
        });
        sidePanel = new ToolbarToggle();
        // The toggle is sized here, before draw reads its width to centre it.
        sidePanel.update();
        scroller = new Tween();
        initItems();
    }

    private void initItems() {
        int i;
        for (i = 0; i < ids.length; i++) {
            ToolbarItem t = new ToolbarItem(ids[i]);
            t.update();
            items.add(t);
        }
        Collections.sort(items, ITEM_ORDER);
    }

    private void layoutItems() {
        if (items.isEmpty()) {
            setSize(0, 0);
        } else {
            // Usable width is the screen minus the 200-pixel left offset and image 1126's width.
            // For example, a 480-wide screen and an 80-wide image leave 200, which fits 2 columns
            // of 85-wide items.
            BitmapSprite bitmapsprite = ResourceFacade.findImage(1126);
            int i = (GameEngine.getScreenWidth() - 200) - bitmapsprite.getImageWidth();
            int j = ((ToolbarItem) items.get(0)).getWidth();
            columnCount = i / j;
            int k = items.size();
            // The row count rounds up: 3 items in 2 columns make one full row plus a partial one,
            // so 2 rows. With zero columns the rows stay 0, which keeps the division from running.
            rowCount = columnCount <= 0 ? 0 : (k % columnCount <= 0 ? k / columnCount : k / columnCount + 1);
            // The size uses at least one row and one column, and each row is two frame heights of
            // image 2530.
            int rows = rowCount <= 0 ? 1 : rowCount;
            int columns = columnCount > 0 ? columnCount : 1;
            bitmapsprite = ResourceFacade.findImage(2530);
            setSize(columns * j, rows * (2 * bitmapsprite.getFrameHeight(0)));
        }
    }

    /**
     * Removes the first item with this id and lays the grid out again. Returns null and changes
     * nothing when no item matches.
     */
    public final ToolbarItem removeItemById(int i) {
        for (int j = 0; j < items.size(); j++) {
            ToolbarItem toolbaritem = (ToolbarItem) items.get(j);
            if (toolbaritem.getComponentId() == i) {
                items.remove(toolbaritem);
                layoutItems();
                return toolbaritem;
            }
        }

        return null;
    }

    /**
     * Returns null when the id is already present. With flag set, the new item gets an overlay and
     * the panel slides in if it is closed. The item is added only after that, so slideIn uses the
     * height from before the add.
     */
    public final ToolbarItem addItem(int i, boolean flag) {
        ToolbarItem toolbaritem;
        int j;
        for (j = 0; j < items.size(); j++) {
            if (((ToolbarItem) items.get(j)).getComponentId() == i) {
                return null;
            }
        }

        toolbaritem = new ToolbarItem(i);
        toolbaritem.update();
        if (flag) {
            toolbaritem.setHasOverlay(true);
            if (!isOpen()) {
                slideIn();
            }
        }
        items.add(toolbaritem);
        Collections.sort(items, ITEM_ORDER);
        layoutItems();
        return toolbaritem;
    }

    @Override
    public final void update() {
        // Pins the panel at (200, 0), sizes it, then targets a slide up to -height. From there
        // tick moves the panel to the tween's position.
        setPosition(200, 0);
        layoutItems();
        slideOut();
    }

    @Override
    public final void draw(Graphics g, int i) {
        BitmapSprite bitmapsprite;
        int rx;
        if (enabled && !items.isEmpty()) {
            // The toggle is centred horizontally and overlaps the panel's bottom edge by 5 pixels.
            int n = x + (width - sidePanel.getWidth()) / 2;
            int m = y + height - 5;
            sidePanel.setPosition(n, m);
            sidePanel.draw(g, i);
            bitmapsprite = ResourceFacade.findImage(2530);
            // The background and items are skipped once the panel is entirely above the screen
            // top.
            if (bitmapsprite != null && y > -height) {
                bitmapsprite.drawDefault(g, x - 10, y, width + 20, height);
                rx = 0;
                // Items fill each row from left to right, and each row is the item height plus 20
                // tall. The walk stops after the last item, so a partial last row is left short.
                for (int n1 = 0; n1 < rowCount; n1++) {
                    for (int m1 = 0; m1 < columnCount; m1++) {
                        ToolbarItem toolbaritem = (ToolbarItem) items.get(rx);
                        int j = toolbaritem.getHeight() + 20;
                        int i1 = toolbaritem.getWidth();
                        if (toolbaritem.isPressed()) {
                            // A pressed item is drawn 5 pixels higher.
                            toolbaritem.setPosition(m1 * i1 + x, n1 * j + y - 5);
                        } else {
                            toolbaritem.setPosition(m1 * i1 + x, n1 * j + y);
                        }
                        toolbaritem.draw(g, i);
                        rx++;
                        if (rx >= items.size()) {
                            rx = 0;
                            break;
                        }
                    }

                }

            }
        }
    }

    @Override
    public final boolean handleTouch(TouchEvent touchevent) {
        boolean sidePanelHandled = false;
        if (enabled) {
            // The toggle gets the touch first. If it does not consume it, the items are tried in
            // order and the first one that consumes it ends the search. Returns false when the
            // panel is disabled or nothing consumes the touch.
            if (!sidePanel.handleTouch(touchevent)) {
                int i = 0;
                do {
                    if (i >= items.size()) break;
                    if (((ToolbarItem) items.get(i)).handleTouch(touchevent)) {
                        return true;
                    }
                    i++;
                } while (true);
            } else {
                return true;
            }
        }
        return sidePanelHandled;
    }

    public final List getItems() {
        return items;
    }

    @Override
    public final void tick(int i) {
        // This runs even while the panel is disabled, so the slide keeps moving.
        scroller.moveTowardsEased(4, 2);
        setPosition(scroller.getX(), scroller.getY());
        for (int j = 0; j < items.size(); j++)
            ((ToolbarItem) items.get(j)).tick(i);

    }

    /**
     * Removes the selected item and returns it, leaving the selected field as it was. Returns null
     * when the list is empty or nothing is selected.
     */
    public final ToolbarItem removeSelected() {
        ToolbarItem toolbarItem = null;
        if (!items.isEmpty() && selected != null) {
            items.remove(selected);
            layoutItems();
            toolbarItem = selected;
        }
        return toolbarItem;
    }

    /**
     * Returns the item with id 102 if there is one, else null.
     */
    public final ToolbarItem findPriorityItem() {
        if (!items.isEmpty()) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                ToolbarItem toolbaritem = (ToolbarItem) items.get(i);
                if (toolbaritem.getComponentId() == 102) {
                    return toolbaritem;
                }
            }
        }
        return null;
    }


    /**
     * Slides in only when closed, then flags the UI manager's widget with id 101 for an overlay if
     * it exists.
     */
    public final void openPanel() {
        if (!isOpen()) {
            slideIn();
        }
        if (MapScene.uiManager.findWidget(101) != null) {
            MapScene.uiManager.findWidget(101).setHasOverlay(true);
        }
    }

    /**
     * Targets y from -height to 0 at a fixed x of 200, and switches the toggle to its expanded
     * sprite.
     */
    public final void slideIn() {
        sidePanel.setExpanded(true);
        scroller.setTarget(true, 200, 200, -height, 0);
    }

    /**
     * Targets y from 0 to -height at a fixed x of 200, and switches the toggle to its collapsed
     * sprite.
     */
    public final void slideOut() {
        sidePanel.setExpanded(false);
        scroller.setTarget(false, 200, 200, 0, -height);
    }

    /**
     * Returns the tween's isAtTarget result; ToolbarToggle acts on a release only when this is
     * true.
     */
    public final boolean isAnimating() {
        return scroller.isAtTarget();
    }

    /**
     * Any y of 0 or more counts as open, so a panel sliding up stays open until its y goes
     * negative.
     */
    public final boolean isOpen() {
        return y >= 0;
    }

}
