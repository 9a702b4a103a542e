/*
 * Loads its sprite on the first update call, sizes itself to that sprite and places itself at (0,
 * 5); later update calls do nothing. Each frame it paints the sprite and then one of two variants,
 * chosen by the actor's iconId: a background with the iconId drawn as a number, or the same
 * background with a fixed image and outlined text. A press that lands inside the hotspot child
 * opens the shared buy-power panel's confirmation through MapScene.uiManager. update must run
 * before onPress, because onPress reads hotspot and only update assigns it. draw paints nothing
 * until the sprite is loaded.
 */
package com.solnonia.countdown.panel;

import com.solnonia.KnightGameLogic;
import com.solnonia.connection.MapScene;
import com.solnonia.data.CountdownTimer;
import com.solnonia.ui.base.BaseComponent;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public final class BattleOverlayPanel extends BaseComponent
{
    com.cyvolia.kvm.engine.widget.PartPanel scene = null;
    com.cyvolia.kvm.engine.widget.PartButton hotspot = null;
    public final CountdownTimer battleView = new CountdownTimer();

    public BattleOverlayPanel()
    {
        super(203);
    }

    @Override
    public final void update()
    {
        if (this.scene == null)
        {
            // The null check makes the load, the child lookup and the sizing happen once, so later
            // update calls do not reset the hotspot size or the position.
            this.scene = com.cyvolia.kvm.engine.asset.ResourceFacade.getSprite(10037);

            this.hotspot = (com.cyvolia.kvm.engine.widget.PartButton) this.scene.findChild(3);
            // The hotspot is forced to 75x50, so the hit area in onPress is that size whatever
            // size the sprite part has.
            this.hotspot.setSize(75, 50);

            this.setSize(this.scene.getWidth(), this.scene.getHeight());
            this.setPosition(0, 5);
        }
    }

    @Override
    public final void onPress(BaseComponent source, TouchEvent event)
    {
        // Hit test with inclusive edges, in coordinates relative to the source origin plus the
        // hotspot offset. Example: with source x 0, hotspot x 10 and width 75, posX from 10 to 85
        // counts as a hit.
        if ((event.posX >= (source.getX() + this.hotspot.getX()))
                && (event.posX <= (source.getX() + this.hotspot.getX() + this.hotspot.getWidth()))
                && (event.posY >= (source.getY() + this.hotspot.getY()))
                && (event.posY <= (source.getY() + this.hotspot.getY() + this.hotspot.getHeight())))
        {
            MapScene.uiManager.buyPowerPanel.showBuyConfirm();
        }
    }

    @Override
    public final void tick(int elapsed)
    {
        super.tick(elapsed);
    }

    @Override
    public final void draw(Graphics g, int x)
    {
        if ((this.scene != null) && this.enabled)
        {
            if (this.scene != null)
            {
                this.scene.paint(g, this.x, this.y, 0);
            }

            com.solnonia.data.Actor actor = com.solnonia.data.Actor.getInstance();
            if (actor != null)
            {
                // An iconId other than -1 selects the numbered variant. -1 selects the fallback
                // image and text.
                if (actor.iconId != -1)
                {
                    BitmapSprite bgImg = com.cyvolia.kvm.engine.asset.ResourceStore.loadImage(2523);
                    if (bgImg != null)
                    {
                        // The background is drawn at the fixed point (0, 3), not offset by this.x
                        // or this.y. It therefore stays put if the panel position changes.
                        bgImg.draw(g, 0, 3, 0);
                    }

                    BitmapSprite rankIcon = com.cyvolia.kvm.engine.asset.ResourceStore.loadImage(2524);
                    if (rankIcon != null)
                    {
                        // Draws the actor's iconId as a number, aligned at (74, 5).
                        rankIcon.drawNumberAligned(g, 74, 5, actor.iconId, 0);
                    }
                }
                else
                {
                    BitmapSprite bgImg = com.cyvolia.kvm.engine.asset.ResourceStore.loadImage(2523);
                    if (bgImg != null)
                    {
                        bgImg.draw(g, 0, 3, 0);
                    }

                    BitmapSprite rankIcon = com.cyvolia.kvm.engine.asset.ResourceStore.loadImage(2528);
                    if (rankIcon != null)
                    {
                        rankIcon.draw(g, 0x3a, 10, 0);
                    }

                    KnightGameLogic.drawOutlinedString(g, "", 99, 9, 0, 0, 15981717);
                }
            }
        }
    }
}
