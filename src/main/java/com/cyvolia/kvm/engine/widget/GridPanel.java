/*
 * Lays out child containers in a grid and scrolls them along one axis by touch. layoutItems places
 * children column by column for orientation 0, or row by row for any other value, and records the
 * content size. addChild, removeChildAt, setOrientation and onLayoutChanged only mark the layout
 * dirty; update then redoes it with the stored parameters and keeps the scroll position.
 * drawChildren applies the TouchTracker to scrollX or scrollY, clamps it to the content and paints
 * the visible children shifted by it. The press, move and release handlers share pressedChild,
 * pressStartChild, dragStarted and flinging to tell a tap on a child from a drag that scrolls the
 * panel.
 */
package com.cyvolia.kvm.engine.widget;

import com.cyvolia.kvm.engine.listener.PartListener;
import com.cyvolia.kvm.engine.util.TouchTracker;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public class GridPanel extends ViewGroup2
{
    @Override
    public final int getScrollX() {
        return scrollX;
    }

    /**
     * This count and the gaps below are the last arguments to layoutItems, which update replays.
     * Before the first call they are 0. A count of 0 never matches the running item count, which
     * starts at 1, so all children then share one column or one row.
     */
    private int itemsPerLine;

    private int lineLength;

    private int horizontalGap;

    private int verticalGap;

    /**
     * Set by anything that changes the children, orientation or layout. update clears it only
     * after rebuilding, because its own setOrientation call sets it again.
     */
    private boolean layoutDirty;

    /**
     * layoutItems builds columns only for 0, and drawChildren scrolls vertically only for 1.
     */
    int orientation = 0;

    /**
     * Tracks touch motion. drawChildren applies it to the scroll offset each frame, and both
     * layoutItems and each press inside the panel reset it.
     */
    TouchTracker scroller = new TouchTracker();

    /**
     * Scroll offsets added to child positions when painting and when shifting touches into content
     * coordinates. drawChildren keeps them within [view size - content size, 0].
     */
    int scrollX = 0;

    int scrollY = 0;

    /**
     * Total extent of the laid-out children including gaps, computed by layoutItems. It is
     * compared with width and height to decide whether the panel can scroll.
     */
    int contentWidth;

    int contentHeight;

    /**
     * Point where the current press began; a move more than 15 px from it on either axis can start
     * a drag.
     */
    private int pressX;

    private int pressY;

    /**
     * Becomes true when the tracker reports a fling during a drag. The release then only finishes
     * tracking and delivers no tap.
     */
    private boolean flinging = false;

    /**
     * Set once a move leaves the 15 px slop while the content overflows. A release after that does
     * not pass a tap to the child.
     */
    private boolean dragStarted = false;

    public GridPanel()
    {
        this.priority = 90;
    }

    /**
     * Positions every child at once, resets scrolling and recomputes the content size, then stores
     * the arguments for later relayouts. Each slot includes the gap after it, so the content size
     * includes a trailing gap.
     */
    public void layoutItems(int perColumn, int perRow, int gapX, int gapY)
    {
        // A new layout invalidates any earlier scroll offset and fling.
        this.scrollX = 0;
        this.scrollY = 0;
        this.contentWidth = 0;
        this.contentHeight = 0;
        this.scroller.reset();
        int subHeight;
        int lineExtent;
        int k;
        int x;
        int y;
        if (this.orientation == 0)
        {
            // items stack downwards, a new column starts every perColumn items
            subHeight = 0;
            lineExtent = 0;
            k = 0;
            y = 0;
            x = 0;
            // Example with perColumn 3, 10x20 children, gapX 2 and gapY 4: the first three
            // children go to (0,0), (0,24) and (0,48). The third closes the column, adding 12 to
            // contentWidth and setting contentHeight to 72, and the fourth child starts at (12,0).
            for (int n = 0; n < this.children.size(); n++)
            {
                Container child = (Container)this.children.get(n);
                child.setPosition(x, y);
                k++;
                if (k == perColumn)
                {
                    // The closing child's own width is counted here, since lineExtent holds only
                    // the earlier children of the column.
                    this.contentWidth += Math.max(lineExtent, child.getWidth() + gapX);
                    subHeight += child.getHeight() + gapY;
                    this.contentHeight = Math.max(this.contentHeight, subHeight);
                    x += child.getWidth() + gapX;
                    // All column counters start over, and y returns to the top.
                    subHeight = lineExtent = k = y = 0;
                }
                else
                {
                    y += child.getHeight() + gapY;
                    subHeight += child.getHeight() + gapY;
                    lineExtent = Math.max(lineExtent, child.getWidth() + gapX);
                }
            }
            // A partial last column still adds its width and height. lineExtent is 0 when the last
            // column was closed, so nothing is counted twice.
            if (lineExtent != 0)
            {
                this.contentWidth += lineExtent;
                this.contentHeight = Math.max(this.contentHeight, subHeight);
            }

        }
        else
        {
            // items run to the right, a new row starts every perRow items
            subHeight = 0;
            lineExtent = 0;
            k = 0;
            y = 0;
            x = 0;
            for (int n = 0; n < this.children.size(); n++)
            {
                Container child = (Container)this.children.get(n);
                child.setPosition(x, y);
                k++;
                // Same as the column case with the axes swapped: the closing child adds its height
                // to contentHeight, and the row's width updates contentWidth.
                if (k == perRow)
                {
                    this.contentHeight += Math.max(lineExtent, child.getHeight() + gapY);
                    subHeight += child.getWidth() + gapX;
                    this.contentWidth = Math.max(this.contentWidth, subHeight);
                    y += child.getHeight() + gapY;
                    subHeight = lineExtent = k = x = 0;
                }
                else
                {
                    x += child.getWidth() + gapX;
                    subHeight += child.getWidth() + gapX;
                    lineExtent = Math.max(lineExtent, child.getHeight() + gapY);
                }
            }
            if (lineExtent != 0)
            {
                this.contentHeight += lineExtent;
                this.contentWidth = Math.max(this.contentWidth, subHeight);
            }
        }
        // Stored so that update can replay this layout after the children change.
        this.itemsPerLine = perColumn;
        this.lineLength = perRow;
        this.horizontalGap = gapX;
        this.verticalGap = gapY;
    }

    @Override
    public void addChild(Container child)
    {
        super.addChild(child);
        this.layoutDirty = true;
    }

    @Override
    public final void update(int delta)
    {
        super.update(delta);
        // Layout waits for the next frame, so several changes in one frame cause a single rebuild.
        if (this.layoutDirty)
        {
            // layoutItems zeroes the scroll, so the old offsets are saved here and put back.
            // drawChildren then clamps them to the new content size.
            int i = this.scrollX;
            int j = this.scrollY;
            // Re-setting the orientation marks the layout dirty again, which is why the flag is
            // cleared last.
            setOrientation(this.orientation);
            layoutItems(this.itemsPerLine, this.lineLength, this.horizontalGap, this.verticalGap);
            setScrollPosition(i, j);
            this.layoutDirty = false;
        }
    }

    @Override
    protected final void drawChildren(Graphics graphics, int x, int y, int mode)
    {
        int i;
        // Example: with height 100 and contentHeight 250, scrollY stays within [-150, 0]. Content
        // that fits pins the offset at 0.
        if (this.orientation == 1)
        {
            if (this.height < this.contentHeight)
            {
                this.scrollY = this.scroller.applyY(this.scrollY);
                i = this.height - this.contentHeight;
                if (this.scrollY < i)
                {
                    this.scrollY = i;
                }
                else if (this.scrollY > 0) {
                    this.scrollY = 0;
                }
            }
            else
            {
                this.scrollY = 0;
            }
        }
        else if (this.width < this.contentWidth)
        {
            this.scrollX = this.scroller.applyX(this.scrollX);
            i = this.width - this.contentWidth;
            if (this.scrollX < i)
            {
                this.scrollX = i;
            }
            else if (this.scrollX > 0) {
                this.scrollX = 0;
            }
        }
        else
        {
            this.scrollX = 0;
        }
        // Children are clipped to the panel. Any child lying wholly outside the visible area after
        // scrolling is skipped.
        graphics.pushClip(x, y, this.width, this.height);
        for (int j = 0; j < this.children.size(); j++)
        {
            Container child = (Container)this.children.get(j);
            if ((child.getX() + child.getWidth() + this.scrollX < 0) || (child.getY() + child.getHeight() + this.scrollY < 0) || (child.getX() + this.scrollX > getWidth()) || (child.getY() + this.scrollY > getHeight()))
            {
                continue;
            }
            child.paint(graphics, x + child.getX() + this.scrollX, y + child.getY() + this.scrollY, mode);
        }

        graphics.popClip();
    }

    /**
     * A release inside the panel during a fling only finishes tracking, drops the press and
     * returns false. Otherwise it taps a child or notifies the listeners and returns true. A
     * release outside cancels the child's press and returns false.
     */
    @Override
    protected final boolean onTouchRelease(TouchEvent touchEvent)
    {
        int k;
        int i = (int)touchEvent.posX;
        int j = (int)touchEvent.posY;
        boolean handled = false;
        if (containsPoint(i, j))
        {
            if (this.flinging)
            {
                this.scroller.track(touchEvent.action, i, j);
                this.flinging = false;
                this.pressStartChild = null;
                this.pressedChild = null;
            }
            else
            {
                this.clickedChild = null;
                // A tap reaches children only if no drag happened and the press stayed on the
                // child that first took it.
                if ((!this.dragStarted) && (this.pressedChild != null) && (this.pressedChild == this.pressStartChild))
                {
                    // The event is moved into content coordinates and offered to children from
                    // last to first, so the last added child wins. Its original position is
                    // restored before returning.
                    touchEvent.setPosition(i - this.x - this.scrollX, j - this.y - this.scrollY);
                    k = this.children.size() - 1;
                    while (k >= 0) {
                        Container child = (Container)this.children.get(k);
                        if ((child.isEnabled()) && (child.dispatchTouch(touchEvent)))
                        {
                            touchEvent.setPosition(i, j);
                            this.clickedChild = child;
                            return true;
                        }
                        k--;
                    }
                    touchEvent.setPosition(i, j);
                }
                this.selfPressed = false;
                if (this.listeners != null) {
                    k = 0;
                    while (k < this.listeners.size())
                    {
                        PartListener listener = (PartListener)this.listeners.get(k);
                        listener.onPress(this, touchEvent);
                        k++;
                    }
                    handled = true;
                }
                else
                {
                    handled = true;
                }
            }
        }
        else if (this.pressedChild != null)
        {
            this.pressedChild.cancelPress();
        }
        return handled;
    }

    /**
     * Touches reach the panel in its parent's coordinates, as Container hands them on, so the hit
     * test and the shift into content coordinates use the position within the parent.
     */
    @Override
    public boolean containsPoint(int px, int py)
    {
        return contains(px, py);
    }

    /**
     * The values are not checked here; the next drawChildren clamps them.
     */
    public final void setScrollPosition(int x, int y)
    {
        this.scrollX = x;
        this.scrollY = y;
    }

    /**
     * Records the press point and clears the drag state even for presses outside, so that a later
     * move measures from this point.
     */
    @Override
    protected final boolean onTouchPress(TouchEvent touchEvent)
    {
        boolean handled = false;
        int posX = (int)touchEvent.posX;
        int posY = (int)touchEvent.posY;
        this.pressX = posX;
        this.pressY = posY;
        this.dragStarted = false;
        this.flinging = false;
        if (containsPoint(posX, posY))
        {
            // A fresh press restarts the tracker so that tracking begins from this point.
            this.scroller.reset();
            this.scroller.track(touchEvent.action, (int)touchEvent.posX, (int)touchEvent.posY);
            // A child still marked pressed from an earlier gesture is cancelled before a new one
            // is chosen.
            if (this.pressedChild != null)
                this.pressedChild.cancelPress();
            this.pressedChild = null;
            this.clickedChild = null;
            this.selfPressed = false;
            touchEvent.setPosition(posX - this.x - this.scrollX, posY - this.y - this.scrollY);
            int i = this.children.size() - 1;
            while (i >= 0)
            {
                Container child = (Container)this.children.get(i);
                if ((child.isEnabled()) && (child.dispatchTouch(touchEvent)))
                {
                    // Both fields hold the child. Moves may clear pressedChild, and the release
                    // compares the two to tell whether the press survived.
                    this.pressedChild = child;
                    this.pressStartChild = child;
                    touchEvent.setPosition(posX, posY);
                    return true;
                }
                i--;
            }
            touchEvent.setPosition(posX, posY);
            // No child took the press, so the panel itself is pressed and its listeners get
            // onDrag.
            this.selfPressed = true;
            this.pressTime = System.currentTimeMillis();
            if (this.listeners != null)
            {
                i = 0;
                while (i < this.listeners.size())
                {
                    PartListener listener = (PartListener)this.listeners.get(i);
                    listener.onDrag(this, touchEvent);
                    i++;
                }
                handled = true;
            }
            else
            {
                handled = true;
            }
        }
        else if (this.pressedChild != null)
        {
            this.pressedChild.cancelPress();
        }
        return handled;
    }

    public void setOrientation(int orientation)
    {
        this.orientation = orientation;
        this.layoutDirty = true;
    }

    /**
     * Within 15 px of the press, or when the content fits, moves go to the pressed child in
     * content coordinates and the child's answer is returned. Past that slop with overflowing
     * content, the child's listeners get onCancel, the press is dropped and the tracker scrolls
     * the panel.
     */
    @Override
    protected final boolean onTouchMove(TouchEvent touchEvent)
    {
        boolean handled = false;
        if (!containsPoint((int)touchEvent.posX, (int)touchEvent.posY))
        {
            if (this.pressedChild != null) {
                this.pressedChild.cancelPress();
            }
            handled = false;
        }
        else
        {
            int posX = (int)touchEvent.posX;
            int posY = (int)touchEvent.posY;
            // Example: a 200 px wide panel with 500 px of content is scrollable. A move to
            // (120,50) after a press at (100,50) therefore leaves the 15 px slop and starts a
            // drag.
            int scrollable = (getWidth() < this.contentWidth) || (getHeight() < this.contentHeight) ? 1 : 0;
            if ((scrollable == 0) || ((Math.abs(this.pressX - posX) <= 15) && (Math.abs(this.pressY - posY) <= 15)))
            {
                if (this.pressedChild != null)
                {
                    touchEvent.setPosition(touchEvent.posX - this.x - this.scrollX, touchEvent.posY - this.y - this.scrollY);
                    handled = this.pressedChild.onTouchMove(touchEvent);
                    touchEvent.setPosition(posX, posY);
                    return handled;
                }
            }
            else
            {
                this.dragStarted = true;
            }
            if (this.dragStarted)
            {
                if ((this.pressedChild != null) && (scrollable != 0))
                {
                    if (this.pressedChild.listeners != null)
                    {
                        touchEvent.setPosition(touchEvent.posX - this.x - this.scrollX, touchEvent.posY - this.y - this.scrollY);
                        for (int k = 0; k < this.pressedChild.listeners.size(); k++)
                        {
                            PartListener listener = (PartListener)this.pressedChild.listeners.get(k);
                            listener.onCancel(this.pressedChild);
                        }
                        touchEvent.setPosition(posX, posY);
                    }
                    this.pressedChild = null;
                }
                if (scrollable != 0)
                {
                    // The first track call that returns true marks a fling. Later calls keep
                    // feeding the tracker without clearing the flag.
                    if (!this.flinging)
                        this.flinging = this.scroller.track(touchEvent.action, (int)touchEvent.posX, (int)touchEvent.posY);
                    else
                        this.scroller.track(touchEvent.action, (int)touchEvent.posX, (int)touchEvent.posY);
                }
                else
                {
                    this.flinging = false;
                }
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public Container removeChildAt(int index)
    {
        Container component = super.removeChildAt(index);
        // Only an actual removal schedules a relayout.
        if (component != null)
            this.layoutDirty = true;

        return component;
    }

    /**
     * Lays out at once with no gaps: count items per column for orientation 0, or one item per row
     * otherwise.
     */
    public final void setColumns(int count)
    {
        layoutItems(count, 1, 0, 0);
    }

    public final int getContentWidth()
    {
        return this.contentWidth;
    }

    public final int getContentHeight()
    {
        return this.contentHeight;
    }
    /**
     * Any layout change reported by the base class schedules a relayout on the next update.
     */
    @Override
    public void onLayoutChanged() {
        super.onLayoutChanged();
        this.layoutDirty = true;
    }
}
