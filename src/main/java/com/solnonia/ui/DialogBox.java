/*
 * A clickable box that paints a background image chosen by selected or active state, centres one
 * kind of content on it, and reports taps to a ClickListener. useDefaultImages picks the two
 * background images and sets the size from the normal one. showLabel or showRichText then choose
 * the content type and widen the box to the content plus 80 pixels, keeping its height. paint
 * reads contentType to decide what to centre, update advances only rich text, and dispatchTouch
 * calls the listener when the base button accepts an action-1 event.
 */
package com.solnonia.ui;

import com.solnonia.HighlightFrame;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public final class DialogBox extends PartButton {
    ClickListener clickListener;
    /**
     * paint falls back to an outline while this or listener is zero or negative.
     */
    int normalImage;  // 选中/按下状态的背景图
    /**
     * useDefaultImages sets this to 950 and takes the box size from that image.
     */
    int listener;     // 常规状态的背景图

    DialogData data;

    GridTile icon = new GridTile();
    RichTextView richText = new RichTextView();
    HighlightFrame overlay = new HighlightFrame();

    String text;
    int contentType; // 1: icon, 2: text, 3: html
    /**
     * When true, paint draws the HighlightFrame over the whole box after the content.
     */
    boolean showOverlay;

    /**
     * Extra width: useDefaultImages sets 0 and adds it to the image width, while the two show
     * methods set 80.
     */
    int minWidth;
    int fontId;

    /**
     * 设置点击监听器
     */
    public final void setListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void paint(Graphics graphics, int x, int y, int alpha) {
        // If either background ID is unset (zero or negative), no image is looked up and a green
        // frame marks the bounds instead.
        if (this.normalImage <= 0 || this.listener <= 0) {
            graphics.setColor(0x00FF00);
            graphics.strokeRect(x, y, width, height);
        } else if (isSelected() || isActive()) {
            // 状态：选中
            BitmapSprite img = ResourceStore.getImage(this.normalImage);
            // When the box is wider than the image it is drawn across the full width and height;
            // otherwise it is drawn once at its own size from the top-left corner.
            if (width > img.getImageWidth()) {
                img.drawDefault(graphics, x, y, width, height);
            } else {
                img.draw(graphics, x, y, 0);
            }
        } else {
            // 状态：常规
            BitmapSprite img = ResourceStore.getImage(this.listener);
            // Same rule as the selected branch, using the normal-state image.
            if (width > img.getImageWidth()) {
                img.drawDefault(graphics, x, y, width, height);
            } else {
                img.draw(graphics, x, y, 0);
            }
        }

        int drawX;
        int drawY;

        switch (this.contentType) {
            case CONTENT_TYPE_ICON -> {
                // Centred on both axes: a 100-wide box with a 40-wide icon gives drawX = x + 30.
                drawX = (width - this.icon.getWidth()) / 2 + x;
                drawY = (height - this.icon.getHeight()) / 2 + y;
                this.icon.draw(graphics, drawX, drawY);
            }
            case CONTENT_TYPE_TEXT -> {
                graphics.setFont(FontCache.forSize(this.fontId));
                // Normal text uses 0xCAAC6C; selected or active switches to 0xFFF600.
                graphics.setColor((!isSelected() && !isActive()) ? 0xCAAC6C : 0xFFF600);
                drawX = (width - graphics.getFont().measureText(this.text)) / 2 + x;
                // Vertical centring uses one line height, so a single line of text sits centred.
                drawY = (height - graphics.getFont().getLineHeight()) / 2 + y;
                graphics.drawText(this.text, drawX, drawY, 0);
            }
            case CONTENT_TYPE_HTML -> {
                // Rich text is centred from its laid-out content size and, unlike the other two
                // content types, receives alpha.
                drawX = (width - this.richText.getContentWidth()) / 2 + x;
                drawY = (height - this.richText.getContentHeight()) / 2 + y;
                this.richText.paint(graphics, drawX, drawY, alpha);
            }
            default -> {
            }
        }

        if (this.showOverlay) {
            this.overlay.drawHighlight(graphics, x, y, width, height);
        }

        // The text case changes the font on the shared Graphics, so it is restored here to keep it
        // from carrying into later drawing.
        graphics.setFont(FontCache.getDefault());
    }

    /**
     * 显示富文本
     */
    public final void showRichText(String content) {
        // Width becomes the laid-out content width plus 80, so a 120-pixel layout gives a 200-wide
        // box; height is unchanged.
        this.contentType = CONTENT_TYPE_HTML;
        this.minWidth = 80;
        this.richText.layoutAutoWrap(content);
        setSize(this.richText.getContentWidth() + 80, height);
    }

    /**
     * 显示文本标签
     */
    public final void showLabel(String label, int fontId) {
        this.contentType = CONTENT_TYPE_TEXT;
        this.text = label;
        this.minWidth = 80;
        this.fontId = fontId;
        // Measured with the same font paint will use; a 60-pixel label gives width 140 while the
        // height stays as it was.
        setSize(FontCache.forSize(this.fontId).measureText(label) + 80, height);
    }

    public final void setOverlayVisible(boolean visible) {
        this.showOverlay = visible;
    }

    @Override
    public final boolean dispatchTouch(TouchEvent event) {
        boolean isConsumed = true;

        // Only events the base button accepts are handled; otherwise false is returned so the
        // caller can pass the event on.
        if (super.dispatchTouch(event)) {
            switch (event.action) {
                case 0:
                    if (this.data != null) {
                        DialogData d = this.data;
                    }
                    break;

                // Action 1 triggers the listener; with no listener set the event is still reported
                // as consumed.
                case 1:
                    if (this.clickListener != null) {
                        this.clickListener.onClick();
                    }
                    break;

                default:
                    break;
            }
        } else {
            isConsumed = false;
        }

        return isConsumed;
    }

    @Override
    public final void update(int time) {
        // Only rich text gets per-frame updates; icon and plain text content are not advanced
        // here.
        if (this.contentType == CONTENT_TYPE_HTML) {
            this.richText.update(time);
        }
    }

    /**
     * Call before showLabel or showRichText: this sets the height from the normal image, which
     * those methods keep while replacing the width.
     */
    public final void useDefaultImages() {
        this.listener = 950;
        this.normalImage = 951;
        this.minWidth = 0;
        if (this.listener > 0) {
            BitmapSprite image = ResourceStore.getImage(this.listener);
            setSize(image.getImageWidth() + this.minWidth, image.getImageHeight());
        }
    }

    // --- 常量定义 ---
    private static final int CONTENT_TYPE_ICON = 1;
    private static final int CONTENT_TYPE_TEXT = 2;
    private static final int CONTENT_TYPE_HTML = 3;

}
