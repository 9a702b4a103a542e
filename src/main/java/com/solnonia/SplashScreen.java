package com.solnonia;

import android.graphics.Bitmap;

import com.solnonia.data.CountdownTimer;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

/**
 * Splash overlay whose countdown starts on activation; the first draw after it finishes hides the
 * widget.
 */
public final class SplashScreen extends Widget {
    // 启动倒计时，结束后自动隐藏
    CountdownTimer startup = new CountdownTimer();

    public SplashScreen() {
        // Takes the highest possible index.
        setIndex(Integer.MAX_VALUE);
        setAttached(false);
        this.attached = true;
        this.largerThanScreen = true;
        this.active = false;
    }

    @Override
    protected final void draw(Graphics g, int parentX, int parentY, int cameraY) {
        // Hiding releases image 2486 on the sync thread (onDeactivate), so the frame that notices
        // the end draws nothing more: the bitmap may be recycled while it would be drawn.
        if (startup.isFinished()) {
            setVisible(false);
            return;
        }

        // 白色背景
        g.setColor(-1);
        g.fillRect(0.0F, 0.0F, GameEngine.getScreenWidth(), GameEngine.getScreenHeight());

        BitmapSprite img = ResourceStore.loadImage(2486);
        if (img != null) {
            Bitmap bmp;
            if ((bmp = img.getBitmap()) != null) {

                float scaleX = (float) GameEngine.getScreenWidth() / (float) bmp.getWidth();
                float scaleY = (float) GameEngine.getScreenHeight() / (float) bmp.getHeight();
                float scale = Math.min(scaleX, scaleY);

                // Half the drawn size of the bitmap, using the same scale as the draw call.
                int scaledWidth = (int) (scale * (float) bmp.getWidth() / 2.0F);
                int scaledHeight = (int) (scale * (float) bmp.getHeight() / 2.0F);
                int drawX = GameEngine.getPlatformLimit() - scaledWidth;
                int drawY = GameEngine.getPlatformFlags() - scaledHeight;

                // drawBitmapScaledAt scales the position too, so it is given in unscaled units.
                g.drawBitmapScaledAt(bmp, (int) (drawX / scale), (int) (drawY / scale), scale, scale);
            }
        }
    }

    @Override
    public final void onActivate() {
        // The countdown restarts on every activation, so reshowing the splash gives it the full
        // time again.
        startup.setRemaining(2);
    }

    @Override
    public final void onDeactivate() {
        super.onDeactivate();
        // Frees the image that onDraw loads on every frame.
        ResourceStore.releaseImage(2486);
    }
}
