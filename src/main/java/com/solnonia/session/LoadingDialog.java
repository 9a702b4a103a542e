/*
 * Shows a 300 by 100 loading box with an optional translucent background, an animated spinner and
 * a message line. Callers use showLoading, which sets the text and then makes the box visible.
 * Every visibility change resets the progress and tick counters and sets ResourceStore.state to
 * 100. update counts ticks and hides the box by itself once the count passes 2400, and
 * deactivation restores the default message.
 */
package com.solnonia.session;

import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.sprite.AnimationPlayer;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

public final class LoadingDialog extends Widget {
    AnimationPlayer spinner = null;
    int progress = 0;
    String message = "正在努力加载…";
    int textWidth = 0;
    int tickCount = 0;
    public boolean showBackground = true;

    public LoadingDialog() {
        this.active = false;
        this.setIndex(1);

        this.spinner = new AnimationPlayer(15185);

        this.setSize(300, 100);
        // Centers the box on the point (getPlatformLimit(), getPlatformFlags()): for a point of
        // (400, 240) the top-left lands at (250, 190).
        this.setPosition(GameEngine.getPlatformLimit() - this.width / 2, GameEngine.getPlatformFlags() - this.height / 2);
    }

    @Override
    protected final void draw(Graphics g, int x, int y, int frameTime) {
        if (this.showBackground) {
            // Alpha 180 gives a partly see-through black backing; it is reset to 255 so the
            // spinner and text draw opaque.
            g.setAlpha(180);
            g.setColor(0);
            g.fillRoundRect(x, y, this.width, this.height, 10, 10);
            g.setAlpha(255);
        }

        this.spinner.draw(g, GameEngine.getPlatformLimit(), GameEngine.getPlatformFlags() - g.getFont().getLineHeight() / 2 - spinner.getMaxY() / 2 + 10);
        // The animation steps once per draw call, not once per update.
        this.spinner.advance();
        g.setColor(0xffffff);
        g.setFont(FontCache.forSize(16));
        g.drawText(this.message, GameEngine.getPlatformLimit() - 50, GameEngine.getPlatformFlags() + g.getFont().getLineHeight() / 2 + 10, 0);
    }

    public final void setMessage(String newMessage) {
        super.refresh();
        this.message = newMessage;
        this.progress = 0;
        this.tickCount = 0;
        // Measured with the same size-16 font that draw uses for the message.
        this.textWidth = FontCache.forSize(16).measureText(newMessage);
    }

    /**
     * Shows the dialog with the message.
     */
    public final void showLoading(String newMessage) {
        setMessage(newMessage);
        setVisible(true);
    }

    @Override
    public final void setVisible(boolean visible) {
        super.setVisible(visible);
        this.progress = 0;
        this.tickCount = 0;
        ResourceStore.state = 100;
    }

    @Override
    public final void update(int frameTime) {
        this.tickCount++;
        // Both setMessage and setVisible zero the counter, so a box that stays shown for more than
        // 2400 updates after its last reset closes itself.
        if (this.tickCount > 2400)
            this.setVisible(false);
    }

    @Override
    public final void onDeactivate() {
        super.onDeactivate();
        this.message = "正在努力加载…";
    }
}
