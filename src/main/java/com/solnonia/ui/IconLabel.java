/*
 * A selectable button that draws an icon image, either whole or one frame of it, with a text
 * widget five pixels to its right, vertically centred against the icon. paint resizes the label to
 * fit icon plus text on every call and, while selected or active, draws an overlay image on top.
 * Icon and overlay both start as image 2516, using frames 0 and 1.
 */
package com.solnonia.ui;

import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

/**
 * 带图标的标签。
 */
public final class IconLabel extends PartButton {

    private TextWidget icon;
    private int iconId;
    /**
     * Frame index of the icon to draw; a negative value draws the whole image instead.
     */
    private int iconSide;
    private int overlayId;
    /**
     * Overlay frame; a negative value draws the whole overlay image.
     */
    private int overlayFrame;

    /**
     * 通过字符串创建带图标的标签。
     */
    public IconLabel(String text) {
        // Runs before the fields are set; setLabel creates the TextWidget on first use.
        this.setLabel(text);

        this.iconId = 2516;
        this.iconSide = 0;

        this.overlayId = 2516;
        this.overlayFrame = 1;

        this.setMode((byte)2);
    }

    @Override
    public final void paint(Graphics g, int x, int y, int alpha) {
        BitmapSprite img = ResourceStore.loadImage(this.iconId);

        // With no icon image loaded the text is not drawn and the size stays as it was.
        if (img != null) {
            // Size is recomputed on every paint: a 20x20 icon with 50x14 text gives 75x20, with
            // the text at x + 25, y + 3.
            if (this.iconSide < 0) {
                // 绘制完整图片
                img.draw(g, x, y, 0);
                // 绘制文本
                icon.paint(g, x + img.getImageWidth() + 5, (img.getImageHeight() - icon.getHeight()) / 2 + y, alpha);
                // 设置区域大小
                setSize(5 + img.getImageWidth() + icon.getWidth(), Math.max(img.getImageHeight(), icon.getHeight()));
            } else {
                // 绘制指定帧
                img.drawFrame(g, x, y, this.iconSide, 0);
                // 绘制文本
                icon.paint(g, x + img.getFrameWidth(this.iconSide) + 5, (img.getFrameHeight(this.iconSide) - icon.getHeight()) / 2 + y, alpha);
                // 设置区域大小
                setSize(5 + img.getFrameWidth(this.iconSide) + icon.getWidth(), Math.max(img.getFrameHeight(this.iconSide), icon.getHeight()));
            }
        }

        if (this.isSelected() || this.isActive()) {
            BitmapSprite overlayImg = ResourceStore.loadImage(this.overlayId);
            if (overlayImg != null) {
                if (this.overlayFrame < 0) {
                    overlayImg.draw(g, x, y, 0);
                } else {
                    overlayImg.drawFrame(g, x, y, this.overlayFrame, 0);
                }
            }
        }
    }

    /**
     * 设置标签文本。
     */
    public final void setLabel(String text) {
        // Lazy creation lets the constructor call this first; later calls only replace the text.
        if (this.icon == null) {
            this.icon = new TextWidget();
        }
        this.icon.setText(text);
    }

}
