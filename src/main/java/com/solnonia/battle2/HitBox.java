/*
 * Mutable rectangle with public integer fields. Both hit checks delegate to HitTest.intersects.
 */
package com.solnonia.battle2;

import com.cyvolia.kvm.engine.util.HitTest;

final class HitBox {
    public int left;
    public int top;
    public int width;
    public int height;

    public HitBox() {
    }

    public HitBox(int left, int top, int width, int height) {
        this.setBounds(left, top, width, height);
    }

    private HitBox(HitBox other) {
        this.setBounds(other.left, other.top, other.width, other.height);
    }

    private void setBounds(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    private static boolean intersects(int left, int top, int width, int height, int otherLeft, int otherTop, int otherWidth, int otherHeight) {
        return HitTest.intersects(left, top, width, height, otherLeft, otherTop, otherWidth, otherHeight);
    }

    /**
     * Tests a 73x73 box at the given point against this box.
     */
    public final boolean containsWithMargin(int px, int py) {
        // The given point is the top-left corner of the 73x73 box, not its centre.
        return intersects(this.left, this.top, this.width, this.height, px, py, 73, 73);
    }

    public final boolean contains(int px, int py) {
        // The point is treated as a zero-size rectangle, so whether edges count is decided by
        // HitTest.intersects.
        return intersects(this.left, this.top, this.width, this.height, px, py, 0, 0);
    }

    @Override
    public final Object clone() {
        // The copy holds the same four ints, so later changes to either box leave the other
        // unchanged.
        return new HitBox(this);
    }

    @Override
    public final String toString() {
        // Produces text such as HitBox(10,20,30,40).
        return this.getClass().getSimpleName() + '(' + this.left + ',' + this.top + ',' + this.width + ',' + this.height + ')';
    }
}
