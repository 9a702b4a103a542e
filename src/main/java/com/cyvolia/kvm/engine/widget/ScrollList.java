/*
 * Shows its children as a strip of equal slots, each one list width by default, scrolled along one
 * axis by a single offset. A touch must first pass hitTest. It then either reaches the child in
 * the slot under the finger or, after a 20 px drag along the axis, feeds the TouchTracker, and the
 * release stores the drag distance in velocity. Each update either animates offset toward a target
 * set by scrollToItem or snaps it to a whole slot according to velocity. It then applies the
 * tracker's motion and clamps the offset between the last slot and 0. Paged mode narrows hit
 * testing and child dispatch to the current slot and clips painting to the list.
 */
package com.cyvolia.kvm.engine.widget;

import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.listener.PartListener;
import com.cyvolia.kvm.engine.util.HitTest;
import com.cyvolia.kvm.engine.util.TouchTracker;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;

public class ScrollList extends ViewGroup2
{
    /**
     * paged is read on every touch and draw; viewWidth follows on the next clampOffset call.
     */
    public final void enablePaging()
    {
        paged = true;
    }

    /**
     * Follows pressedChild links down from target and returns the deepest container in the chain,
     * or target itself when it has no pressed child.
     */
    private Container resolveTarget(Container target)
    {
        if (target.pressedChild != null)
        {
            Container nested = resolveTarget(target.pressedChild);
            if (nested == null)
                target = target.pressedChild;
            else
                target = nested;
        }

        return target;
    }

    /**
     * Paged lists test one view-sized box at the position given to setPosition. Otherwise the box
     * starts at screenX shifted by offset and spans the whole strip. For example, itemSize 320,
     * three children and offset -320 cover screenX - 320 to screenX + 640.
     */
    private boolean hitTest(int x, int y)
    {
        int scrollLeft;
        int scrollTop;
        if (paged) {
            scrollLeft = originX;
            scrollTop = originY;
        } else {
            if (orientation == 1)
                scrollLeft = screenX + offset;
            else
                scrollLeft = screenX;
            if (orientation == 2)
                scrollTop = screenY + offset;
            else
                scrollTop = screenY;
        }
        return HitTest.contains(x, y, scrollLeft, scrollTop, viewWidth, viewHeight);
    }

    /**
     * Recomputes the hit box length from the child count and keeps -offset no larger than it.
     * Called whenever the children or the layout change.
     */
    private void clampOffset()
    {
        if (this.orientation == 1)
        {
            if (this.paged)
                this.viewWidth = this.itemSize;
            else
                this.viewWidth = (this.itemSize * this.children.size());

            if (-this.offset > this.viewWidth)
                this.offset = (-this.viewWidth);
        }
        else if (this.orientation == 2)
        {
            if (this.paged)
                this.viewHeight = this.itemSize;
            else
                this.viewHeight = (this.itemSize * this.children.size());

            if (-this.offset > this.viewHeight)
                this.offset = (-this.viewHeight);
        }
    }

    @Override
    public final void setSize(int width, int height)
    {
        super.setSize(width, height);
        // The view box starts at the full size; clampOffset replaces its length on the scrolling
        // axis once children are added or removed.
        this.viewWidth = width;
        this.viewHeight = height;

        // For a horizontal list, each slot becomes one list width long, which also sets the fling
        // threshold and the animation speed.
        if (this.orientation == 1)
        {
            setItemSize(width);
        }
        else if (this.orientation == 2)
        {
            setItemSize(height);
        }
    }

    /**
     * index is 1-based, so 1 is the first child and offset 0. Example: itemSize 320 and index 3
     * give targetOffset -640.
     */
    public final void scrollToItem(int index, boolean anim)
    {
        if ((index <= 0) || (index > getItemCount()))
        {
            throw new IndexOutOfBoundsException("" + index);
        }
        this.targetOffset = (-this.itemSize * (index - 1));
        // Without animation the offset jumps at once. animating is still set, so the next update
        // finds the target reached, clears the flag and notifies the scroll listeners.
        if (!anim)
        {
            this.offset = this.targetOffset;
        }
        this.animating = true;
    }

    @Override
    public final void addChild(Container child)
    {
        // Children are placed by slot index when drawn and touched, so their own position is
        // zeroed.
        child.setPosition(0, 0);
        super.addChild(child);
        clampOffset();
    }

    /**
     * The list is created on first use, and a listener already present is not added twice. The
     * result is true in both cases, because ArrayList.add returns true.
     */
    public final boolean addScrollListener(ScrollListener listener)
    {
        if (this.scrollListeners == null)
            this.scrollListeners = new ArrayList<>();

        return !this.scrollListeners.contains(listener) ? this.scrollListeners.add(listener) : true;
    }

    /**
     * Each child is centred in its slot along the axis and in the list's height across it.
     * Example: x 0, itemSize 320 and a 200 px wide child at index 1 with offset -320 paint the
     * child at 60.
     */
    @Override
    public final void drawChildren(Graphics graphics, int x, int y, int mode)
    {
        if (this.paged)
            graphics.pushClip(x, y, this.width, this.height);

        for (int i = 0; i < this.children.size(); i++)
        {
            Container child = (Container)this.children.get(i);
            int itemX;
            int itemY;
            if (this.orientation == 1)
            {
                itemX = x + this.itemSize * i + this.offset + (this.itemSize - child.getWidth()) / 2;
                itemY = y + (this.height - child.getHeight()) / 2;
                // Children off the screen are skipped; paged lists also skip children outside the
                // list's own box.
                if ((HitTest.intersects(itemX, itemY, child.getWidth(), child.getHeight(), 0, 0, GameEngine.getScreenWidth(), GameEngine.getScreenHeight())) && ((!this.paged) || (HitTest.intersects(itemX, itemY, child.getWidth(), child.getHeight(), x, itemY, this.width, this.height))))
                {
                    child.paint(graphics, itemX, itemY, mode);
                }
            }
            else if (this.orientation == 2)
            {
                itemX = x + (this.width - child.getWidth()) / 2;
                itemY = y + this.itemSize * i + this.offset + (this.itemSize - child.getHeight()) / 2;
                if ((HitTest.intersects(itemX, itemY, child.getWidth(), child.getHeight(), 0, 0, GameEngine.getScreenWidth(), GameEngine.getScreenHeight())) && ((!this.paged) || (HitTest.intersects(itemX, itemY, child.getWidth(), child.getHeight(), itemX, y, this.width, this.height))))
                {
                    child.paint(graphics, itemX, itemY, mode);
                }
            }
        }
        if (this.paged)
            graphics.popClip();
    }

    /**
     * flingThreshold is a third of a slot. stepsPerFrame divides the slot by a quarter of the
     * shorter screen side, using at least 6 as the divisor. Example: itemSize 480 on a 480x800
     * screen gives threshold 160 and 480 / 120 = 4 px per frame.
     */
    private final void setItemSize(int itemSize)
    {
        this.itemSize = itemSize;
        this.flingThreshold = (itemSize / 3);
        int divisor = Math.min(GameEngine.getScreenWidth(), GameEngine.getScreenHeight()) / 4;
        this.stepsPerFrame = (itemSize / (divisor >= 6 ? divisor : 6));
    }

    @Override
    public final void setPosition(int x, int y)
    {
        super.setPosition(x, y);
        // Kept for hitTest in paged mode.
        this.originX = x;
        this.originY = y;
    }

    /**
     * Starts a gesture only when the list is enabled and hitTest passes. Otherwise pressed stays
     * false, and later moves and releases are ignored. Any press inside returns true whether or
     * not listeners exist.
     */
    @Override
    protected final boolean onTouchPress(TouchEvent touchEvent)
    {
        boolean handled = false;
        int posX = (int)touchEvent.posX;
        int posY = (int)touchEvent.posY;
        this.clickedChild = null;
        this.pressedChild = null;
        this.selfPressed = false;
        this.pressed = false;
        if ((isEnabled()) && (hitTest(posX, posY)))
        {
            this.pressed = true;
            int actionIndex = touchEvent.action;
            this.touchTracker.track(actionIndex, posX, posY);
            this.pressX = posX;
            this.pressY = posY;
            this.velocity = 0;
            this.scrolling = false;
            this.movedHorizontally = false;
            this.movedVertically = false;
            // While a snap runs or the tracker is still moving, the press goes to no child and
            // only starts a new drag.
            if ((!this.snapping) && (!this.touchTracker.isMovingX()) && (!this.touchTracker.isMovingY()))
            {
                // Integer division truncates toward 0, so offset -450 with itemSize 320 gives slot
                // 1. Paged lists offer the press only to that child.
                int currentItem = -(this.offset / this.itemSize);
                int childIndex = 0;
                while (childIndex < this.children.size())
                {
                    if ((!this.paged) || (currentItem == childIndex))
                    {
                        Container child = (Container)this.children.get(childIndex);
                        int touchX;
                        int touchY;
                        if (this.orientation == 1)
                        {
                            // Converts the press into the child's coordinates by removing the list
                            // position, the slot start, the scroll offset and the centring margin.
                            touchX = posX - this.x - this.itemSize * childIndex - this.offset - (this.itemSize - child.getWidth()) / 2;
                            touchY = posY - (this.height - child.getHeight()) / 2;
                            if (HitTest.intersects(touchX, touchY, child.getWidth(), child.getHeight(), 0, 0, GameEngine.getScreenWidth(), GameEngine.getScreenHeight()))
                            {
                                touchEvent.setPosition(touchX, touchY - this.y);
                                if ((child.isEnabled()) && (child.dispatchTouch(touchEvent)))
                                {
                                    // The deepest pressed descendant is kept so that a later drag
                                    // can cancel it directly.
                                    this.pressedChild = resolveTarget(child);
                                    touchEvent.setPosition(posX, posY);
                                    return true;
                                }
                            }
                        }
                        else if (this.orientation == 2)
                        {
                            touchX = posX - (this.width - child.getWidth()) / 2;
                            touchY = posY - this.screenY - this.itemSize * childIndex - this.offset - (this.itemSize - child.getHeight()) / 2;
                            if (HitTest.intersects(touchX, touchY, child.getWidth(), child.getHeight(), 0, 0, GameEngine.getScreenWidth(), GameEngine.getScreenHeight()))
                            {
                                touchEvent.setPosition(touchX - this.screenX, touchY);
                                if ((child.isEnabled()) && (child.dispatchTouch(touchEvent)))
                                {
                                    this.pressedChild = resolveTarget(child);
                                    touchEvent.setPosition(posX, posY);
                                    return true;
                                }
                            }
                        }
                        touchEvent.setPosition(posX, posY);
                    }
                    childIndex++;
                }
            }
            // No child took the press, so the list itself is pressed and its listeners get onDrag.
            this.selfPressed = true;
            if (this.listeners != null)
            {
                int listenerIndex = 0;
                while (listenerIndex < this.listeners.size())
                {
                    PartListener listener = (PartListener)this.listeners.get(listenerIndex);
                    listener.onDrag(this, touchEvent);
                    listenerIndex++;
                }
            }
            handled = true;

        }
        return handled;
    }

    public final void jumpToItem(int index)
    {
        scrollToItem(index, false);
    }

    /**
     * Handles a move only while the press is active and inside hitTest. A move that leaves the
     * area while the list is self-pressed ends the gesture instead.
     */
    @Override
    protected final boolean onTouchMove(TouchEvent touchEvent)
    {
        boolean handled = false;
        int posX = (int)touchEvent.posX;
        int posY = (int)touchEvent.posY;
        int k;
        if (this.pressed && hitTest(posX, posY))
        {
            if (isEnabled())
            {
                int actionIndex = touchEvent.action;
                int pressDeltaX = posX - this.pressX;
                int pressDeltaY = posY - this.pressY;
                // a drag across the scroll axis blocks scrolling for this gesture
                if (this.orientation == 1)
                {
                    // Example: a press at (100,100) that moves to (125,108) has dx 25 and dy 8, so
                    // scrolling starts. Reaching (100,125) first sets movedVertically, and no
                    // later sideways move starts scrolling.
                    if (!this.movedVertically)
                        this.movedVertically = (Math.abs(pressDeltaY) > 20);

                    if ((!this.movedVertically) && (!this.scrolling) && (Math.abs(pressDeltaX) > 20))
                        this.scrolling = true;
                }
                else if (this.orientation == 2)
                {
                    if (!this.movedHorizontally)
                        this.movedHorizontally = (Math.abs(pressDeltaX) > 20);

                    if ((!this.movedHorizontally) && (!this.scrolling) && (Math.abs(pressDeltaY) > 20))
                        this.scrolling = true;
                }
                // Before scrolling starts, moves are offered to children the same way the press
                // was, but no pressed child is recorded.
                if (!this.scrolling)
                {
                    if ((!this.snapping) && (!this.touchTracker.isMovingX()) && (!this.touchTracker.isMovingY()))
                    {
                        int i = -(this.offset / this.itemSize);
                        k = 0;
                        while (k < this.children.size())
                        {
                            if ((!this.paged) || (i == k))
                            {
                                Container child = (Container)this.children.get(k);
                                int touchX;
                                int touchY;
                                if (this.orientation == 1)
                                {
                                    touchX = posX - this.x - this.itemSize * k - this.offset - (this.itemSize - child.getWidth()) / 2;
                                    touchY = posY - (this.height - child.getHeight()) / 2;
                                    if (HitTest.intersects(touchX, touchY, child.getWidth(), child.getHeight(), 0, 0, GameEngine.getScreenWidth(), GameEngine.getScreenHeight()))
                                    {
                                        touchEvent.setPosition(touchX, touchY - this.y);
                                        if ((child.isEnabled()) && (child.dispatchTouch(touchEvent)))
                                        {
                                            touchEvent.setPosition(posX, posY);
                                            return true;
                                        }
                                    }
                                }
                                else if (this.orientation == 2)
                                {
                                    touchX = posX - (this.width - child.getWidth()) / 2;
                                    touchY = posY - this.screenY - this.itemSize * k - this.offset - (this.itemSize - child.getHeight()) / 2;
                                    if (HitTest.intersects(touchX, touchY, child.getWidth(), child.getHeight(), 0, 0, GameEngine.getScreenWidth(), GameEngine.getScreenHeight()))
                                    {
                                        touchEvent.setPosition(touchX - this.screenX, touchY);
                                        if ((child.isEnabled()) && (child.dispatchTouch(touchEvent)))
                                        {
                                            touchEvent.setPosition(posX, posY);
                                            return true;
                                        }
                                    }
                                }
                                touchEvent.setPosition(posX, posY);
                            }
                            k++;
                        }
                    }
                }
                else
                {
                    // Once scrolling, the child that took the press has its listeners told
                    // onCancel and is dropped, and the moves feed the tracker.
                    if (this.pressedChild != null)
                    {
                        if (this.pressedChild.listeners != null)
                        {
                            int j = 0;
                            while (j < this.pressedChild.listeners.size())
                            {
                                PartListener listener = (PartListener)this.pressedChild.listeners.get(j);
                                listener.onCancel(this.pressedChild);
                                j++;
                            }
                        }
                        this.pressedChild = null;
                    }
                    this.touchTracker.track(actionIndex, posX, posY);
                }
                // listeners are looked up but not notified while dragging
                if (!this.selfPressed)
                {
                    this.selfPressed = true;
                    if (this.listeners != null)
                    {
                        k = 0;
                        while (k < this.listeners.size())
                        {
                            this.listeners.get(k);
                            k++;
                        }
                    }

                }
                else if (this.listeners != null)
                {
                    k = 0;
                    while (k < this.listeners.size())
                    {
                        this.listeners.get(k);
                        k++;
                    }
                }
                handled = true;
            }
        }
        else if (this.selfPressed)
        {
            // Leaving the area ends the gesture. Listeners get onCancel, and velocity takes the
            // drag distance along the axis, which update uses to snap.
            this.selfPressed = false;
            if (this.listeners != null)
            {
                k = 0;
                while (k < this.listeners.size())
                {
                    PartListener listener = (PartListener)this.listeners.get(k);
                    listener.onCancel(this);
                    k++;
                }
            }
            this.pressed = false;
            if (this.orientation == 1)
            {
                // velocity is a distance in pixels from the press point, not a rate; dragging left
                // makes it negative.
                this.velocity = (posX - this.pressX);
                this.touchTracker.endX();
            }
            else if (this.orientation == 2)
            {
                this.velocity = (posY - this.pressY);
                this.touchTracker.endY();
            }
        }

        return handled;
    }

    /**
     * A release inside, from an active press on an enabled list, feeds the tracker. It sets
     * velocity from the drag distance when scrolling, or to 0 for a tap.
     */
    @Override
    protected final boolean onTouchRelease(TouchEvent touchEvent)
    {
        boolean handled = false;

        int posX = (int)touchEvent.posX;
        int posY = (int)touchEvent.posY;
        if ((this.pressed) && (isEnabled()) && (hitTest(posX, posY)))
        {
            int actionIndex = touchEvent.action;
            this.touchTracker.track(actionIndex, posX, posY);
            if (this.scrolling)
            {
                if (this.orientation == 1)
                {
                    this.velocity = (posX - this.pressX);
                    this.touchTracker.endX();
                }
                else if (this.orientation == 2)
                {
                    this.velocity = (posY - this.pressY);
                    this.touchTracker.endY();
                }

            }
            else
            {
                this.velocity = 0;
            }
            boolean velocityNegative = this.velocity < 0;
            if (Math.abs(this.velocity) > this.itemSize)
            {
                if (velocityNegative)
                    this.velocity = this.itemSize;
                else
                    this.velocity = (-this.itemSize);
            }

            // A tap with no scroll, snap or tracker motion goes to the child under the finger,
            // which records its click target. Otherwise the listeners get onPress and the method
            // returns true.
            if ((!this.scrolling) && (!this.snapping) && (!this.touchTracker.isMovingX()) && (!this.touchTracker.isMovingY()))
            {
                int currentItem = -(this.offset / this.itemSize);
                int childIndex = 0;
                while (childIndex < this.children.size())
                {
                    if ((!this.paged) || (currentItem == childIndex))
                    {
                        Container child = (Container)this.children.get(childIndex);
                        int touchX;
                        int touchY;
                        if (this.orientation == 1)
                        {
                            touchX = posX - this.x - this.itemSize * childIndex - this.offset - (this.itemSize - child.getWidth()) / 2;
                            touchY = posY - (this.height - child.getHeight()) / 2;
                            if (HitTest.intersects(touchX, touchY, child.getWidth(), child.getHeight(), 0, 0, GameEngine.getScreenWidth(), GameEngine.getScreenHeight()))
                            {
                                touchEvent.setPosition(touchX, touchY - this.y);
                                if ((child.isEnabled()) && (child.dispatchTouch(touchEvent)))
                                {
                                    this.clickedChild = child.getClickTarget();
                                    touchEvent.setPosition(posX, posY);
                                    return true;
                                }
                            }
                        }
                        else if (this.orientation == 2)
                        {
                            touchX = posX - (this.width - child.getWidth()) / 2;
                            touchY = posY - this.screenY - this.itemSize * childIndex - this.offset - (this.itemSize - child.getHeight()) / 2;
                            if (HitTest.intersects(touchX, touchY, child.getWidth(), child.getHeight(), 0, 0, GameEngine.getScreenWidth(), GameEngine.getScreenHeight()))
                            {
                                touchEvent.setPosition(touchX - this.screenX, touchY);
                                if ((child.isEnabled()) && (child.dispatchTouch(touchEvent)))
                                {
                                    this.clickedChild = child.getClickTarget();
                                    touchEvent.setPosition(posX, posY);
                                    return true;
                                }
                            }
                        }
                        touchEvent.setPosition(posX, posY);
                    }
                    childIndex++;
                }
            }
            if (this.listeners != null)
            {
                int listenerIndex = 0;
                while (listenerIndex < this.listeners.size())
                {
                    PartListener listener = (PartListener)this.listeners.get(listenerIndex);
                    listener.onPress(this, touchEvent);
                    listenerIndex++;
                }
            }
            handled = true;
        }
        return handled;
    }

    public final int getItemCount()
    {
        return this.children.size();
    }

    /**
     * Each call runs either the scrollToItem animation or the drag snap, never both; super.update
     * runs in both cases.
     */
    @Override
    public final void update(int delta)
    {
        if (this.animating)
        {
            // Moves stepsPerFrame pixels toward the target without overshooting. Example: offset
            // 0, target -640 and 4 px steps reach the target in 160 calls. The call after that
            // clears animating and notifies the listeners.
            if (this.offset > this.targetOffset)
            {
                this.offset -= this.stepsPerFrame;
                if (this.offset < this.targetOffset)
                {
                    this.offset = this.targetOffset;
                }
            }
            else if (this.offset < this.targetOffset)
            {
                this.offset += this.stepsPerFrame;
                if (this.offset > this.targetOffset)
                {
                    this.offset = this.targetOffset;
                }
            }
            else
            {
                this.animating = false;
                if (this.scrollListeners != null)
                {
                    for (ScrollListener listener : (ArrayList<ScrollListener>) this.scrollListeners)
                    {
                        listener.onScrollEnd(this);
                    }
                }
            }
            super.update(delta);
        }
        else
        {
            // k becomes the lowest allowed offset, the start of the last slot. itemSize 320 with
            // four children gives -960, and an empty list gives 0.
            int j = this.itemSize;
            int k = this.children.size() - 1;
            k = -(j * (k < 0 ? 0 : k));

            // snap the offset towards a whole item, a few pixels per frame
            if ((this.offset > k) && (this.offset < 0))
            {
                int m;
                // A drag longer than flingThreshold moves the offset on in the drag direction to
                // the next whole slot and then notifies the scroll listeners. A shorter drag moves
                // it the other way to the adjacent slot boundary without notifying. A velocity of
                // 0 skips snapping.
                if (this.velocity < 0)
                {
                    if (this.velocity < -this.flingThreshold)
                    {
                        // Example with no tracker motion: itemSize 320, offset -100, velocity -200
                        // and threshold 106 step the offset down 1 px at a time to -320. At 4 px
                        // per call, alignment takes 55 calls. Java's % keeps the sign, so -100 %
                        // 320 is -100, not 0.
                        m = 0;
                        while (m < this.stepsPerFrame)
                        {
                            if (this.offset % j != 0)
                            {
                                if (this.offset > k)
                                {
                                    this.offset -= 1;
                                    // snapping keeps touches from reaching children until the
                                    // offset is aligned.
                                    this.snapping = true;
                                }
                                else
                                {
                                    break;
                                }
                            }
                            if (this.offset % j == 0)
                            {
                                this.velocity = 0;
                                this.snapping = false;
                                if (this.scrollListeners == null) {
                                    break;
                                }
                                for (ScrollListener listener : (ArrayList<ScrollListener>) this.scrollListeners)
                                {
                                    listener.onScrollEnd(this);
                                }
                                break;
                            }
                            m++;
                        }
                    }
                    else
                    {
                        m = 0;
                        while (m < this.stepsPerFrame)
                        {
                            if (this.offset % j != 0)
                            {
                                if (this.offset < 0)
                                {
                                    this.offset += 1;
                                    this.snapping = true;
                                }
                                else
                                {
                                    break;
                                }
                            }
                            else
                            {
                                this.velocity = 0;
                                this.snapping = false;
                                break;
                            }
                            m++;
                        }
                    }

                }
                else if (this.velocity > 0)
                {
                    if (this.velocity > this.flingThreshold)
                    {
                        m = 0;
                        while (m < this.stepsPerFrame)
                        {
                            if (this.offset % j != 0)
                            {
                                if (this.offset < 0)
                                {
                                    this.offset += 1;
                                    this.snapping = true;
                                }
                                else
                                {
                                    break;
                                }
                            }
                            if (this.offset % j == 0)
                            {
                                this.velocity = 0;
                                this.snapping = false;
                                if (this.scrollListeners == null) {
                                    break;
                                }
                                for (ScrollListener listener : (ArrayList<ScrollListener>) this.scrollListeners)
                                {
                                    listener.onScrollEnd(this);
                                }
                                break;
                            }
                            m++;
                        }
                    }
                    else
                    {
                        m = 0;
                        while (m < this.stepsPerFrame)
                        {
                            if (this.offset % j != 0)
                            {
                                if (this.offset > k)
                                {
                                    this.offset -= 1;
                                    this.snapping = true;
                                }
                                else
                                {
                                    break;
                                }
                            }
                            else
                            {
                                this.velocity = 0;
                                this.snapping = false;
                                break;
                            }
                            m++;
                        }
                    }
                }
            }
            // The tracker's motion is applied to the offset after the snap step.
            if (this.orientation == 1)
            {
                this.offset = this.touchTracker.applyX(this.offset);
            }
            else if (this.orientation == 2)
            {
                this.offset = this.touchTracker.applyY(this.offset);
            }

            // At either end the offset is clamped and the tracker is told to end its motion on the
            // scroll axis.
            if (this.offset > 0)
            {
                this.offset = 0;
                if (this.orientation == 1)
                {
                    this.touchTracker.endX();
                }
                else if (this.orientation == 2)
                {
                    this.touchTracker.endY();
                }

            }

            if (this.offset < k)
            {
                this.offset = k;
                if (this.orientation == 1)
                {
                    this.touchTracker.endX();
                }
                else if (this.orientation == 2)
                {
                    this.touchTracker.endY();
                }
            }
            super.update(delta);
        }
    }

    /**
     * Returns the 1-based slot at the offset. A partly scrolled offset counts as the slot whose
     * start it has passed: offset -450 with itemSize 320 gives 2.
     */
    public final int getCurrentItem()
    {
        return 1 - this.offset / this.itemSize;
    }

    public final Container getCurrentChild()
    {
        // getChild takes a 0-based index, hence the -1.
        return getChild(getCurrentItem() - 1);
    }

    @Override
    public final Container removeChildAt(int index)
    {
        Container removed = super.removeChildAt(index);
        // Runs even when nothing was removed, so the hit box matches the current child count.
        clampOffset();
        return removed;
    }

    /**
     * When true, hit testing, child dispatch and the hit box cover one slot, and painting is
     * clipped to the list.
     */
    private boolean paged;

    /**
     * Slot length along the scroll axis. Starting at 1 keeps the divisions by it defined until
     * setSize sets the real length.
     */
    private int itemSize = 1;

    private int flingThreshold = 1;

    /**
     * Scroll position in pixels: 0 shows the first slot, and each further slot lies itemSize
     * lower. update keeps it between -(itemSize * (children - 1)) and 0.
     */
    private int offset;

    /**
     * True once a drag passes 20 px along the axis in this gesture; it turns the release into a
     * scroll rather than a tap.
     */
    private boolean scrolling;

    private boolean movedHorizontally;

    private boolean movedVertically;

    /**
     * Set only by a press that passes hitTest while the list is enabled; moves and releases check
     * it.
     */
    private boolean pressed;

    private boolean snapping;

    private boolean animating;

    /**
     * Destination of the scrollToItem animation, a non-positive multiple of itemSize.
     */
    private int targetOffset;

    private ArrayList scrollListeners;

    private int originX;

    private int originY;

    private int pressX;

    private int pressY;

    /**
     * Drag distance in pixels, recorded at release or when the finger leaves the area. Its sign
     * and size pick the snap direction in update.
     */
    private int velocity;

    /**
     * Size of the box that hitTest uses; clampOffset rebuilds the length on the scrolling axis.
     */
    private int viewHeight;

    /**
     * Set to 1 by the constructor that every other constructor chains to, so the list scrolls
     * horizontally.
     */
    private final byte orientation;

    private final TouchTracker touchTracker = new TouchTracker();

    /**
     * Pixels moved per update by the animation and by the snap loop; set by setItemSize.
     */
    public int stepsPerFrame = 1;

    private int viewWidth;

    /**
     * Builds a non-paged list as wide as the screen.
     */
    public ScrollList()
    {
        this((byte) 0);
    }

    public ScrollList(byte variant)
    {
        this(GameEngine.getScreenWidth());
    }

    /**
     * Builds a paged list as wide as the screen.
     */
    public ScrollList(char variant)
    {
        this(GameEngine.getScreenWidth(), true);
    }

    private ScrollList(int width)
    {
        this(width, false);
    }

    private ScrollList(int width, boolean paged)
    {
        // orientation must be set before setSize, which picks the slot length from it. paged is
        // set afterwards, and setSize does not read it.
        this.orientation = 1;
        setSize(width, GameEngine.getScreenHeight());
        this.paged = paged;
    }
    /**
     * Layout changes recompute the hit box and re-limit the offset.
     */
    @Override
    public void onLayoutChanged()
    {
        super.onLayoutChanged();
        clampOffset();
    }
}
