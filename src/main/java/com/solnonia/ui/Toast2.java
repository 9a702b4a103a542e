/*
 * A shared message popup: showMessage sets the text, sets the timer to 60 and shows the popup
 * centred. Each draw first hides it once the timer has finished, then paints a translucent rounded
 * box, advances and draws animation 15185, and writes the message 30 pixels below the animation's
 * maximum y.
 */
package com.solnonia.ui;

import com.solnonia.KnightGameLogic;
import com.solnonia.data.CountdownTimer;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.sprite.AnimationPlayer;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

/**
 * 全局 Toast 提示控件。
 * <p>
 * 显示居中的提示消息，支持动画和定时隐藏。
 * 提供共享实例 (INSTANCE)。
 * </p>
 */
public final class Toast2 extends Widget {

    // 共享实例
    public static final Toast2 INSTANCE = new Toast2();

    private String message;           // 提示消息内容
    private AnimationPlayer sprite;   // 提示动画
    /**
     * draw only reads isFinished; showMessage restarts it at 60.
     */
    private final CountdownTimer timer = new CountdownTimer(); // 显示时长计时器

    public Toast2() {
        this.sprite = null;
        this.setSize(300, 90); // 初始大小
        this.setIndex(1); // 设置层级
    }

    /**
     * 绘制 Toast 背景和内容。
     */
    @Override
    protected final void draw(Graphics g, int x, int y, int alpha) {
        // 检查计时器结束，自动隐藏
        if (timer.isFinished() && this.isVisible()) {
            // The rest of this draw still runs, so the frame that hides it paints in full.
            this.setVisible(false);
        }

        // 1. 绘制半透明黑色背景
        g.setAlpha(180);
        g.setColor(0x000000);
        g.fillRoundRect(x, y, this.width, this.height, 10, 10);
        // Alpha goes back to 255 so later drawing is opaque.
        g.setAlpha(255); // 重置透明度

        // 2. 绘制提示动画
        if (sprite == null) {
            // Created on the first draw and kept; each draw advances it one step.
            sprite = new AnimationPlayer(15185);
        }
        sprite.advance();
        // The horizontal position comes from GameEngine.getPlatformLimit(), not from the toast's
        // x.
        sprite.draw(g, GameEngine.getPlatformLimit(), sprite.getMaxY() + y);

        // 3. 绘制提示文字
        if (this.message != null) {
            g.setFont(FontCache.getDefault());
            KnightGameLogic.drawOutlinedString(
                    g,
                    this.message,
                    x + this.width / 2,  // X: 居中
                    sprite.getMaxY() + y + 30, // Y: 位于动画下方
                    3, // VCENTER|HCENTER
                    0,
                    -1
            );
        }
    }

    /**
     * 显示指定消息并开始倒计时。
     *
     * @param message 要显示的消息字符串。
     */
    public final void showMessage(String message) {
        this.message = message;
        // Each call restarts the countdown, so a new message gets the full 60 again.
        this.timer.setRemaining(60);
        this.showCentered(); // 显示在屏幕中央
    }

    /**
     * 立即隐藏 Toast。
     */
    public final void hide() {
        this.setVisible(false);
    }
}
