/*
 * Draws one splash picture at a changing alpha and moves the owner's phase on. update raises
 * offset by 5 per tick in phase 1 and lowers it in phase 3, and draw uses offset as the alpha for
 * the title and subtitle. Phase 2 adds a pulsing button image. The owner and screen arguments
 * refer to the same LoadingScreen.
 */
package com.solnonia.splash;

import com.solnonia.ui.Oscillator;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

final class LoadingFrame
    extends ViewGroup2
{
    int titleImage;
    int subtitleImage;
    int buttonImage;
    final LoadingScreen owner;
    Oscillator textColor = new Oscillator();

    /**
     * The current alpha is never reset between passes, so a frame shown again starts its fade-in
     * where its last fade-out stopped.
     */
    int offset = 10;
    LoadingScreen screen;

    LoadingFrame(LoadingScreen owner, LoadingScreen screen)
    {
        this.owner = owner;

        this.screen = screen;
        setSize(screen.getWidth(), screen.getHeight());
        owner.recenter();
    }

    private void drawImages(Graphics g, int x, int y)
    {
        // 重置了透明色了
        int oldAlpha = g.getAlpha();
        g.setAlpha(this.offset);

        //第一步,将画面居中绘制.
        BitmapSprite img1 = ResourceStore.loadImage(this.titleImage);
        if (img1 != null)
        {
            // The title is centered on the whole screen; the subtitle is centered horizontally at
            // three quarters of the screen height.
            int j = (GameEngine.getScreenWidth() - img1.getImageWidth()) / 2 + x;
            int k = (GameEngine.getScreenHeight() - img1.getImageHeight()) / 2 + y;
            img1.draw(g, j, k, 0);
        }

        //第二步,底部
        BitmapSprite img2 = ResourceStore.loadImage(this.subtitleImage);
        if (img2 != null)
        {
            int j = (GameEngine.getScreenWidth() - img2.getImageWidth()) / 2 + x;
            int k = GameEngine.getScreenHeight() / 4 * 3 + y;
            img2.draw(g, j, k, 0);
        }

        g.setAlpha(oldAlpha);
        return;
    }

    @Override
    protected final void draw(Graphics g, int x, int y, int tick)
    {
        switch (screen.phase)
        {

            default:
                break;
            case 1:
                drawImages(g, x, y);
                break;

            case 2:
                drawImages(g, x, y);
                int i = g.getAlpha();
                // The button gets its own alpha from the oscillator and is drawn where the
                // subtitle is.
                g.setAlpha(this.textColor.step(10));
                BitmapSprite img1 = ResourceStore.loadImage(this.buttonImage);
                if (img1 != null)
                {
                    int j = (GameEngine.getScreenWidth() - img1.getImageWidth()) / 2 + x;
                    int k = GameEngine.getScreenHeight() / 4 * 3 + y;
                    img1.draw(g, j, k, 0);
                }
                g.setAlpha(i);
                break;

            case 3:
                drawImages(g, x, y);
                break;
        }
    }

    @Override
    public final void update(int tick)
    {
        switch (screen.phase)
        {
            default:
                break;

            case 1:
                offset += 5;
                // From 10, 45 steps reach 235 and end the fade-in. In phase 3, 42 steps from 235
                // reach 25 and request phase 4.
                if (offset >= 235)
                {
                    owner.setPhase(2);
                }
                break;
            case 3:
                offset -= 5;
                if (offset <= 25)
                {
                    owner.setPhase(4);
                }
                break;
        }
    }
}
