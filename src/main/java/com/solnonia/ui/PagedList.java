/*
 * A text view that shows one page of lines at a time. setRowsPerPage must run after the content is
 * laid out: it resets to the first page and derives the total rows from content height divided by
 * the default line height. scrollToNextPage moves offsetY up by one page height, and drawChildren
 * clips to one page and paints children shifted by that offset. Presses go to every registered
 * PartListener.
 */
package com.solnonia.ui;

import com.cyvolia.kvm.engine.listener.PartListener;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

/**
 * 分页列表。一页一页切换的列表。
 */
public final class PagedList extends RichTextView {
    private int pageCount;      // 总页数
    /**
     * Set by setRowsPerPage; times the default line height it gives both the clip height and the
     * scroll step.
     */
    private int rowHeight;     // 每页行数
    private int totalRows;      // 总行数
    private int pageIndex;     // 当前页索引 (0-based)
    /**
     * Zero or negative; each step forward subtracts one page height.
     */
    private int offsetY;     // Y轴偏移量

    /**
     * 绘制分页列表。
     */
    @Override
    protected final void drawChildren(Graphics g, int x, int y, int alpha) {
        // 1. 设置裁剪区域 (剪切视图)
        g.pushClip(x, y, this.width, this.rowHeight * FontCache.getDefault().getLineHeight());

        // 2. 遍历并绘制可见的行
        for (int i = 0; i < this.getChildCount(); i++) {
            Container item = this.getChild(i);
            if (item.getY() + item.getHeight() >= 0 &&
                    item.getY() + this.offsetY <= this.height) {
                // 绘制行控件
                item.paint(g, item.getX() + x, item.getY() + y + this.offsetY, alpha);
            }
        }

        // 3. 清除裁剪区域
        g.popClip();
    }

    /**
     * 处理按下事件。
     */
    @Override
    protected final boolean onTouchPress(TouchEvent event) {
        boolean consumed = false;
        // A non-null listener list consumes the press even when it is empty; a null list leaves it
        // unconsumed.
        if (this.listeners != null) {
            for (int i = 0; i < this.listeners.size(); i++) {
                ((PartListener) this.listeners.get(i)).onPress(this, event);
            }
            consumed = true;
        }
        return consumed;
    }

    /**
     * 设置每页行数并计算总页数。
     * @param rowsPerPage 每页显示的行数。
     */
    public final void setRowsPerPage(int rowsPerPage) {
        this.pageIndex = 0;
        this.offsetY = 0;
        this.rowHeight = rowsPerPage;

        // 计算总行数
        this.totalRows = this.getContentHeight() / FontCache.getDefault().getLineHeight();

        // 计算总页数
        if (this.totalRows <= rowsPerPage) {
            this.pageCount = 1;
        } else {
            // 5 rows at 2 per page gives 2 + 1 = 3 pages; 4 rows at 2 per page gives exactly 2.
            this.pageCount = this.totalRows / rowsPerPage +
                    (this.totalRows % rowsPerPage > 0 ? 1 : 0);
        }
    }

    /**
     * 滚动到下一页。
     *
     * @return true 如果成功滚动到下一页，false 如果已经是最后一页。
     */
    public final boolean scrollToNextPage() {
        boolean canScroll = false;

        // On the last page nothing changes and false is returned.
        if (pageIndex < pageCount - 1) {
            pageIndex++;
            // With 16-pixel lines and 2 rows per page, each step lowers offsetY by 32.
            canScroll = true;

            // 内容上移一页
            offsetY -= FontCache.getDefault().getLineHeight() * rowHeight;
        }

        return canScroll;
    }
}
