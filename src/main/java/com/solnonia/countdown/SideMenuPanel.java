/*
 * A horizontal strip of SideMenuItems along the bottom of the screen, kept sorted by component id.
 * It slides between a shown x and a hidden x through a Tween. Items come from the id table at
 * construction, and later additions reject duplicates. The strip's size is the item count times
 * the first item's size. tick advances the tween each frame, and draw copies its position into the
 * strip and lays the items out left to right. showPanel and hidePanel retarget the tween and
 * coordinate the toolbar toggle, the layout and the message panel on the shared UI manager.
 */
package com.solnonia.countdown;

import com.solnonia.connection.MapScene;
import com.solnonia.countdown.panel.MessagePanel;
import com.solnonia.ui.base.BaseComponent;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.util.Tween;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class SideMenuPanel extends BaseComponent {

    private static final Comparator itemOrder = new SideMenuItemComparator();
    /**
     * Source of the strip's position. draw copies it into x and y, and other panels check whether
     * it has reached its target.
     */
    Tween scroller;
    public List items;
    /**
     * Written by SideMenuItem.onRelease and never cleared in this class.
     */
    public SideMenuItem selected;
    /**
     * Starting item ids. Sorting puts the items in id order whatever order this table uses.
     */
    int ids[];
    /**
     * Set false by hidePanel. tick sets it back to true once the tween settles, which triggers
     * exactly one layout refresh.
     */
    boolean collapsed;

    public SideMenuPanel() {
        scroller = new Tween();
        items = new ArrayList(7);
        selected = null;
        ids = (new int[]{
                151, 153, 156
        });
        collapsed = true;
        scroller = new Tween();
        initItems();
    }

    public static final Comparator getItemOrder() {
        return itemOrder;
    }

    private void initItems() {
        for (int j = 0; j < ids.length; j++) {
            SideMenuItem sidemenuitem = new SideMenuItem(ids[j]);
            sidemenuitem.update();
            items.add(sidemenuitem);
        }

        Collections.sort(items, itemOrder);
    }

    /**
     * Linear search by component id; returns null when no item matches.
     */
    public final SideMenuItem findItemById(int i) {
        Iterator iterator = items.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            SideMenuItem sidemenuitem = (SideMenuItem) iterator.next();
            if (sidemenuitem.getComponentId() == i) {
                return sidemenuitem;
            }
        } while (true);
        return null;
    }

    /**
     * Returns null and changes nothing when an item with this id already exists, so callers can
     * tell a new item from a duplicate.
     */
    public final SideMenuItem addItem(int i, boolean flag) {
        for (int j = 0; j < items.size(); j++) {
            if (((SideMenuItem) items.get(j)).getComponentId() == i) {
                return null;
            }
        }

        SideMenuItem sidemenuitem = new SideMenuItem(i);
        sidemenuitem.update();
        items.add(sidemenuitem);
        Collections.sort(items, itemOrder);
        // The width is item width times item count; for example, three 80-wide items give a 240x80
        // strip.
        setSize(sidemenuitem.getWidth() * items.size(), sidemenuitem.getHeight());
        // With flag set, the new item is highlighted and both the strip and the button bar slide
        // into view.
        if (flag) {
            sidemenuitem.setHasOverlay(true);
            showPanel();
            MapScene.uiManager.buttonBar.show();
        }
        return sidemenuitem;
    }

    @Override
    public final void update() {
        // With no items, neither the size nor the tween is touched.
        if (!items.isEmpty()) {
            SideMenuItem sidemenuitem = (SideMenuItem) items.get(0);
            if (sidemenuitem != null) {
                setSize(sidemenuitem.getWidth() * items.size(), sidemenuitem.getHeight());
                // Passes getPanelX for both x values and the bottom-edge y for both y values. For
                // example, on an 800-high screen with 80-high items, y is 720.
                scroller.setTarget(true, getPanelX(), getPanelX(), GameEngine.getScreenHeight() - sidemenuitem.getHeight(), GameEngine.getScreenHeight() - sidemenuitem.getHeight());
            }
        }
    }

    @Override
    public final void draw(Graphics g, int i) {
        if (enabled && !items.isEmpty()) {
            setPosition(scroller.getX(), scroller.getY());
            // No item is painted while the UI manager reports its layout as shown.
            if (!MapScene.uiManager.isLayoutShown()) {
                for (int j = 0; j < items.size(); j++) {
                    SideMenuItem sidemenuitem = (SideMenuItem) items.get(j);
                    // A pressed item is drawn 5 pixels higher. Item j is placed at x plus j item
                    // widths.
                    if (sidemenuitem.isPressed()) {
                        sidemenuitem.setPosition(x + sidemenuitem.getWidth() * j, y - 5);
                    } else {
                        sidemenuitem.setPosition(x + sidemenuitem.getWidth() * j, y);
                    }
                    sidemenuitem.draw(g, i);
                }

            }
        }
    }

    @Override
    public final boolean handleTouch(TouchEvent touchevent) {
        // Items receive touches only when the tween reports both isAtTarget and isMoving;
        // otherwise the touch is not consumed.
        if (scroller.isAtTarget() && scroller.isMoving()) {
            int i = 0;
            do {
                if (i >= items.size()) {
                    break;
                }
                // The first item that consumes the touch ends the search.
                if (((SideMenuItem) items.get(i)).handleTouch(touchevent)) {
                    return true;
                }
                i++;
            } while (true);
        }
        return false;
    }

    public final List getItems() {
        return items;
    }

    @Override
    public final void tick(int i) {
        if (enabled && !items.isEmpty()) {
            scroller.moveTowardsEased(20, 2);
            // This runs once per hide: collapsed flips back to true, so later ticks do not repeat
            // the refresh.
            if (scroller.isAtTarget() && !scroller.isMoving() && !collapsed) {
                collapsed = true;
                MapScene.uiManager.refreshLayout();
            }
            for (int j = 0; j < items.size(); j++) {
                ((SideMenuItem) items.get(j)).tick(i);
            }

        }
    }

    public final void showPanel() {
        MapScene.uiManager.toolbar.sidePanel.setExpanded(false);
        MapScene.uiManager.swapToMainLayout();
        // Reads the first item's size, so the list must not be empty; get(0) throws on an empty
        // list.
        int j = ((SideMenuItem) items.get(0)).getHeight() + 5;
        int k = ((SideMenuItem) items.get(0)).getWidth();
        // The shown x leaves room for one slot more than the item count. For example, three
        // 80-wide items on a 480-wide screen give x = 480 - 80*4 = 160. The y sits the item height
        // plus 5 above the bottom edge.
        int i = items.size() + 1;
        // While the layout is not shown, the slide starts from the tween's current x; otherwise it
        // starts from getPanelX.
        if (!MapScene.uiManager.isLayoutShown()) {
            scroller.setTarget(true, scroller.getX(), GameEngine.getScreenWidth() - k * i, GameEngine.getScreenHeight() - j, GameEngine.getScreenHeight() - j);
        } else {
            scroller.setTarget(true, getPanelX(), GameEngine.getScreenWidth() - k * i, GameEngine.getScreenHeight() - j, GameEngine.getScreenHeight() - j);
        }
        MessagePanel messagepanel = MapScene.uiManager.messagePanel;
        if (messagepanel.isOffscreen()) {
            messagepanel.close();
        }
    }

    /**
     * Reverses showPanel: the slide runs from the shown x back to getPanelX with the first
     * argument false. Clearing collapsed makes tick refresh the layout once the tween settles.
     * Like showPanel, it needs at least one item.
     */
    public final void hidePanel() {
        MapScene.uiManager.toolbar.sidePanel.setExpanded(true);
        MapScene.uiManager.swapToMainLayout();
        collapsed = false;
        int j = ((SideMenuItem) items.get(0)).getHeight() + 5;
        int k = ((SideMenuItem) items.get(0)).getWidth();
        int i = items.size() + 1;
        scroller.setTarget(false, GameEngine.getScreenWidth() - k * i, getPanelX(), GameEngine.getScreenHeight() - j, GameEngine.getScreenHeight() - j);
        MessagePanel messagepanel = MapScene.uiManager.messagePanel;
        if (!messagepanel.isOffscreen()) {
            messagepanel.open();
        }
    }

    /**
     * The hidden x is one more item width than the text list's line count, measured in from the
     * right edge. For example, 2 lines with 80-wide items on a 480-wide screen give 480 - 80*3 =
     * 240. With no items or no lines it is the screen width itself.
     */
    public final int getPanelX() {
        if (!items.isEmpty() && !MapScene.uiManager.textList.lines.isEmpty()) {
            int i = MapScene.uiManager.textList.lines.size() + 1;
            int j = ((SideMenuItem) items.get(0)).getWidth();
            return GameEngine.getScreenWidth() - j * i;
        } else {
            return GameEngine.getScreenWidth();
        }
    }

    /**
     * Returns the tween's isAtTarget result.
     */
    public final boolean isAnimating() {
        return scroller.isAtTarget();
    }

    /**
     * True while the strip's current x lies to the left of getPanelX.
     */
    public final boolean isOffscreen() {
        return x < getPanelX();
    }

}
