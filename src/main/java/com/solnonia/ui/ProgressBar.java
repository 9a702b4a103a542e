/*
 * Draws a bar that clips its image to the filled fraction of its width and, optionally, a
 * current/total(percent%) label in outlined size-14 text at its centre. setSize and the getters
 * use this class's own width and height fields, so the size set here is what paint and
 * getWidth/getHeight report. setProgress supplies the values; total starts at 1, and a total of 0
 * draws an empty bar and 0%.
 */
package com.solnonia.ui;

import com.solnonia.KnightGameLogic;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

/**
 * 进度条
 */
public final class ProgressBar extends ViewGroup2 {
    private int imageId = 1061;
    private long current;
    private long total = 1;
    private int width;
    private int height;

    /**
     * textX and textY go straight to drawOutlinedString as its last two arguments, the slots
     * TextPanel fills with style and colour.
     */
    public int textX;
    public int textY = -1;
    public boolean showLabel = true;

    @Override
    public final void setSize(int w, int h) {
        // The base setSize is not called, so only these private fields change.
        this.width = w;
        this.height = h;
    }

    /**
     * 设置当前进度值和总量
     */
    public final void setProgress(long current, long total) {
        this.current = current;
        this.total = total;
    }

    /**
     * 执行绘制逻辑
     */
    @Override
    public final void paint(Graphics g, int x, int y, int alpha) {
        // 获取背景图资源
        BitmapSprite img = ResourceStore.loadImage(this.imageId);

        if (img != null) {
            // 设置裁剪区域，实现"遮罩"效果
            // 逻辑：裁剪宽度 = 总宽度 * (当前值 / 总量)
            g.pushClip(x, y, this.total == 0 ? 0 : (int) (this.width * this.current / this.total), this.height);

            // 在裁剪区域内绘制背景图
            img.drawDefault(g, x, y, this.width, this.height);
            g.popClip();
        }

        // 绘制文字标签
        if (this.showLabel) {
            // The label reads e.g. 30/120(25%); the percentage is truncated by integer division.
            g.setFont(FontCache.forSize(14));

            // 构造显示文本: "当前值/总量(百分比%)"
            String text = String.valueOf(this.current) +
                    "/" +
                    this.total +
                    "(" +
                    (this.total == 0 ? 0L : (this.current * 100L / this.total)) +
                    "%)";

            // 绘制描边文字，居中对齐
            KnightGameLogic.drawOutlinedString(
                    g,
                    text,
                    x + this.width / 2,              // X: 控件中心
                    y + this.height / 2 - 2,         // Y: 控件中心上移2像素
                    3,
                    this.textX,
                    this.textY
            );
        }

        // Restores the default font after the size-14 label font.
        g.setFont(FontCache.getDefault());
    }

    /**
     * 设置背景图资源ID
     */
    public final void setImageId(int imageId) {
        this.imageId = imageId;
    }

    @Override
    public final int getWidth() {
        return this.width;
    }

    @Override
    public final int getHeight() {
        return this.height;
    }
}
