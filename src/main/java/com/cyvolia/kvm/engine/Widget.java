/*
 * Keeps a view group that listens to its own tree and joins or leaves the engine's scene manager
 * as it is shown or hidden. The constructor registers the widget as listener on itself and each
 * child, and the child-added and child-removed callbacks keep that registration in step as the
 * tree changes. setVisible, setActive and showCentered all go through setShown, which acts only on
 * a real change and pairs onActivate with joining and onDeactivate with leaving. draw does nothing
 * unless a widget of exactly 800x480 sits on a larger screen, and then it hands painting to the
 * app's scene painter.
 */
package com.cyvolia.kvm.engine;

import com.cyvolia.kvm.engine.listener.PartListener;
import com.cyvolia.kvm.engine.listener.TreeListener;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.GameEngine;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

/**
 *
 * obsever pattern
 */
public class Widget extends ViewGroup2 implements TreeListener, PartListener {

    /**
     * Set by checkLargerThanScreen when the widget covers the screen in both dimensions; nothing
     * shown here clears it again.
     */
    protected boolean largerThanScreen = false;
    protected boolean focused = false;

    protected boolean attached = false;
    protected boolean needsRedraw = false;

    private int index = 0;

    int slot = 0;

    /**
     * The engine, reached through its static members.
     */
    static final com.cyvolia.kvm.engine.GameEngine gameEngine = null;

    /**
     * Starts hidden so the first setShown(true) counts as a change, and hooks this widget as
     * listener on its own subtree.
     */
    public Widget() {
        attached = true;
        visible =false;
        attachTree(this);
    }

    /**
     * 分离节点
     */
    protected final void detachTree(Container container) {

        // 移除监听
        container.removePartListener(this);
        container.removeTreeListener(this);

        // Recurses depth first, so every descendant that attachTree registered stops reporting to
        // this widget.
        for(int i =0 ;i < container.getChildCount();i++) {
            detachTree(container.getChild(i));
        }
    }

    @Override
    public void onPress(Container container, TouchEvent ntf) {
    }

    @Override
    protected void draw(Graphics g, int x, int y, int w) {

        // Example: an 800x480 widget on a 1280x720 screen, with at least one scene in the manager,
        // hands painting to the app's paintScene with its own width and height; on a screen of
        // exactly 800x480 nothing is drawn.
        if(width == 800 && height == 480 &&
                (gameEngine.getScreenWidth() > 800
                        || gameEngine.getScreenHeight() > 480)

            && !gameEngine.getSceneManager().isEmpty()) {

            ((AppLogic)GameEngine.getApp()).paintScene(g, x,y,width,height);

        }
    }

    public void setVisible(boolean isVisible) {
        setShown(isVisible);
    }

    /**
     * An active widget is shown and takes the back key; activating shows it and deactivating hides
     * it (screens that slide in and out call this once their slide starts or ends). Called from
     * onActivate, while the widget is not yet shown, it only sets the flag.
     */
    @Override
    public void setActive(boolean active) {
        // Stores the flag before setShown, so onActivate, called from inside setShown, already
        // sees the new value.
        this.active = active;
        setShown(active);
    }

    public void onActivate() { }

    @Override
    public final void onCancel(Container c) {
    }

    @Override
    protected void onIndexChanged(int idx) { }

    public final void attachTree(Container container) {

        // 监听
        container.setListener(this);
        container.addTreeListener(this);

        // Each existing descendant gets the same listeners, so additions and removals anywhere
        // below can be reported to this widget.
        for(int i=0;i < container.getChildCount();i++) {
            attachTree(container.getChild(i));
        }
    }

    @Override
    public void onDrag(Container self, TouchEvent ntf) {
    }

    public void setShown(boolean isVisible) {

        // Repeated calls with the same value do nothing, so from here the widget is never added
        // twice and onActivate or onDeactivate never run twice in a row.
        if(visible != isVisible) {

            // The screen-size check runs on both showing and hiding, before the widget joins or
            // leaves the scene manager.
            checkLargerThanScreen();

            if(isVisible) {

                onActivate();

                gameEngine.getSceneManager().add(this);

                visible = true;

            } else {

                // On hide the order is reversed: leave the scene manager, clear the flag, then
                // onDeactivate, which calls onHide.
                gameEngine.getSceneManager().remove(this);

                visible = false;

                onDeactivate();
            }

        }
    }

    @Override
    public final void onChildAdded(Container child) {
        attachTree(child);
    }

    @Override
    public final void onChildRemoved(Container child) {
        detachTree(child);
    }

    public void showCentered() {
        // Integer division centres the widget; example: a screen 800 wide and a width of 301 give
        // x = 499 / 2 = 249. A widget larger than the screen gets a negative position.
        setPosition(
                (gameEngine.getScreenWidth() - width) / 2,
                (gameEngine.getScreenHeight() - height) / 2
        );
        setVisible(true);
    }

    public final void setAttached(boolean attached) {
        this.attached = attached;
    }

    public final boolean hitTest(TouchEvent event){
        boolean hit = false;

        // Only events with action 1 can hit; the target is the 50 by 50 square at the top-right
        // corner, edges excluded. Example: x = 100 and width = 300 give right = 400, so px must
        // lie strictly between 350 and 400 and py strictly between y and y + 50.
        if(event.action == 1) {
            int right = x + width;
            int px = (int) event.posX;
            int py = (int) event.posY;
            if(px > right -50 && px < right && py >y && py < y+50) {
                hit = true;
            }
        }

        return hit;
    }

    public final void setIndex(int idx) {
        if(index != idx) {
            index = idx;
        }
    }

    public void onDeactivate() {
        onHide();
    }

    protected void checkLargerThanScreen() {
        // Both dimensions must reach the screen size; a widget that is only wider or only taller
        // leaves the flag unchanged.
        if(width >= gameEngine.getScreenWidth()
            && height >= gameEngine.getScreenHeight()) {

            largerThanScreen = true;
        }
    }

    public void onUpdate() {

    }

    public final int getIndex() {
        return index;
    }

    final void clearActive() {
        // Clears the flag without touching the scene manager or calling onDeactivate; a later
        // setShown(true) then treats the widget as hidden and adds it again.
        visible =false;
    }

    public final void recenter() {
        setPosition(
                (gameEngine.getScreenWidth() - width) / 2,
                (gameEngine.getScreenHeight() - height) / 2
        );
    }

}
