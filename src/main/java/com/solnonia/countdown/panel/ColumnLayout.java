/*
 * ViewGroup2 subclass that overrides only how children are drawn. Each visible child's x comes
 * from the widths of the visible children before it, while its own y offset is kept. A hidden
 * child therefore takes no space, and a child's own x position has no effect here.
 */
package com.solnonia.countdown.panel;

import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.Graphics;

// Lays visible children out side by side, skipping hidden ones
final class ColumnLayout extends ViewGroup2
{
    @Override
    protected final void drawChildren(Graphics g, int x, int y, int scrollOffset)
    {
        // The offset restarts at 0 on every draw, so visibility changes take effect on the next
        // paint.
        int layoutX = 0;
        for (int index = 0; index < this.children.size(); index++)
        {
            // Every child is cast to Container, so only Container children may be added to this
            // layout.
            Container child = (Container) this.children.get(index);
            if (child.isVisible())
            {
                child.paint(g, x + layoutX, child.getY() + y, scrollOffset);
                layoutX += child.getWidth();
            }
        }
    }
}
