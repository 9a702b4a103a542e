/*
 * Draws a button with a background image and outlined text; while active or selected it draws a
 * hover image and the text again in its second style and colour on top, then its children. Images
 * narrower than the panel are drawn across it; wider ones are centred at their own size. setText
 * widens the panel to the measured text plus 30, or to the background width plus 10 when that is
 * larger, keeping the height. setTextStyle and showTextAt change text and colours without
 * resizing.
 */
package com.solnonia.ui;

import com.solnonia.KnightGameLogic;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.listener.PartListener;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.PartGroup;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

/**
 * 一个用于显示背景图片和叠加文本的面板。
 * <p>
 * 支持常规状态和选中/点亮状态的不同背景与文本样式。
 * </p>
 */
public class TextPanel extends PartButton {

    // --- 资源 ID ---
    protected int backgroundImageId = 960;
    /**
     * Drawn over the normal layer while active or selected; zero or negative disables it.
     */
    protected int hoverImageId = 961;

    // --- 文本属性 ---
    protected String text = "";
    protected int textStyle = 0;     // 正常状态文本样式
    protected int textColor = 0xCAAC6C; // 正常状态文本颜色
    protected int secondStyle = 0;   // 选中状态文本样式
    protected int secondColor = 0xFFF600; // 选中状态文本颜色
    protected int align = 3;         // 文本对齐方式 (VCENTER | HCENTER)

    // --- 状态 ---
    protected boolean showText = true;
    protected int scrollOffset = 0;

    /**
     * Size key for FontCache.forSize; paint falls back to the default font when this is zero or
     * less, while setText always measures with forSize.
     */
    public int fontId;

    public TextPanel() {
        // Starts at the default font's text size.
        this.fontId = FontCache.getDefault().getTextSize();
        this.setSize(78, 33); // 默认尺寸
    }

    public TextPanel(String text) {
        this();
        // Runs after the default size, so the text-based width replaces 78 while the height stays
        // 33.
        this.setTextOnly(text);
    }

    @Override
    public final void setGroup(PartGroup group) {
        // Mode is switched to 2 before the base class takes the group.
        this.setMode((byte) 2);
        super.setGroup(group);
    }

    @Override
    public void paint(Graphics g, int x, int y, int alpha) {
        int cx = this.width / 2;
        int cy = this.height / 2;
        // hideText or a null or empty text skips both text passes but not the backgrounds.
        boolean hasText = this.showText && this.text != null && this.text.length() > 0;

        // 1. 绘制常规背景
        if (this.backgroundImageId > 0) {
            BitmapSprite img = ResourceFacade.findImage(this.backgroundImageId);
            if (img != null) {
                // Offsets centre an oversized image: a 100-wide image on a 78-wide panel gives
                // offsetX = -11.
                int offsetX = (this.width > img.getImageWidth()) ?
                        (this.width - img.getImageWidth()) / 2 : -(img.getImageWidth() - this.width) / 2;
                int offsetY = (this.height > img.getImageHeight()) ?
                        (this.height - img.getImageHeight()) / 2 : -(img.getImageHeight() - this.height) / 2;

                // Only width decides between stretching and centring, so a taller image on a wider
                // panel is still drawn at the panel height.
                if (this.width > img.getImageWidth()) {
                    img.drawDefault(g, x, y, this.width, this.height);
                } else {
                    img.draw(g, x + offsetX, y + offsetY, 0);
                }
            }
        }

        // 2. 绘制常规文本
        if (hasText) {
            g.setFont(this.fontId > 0 ? FontCache.forSize(this.fontId) : FontCache.getDefault());
            // Text is anchored at the panel centre, placed according to align.
            KnightGameLogic.drawOutlinedString(g, this.text, x + cx, y + cy, this.align, this.textStyle, this.textColor);
        }

        // 3. 如果选中或活动，绘制高亮背景和文本
        if (this.isActive() || this.isSelected()) {
            // 绘制高亮背景
            if (this.hoverImageId > 0) {
                // Same stretch-or-centre rule as the normal background.
                BitmapSprite hImg = ResourceFacade.findImage(this.hoverImageId);
                if (hImg != null) {
                    int offsetX = (this.width > hImg.getImageWidth()) ?
                            (this.width - hImg.getImageWidth()) / 2 : -(hImg.getImageWidth() - this.width) / 2;
                    int offsetY = (this.height > hImg.getImageHeight()) ?
                            (this.height - hImg.getImageHeight()) / 2 : -(hImg.getImageHeight() - this.height) / 2;

                    if (this.width > hImg.getImageWidth()) {
                        hImg.drawDefault(g, x, y, this.width, this.height);
                    } else {
                        hImg.draw(g, x + offsetX, y + offsetY, 0);
                    }
                }
            }

            // 绘制高亮文本
            if (hasText) {
                g.setFont(this.fontId > 0 ? FontCache.forSize(this.fontId) : FontCache.getDefault());
                // The second style and colour are drawn over the normal text.
                KnightGameLogic.drawOutlinedString(g, this.text, x + cx, y + cy, this.align, this.secondStyle, this.secondColor);
            }
        }
        // Children paint last, above both layers.
        drawChildren(g, x, y, alpha);
    }

    /**
     * 仅设置文本，不改变对齐方式。
     */
    public final void setTextOnly(String text) {
        // Keeps the current alignment but still resizes through setText.
        this.setText(text, this.align);
    }

    public final void setText(String text, int align) {
        this.text = text;
        this.align = align;
        // 48-pixel text gives 78; against a 100-wide background this becomes 110.
        int width = FontCache.forSize(this.fontId).measureText(text) + 30; // Padding
        BitmapSprite img = ResourceStore.getImage(this.backgroundImageId);
        // With no background image the text-based width is kept.
        if (img != null && width < img.getImageWidth()) {
            width = img.getImageWidth() + 10;
        }
        setSize(width, this.height);
    }

    /**
     * 设置文本及样式，对齐方式保持不变。
     * 注意：secondStyle 固定设为 0。
     */
    public final void setTextStyle(String text, int textStyle, int textColor, int secondColor) {
        int align = this.align; // 保持当前对齐
        this.text = text;
        this.textStyle = textStyle;
        this.textColor = textColor;
        this.secondStyle = 0;
        this.secondColor = secondColor;
        this.align = align;
    }

    /**
     * 设置文本、监听器和尺寸。
     */
    public final void setTextAndLayout(String text, PartListener l, int width, int height) {
        // showText follows the new text, so a non-empty text here turns drawing back on after
        // hideText.
        this.showText = (text != null && text.length() > 0);
        this.setTextOnly(text);
        this.setListener(l);
        // The explicit size is applied last and overrides the width setText computed.
        this.setSize(width, height);
    }

    /**
     * 设置背景图片ID。
     */
    public final void setBackgroundImages(int normalId, int hoverId) {
        // Background 962 forces a 78x45 size before the IDs are changed.
        if (normalId == 962) {
            setSize(78, 45);
        }

        if (this.backgroundImageId != normalId) {
            this.backgroundImageId = normalId;
            if (normalId > 0) {
                // Only fetched here; paint looks it up again through ResourceFacade.
                ResourceStore.getImage(normalId);
            }
        }

        if (this.hoverImageId != hoverId) {
            this.hoverImageId = hoverId;
        }
    }

    /**
     * 设置文本，并将常规和选中状态的文本颜色设为同一值。
     */
    public final void showTextAt(String text, int color) {
        int align = this.align;
        // Normal and selected text share the colour, style resets to 0 and the panel is not
        // resized.
        this.setTextStyle(text, 0, color, color);
    }

    // --- Getters / Setters ---

    public final void setScrollOffset(int offset) {
        this.scrollOffset = offset;
    }

    public final int getScrollOffset() {
        return this.scrollOffset;
    }

    public final String getText() {
        return this.text;
    }

    public final void hideText() {
        // Only clears the flag; setTextAndLayout with non-empty text sets it again.
        this.showText = false;
    }
}
