/*
 * Draws a row of dots, one per page, with the current page from frame 1 of the image and the rest
 * from frame 0. setPageCount sizes the row from half the image width plus 12 per page and resets
 * to page 1. currentPage is 1-based, since paint compares it minus one against a 0-based index.
 * bind registers as a scroll listener and copies the list's item count and current item, and
 * onScrollEnd keeps currentPage in step afterwards.
 */
package com.solnonia.ui;

import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.ScrollList;
import com.cyvolia.kvm.engine.widget.ScrollListener;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

/**
 * 分页控件。
 * 可以独立使用，也可以绑定到滚动列表使用。
 * <p>
 * 显示一系列圆点，高亮当前页面对应的圆点。
 * </p>
 */
public final class PageIndicator extends ViewGroup2 implements ScrollListener {

    int currentPage;              // 当前页码
    int pageCount;                // 总页数
    /**
     * setPageCount takes half of this image's width as one dot.
     */
    int pageImageId = 1063;
    int spacingX = 12;
    int offsetY = 12;

    public PageIndicator() {
        // 默认构造
    }

    /**
     * setPageCount must run first so that width and height are set. The indicator is then
     * centred horizontally, 10 pixels above the container's bottom edge.
     */
    public PageIndicator(Container container, int count) {
        this.setPageCount(count);
        container.addChild(this); // 添加到容器中
        // A 240x320 container and a 60x22 indicator give position (90, 288).
        this.setPosition(container.getWidth() / 2 - this.width / 2, container.getHeight() - this.height - 10);
    }

    private void setPageCount(int count) {
        // Zero or negative counts throw, so binding to an empty list fails.
        if (count <= 0) throw new IllegalArgumentException("总页码为0!!!");

        this.pageCount = count;

        // 计算布局大小
        BitmapSprite img = ResourceStore.getImage(this.pageImageId);
        // A 16-pixel-wide image and 3 pages give width 3 * (8 + 12) = 60.
        this.setSize(count * (img.getImageWidth() / 2 + this.spacingX),
                img.getImageHeight() + this.offsetY);

        // 重置到第一页 (索引 1)
        this.currentPage = 1;
    }

    @Override
    public final void onScrollEnd(ScrollList list) {
        // Takes the list's current item as is; paint treats it as 1-based.
        this.currentPage = list.getCurrentItem();
    }

    @Override
    public final void paint(Graphics g, int x, int y, int alpha) {
        int pageIndex = 0;

        // i is the 0-based index of the current page; a currentPage of 0 or above pageCount
        // highlights no dot.
        for (int i = this.currentPage - 1; pageIndex < this.pageCount; pageIndex++) {
            BitmapSprite img = ResourceFacade.findImage(this.pageImageId);

            if (pageIndex == i) {
                // 当前页：使用第 1 帧 (高亮)
                img.drawFrame(g, x + (img.getFrameWidth(0) + this.spacingX) * pageIndex, y, 1, 0);
            } else {
                // 其他页：使用第 0 帧 (普通)
                img.drawFrame(g, x + (img.getFrameWidth(1) + this.spacingX) * pageIndex, y, 0, 0);
            }
        }
    }

    /**
     * 绑定到指定的滚动列表。
     * @param list 滚动列表对象
     */
    public final void bind(ScrollList list) {
        // setPageCount resets to page 1, so the list's current item has to be applied after it.
        list.addScrollListener((ScrollListener) this);
        this.setPageCount(list.getItemCount());
        this.currentPage = list.getCurrentItem();
    }

    public final void setCurrentPage(int page) {
        // No range check; an out-of-range value leaves every dot unhighlighted.
        this.currentPage = page;
    }
}
