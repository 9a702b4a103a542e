/*
 * Draws an optional image at the given position and, once show() has been called, a 0xFFD384 line
 * five pixels above y that spans the parent's width, then hands off to the base view's drawing.
 */
package com.solnonia.ui;

import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

/**
 * 图片光标控件。
 * <p>
 * 设置了图片 ID 时绘制图片；调用 {@link #show()} 后另绘制一条下划线。
 * </p>
 */
public final class Cursor2 extends RichTextView {

    private int imageId; // 显示图片的资源 ID
    private boolean visible;   // 是否显示下划线

    public Cursor2() {
        this.visible = false;
        // -1 marks no image; draw only looks up and paints an image when imageId differs from it.
        this.imageId = -1;
    }

    @Override
    protected final void draw(Graphics g, int x, int y, int alpha) {
        // 1. 绘制背后的图片 (如果设置了)
        if (this.imageId != -1) {
            BitmapSprite img = ResourceFacade.findImage(this.imageId);
            if (img != null) {
                img.draw(g, x, y, 0);
            }
        }

        // 2. 绘制下划线
        if (this.visible) {
            g.setColor(0xFFD384); // 金黄色
            // 线条位于 y-5，宽度与父控件一致
            g.drawLine(x, y - 5, this.getParent().getWidth() + x, y - 5);
        }
        // Base drawing runs last, so its content paints over the image and the line.
        super.draw(g, x, y, alpha);
    }

    /**
     * 显示下划线。
     */
    public final void show() {
        this.visible = true;
    }
}
