/*
 * A sliding stat panel that shows the actor's stamina, remaining buys, score range, discounts and
 * level progress, and runs the confirm-then-request flow for buying stamina. update builds the
 * widget tree from a sprite once: two discount rows go in upperList and confirm and dismiss rows
 * go in mainList under it. Later update calls only refresh the tree, and every call restarts the
 * slide. tick eases the panel along the slider and copies actor fields into the rows and texts.
 * StatCache ensures a text is set only when its value changes. showBuyConfirm opens a
 * ConfirmDialog with this panel as listener, and onYes either sends the request packet or shows a
 * toast.
 */
package com.solnonia.countdown.panel;

import com.solnonia.KnightGameLogic;
import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.dialog.ConfirmDialog;
import com.solnonia.dialog.ConfirmListener;
import com.solnonia.login.PacketRouter;
import com.solnonia.ui.GameUtil;
import com.solnonia.ui.ProgressBar;
import com.solnonia.ui.TextFormatter;
import com.solnonia.ui.TextLabel2;
import com.solnonia.ui.base.BaseComponent;
import com.cyvolia.html.TextColors;
import com.cyvolia.html.HtmlTags;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.solnonia.ui.SpriteWidget;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public final class BuyPowerPanel extends BaseComponent implements ConfirmListener
{
    /**
     * Visible only while the actor's scoreHigh is at most 0 and remainingBuys is above 0. tick
     * sets this on every call.
     */
    com.cyvolia.kvm.engine.widget.PartButton buyButton;
    com.cyvolia.kvm.engine.widget.PartPanel scene = null;
    com.cyvolia.kvm.engine.util.Tween slider = null;
    TextWidget powerText = null;
    TextWidget attemptText = null;
    TextWidget rangeText = null;
    TextWidget discountText = null;
    SpriteWidget iconSprite = null;
    com.cyvolia.kvm.engine.widget.PartButton powerButton = null;
    com.cyvolia.kvm.engine.widget.PartButton attemptButton = null;
    /**
     * Holds the values last written to the four texts, so tick can skip setText calls that would
     * not change anything.
     */
    StatCache stats = null;
    /**
     * Holds the two discount rows side by side. Its height decides where mainList goes in
     * layoutRows.
     */
    private ColumnLayout upperList = new ColumnLayout();
    private com.cyvolia.kvm.engine.widget.PartButton powerRow = new com.cyvolia.kvm.engine.widget.PartButton();
    private com.cyvolia.kvm.engine.widget.PartButton attemptRow = new com.cyvolia.kvm.engine.widget.PartButton();
    private com.cyvolia.kvm.engine.widget.PartButton confirmRow = new com.cyvolia.kvm.engine.widget.PartButton();
    private com.cyvolia.kvm.engine.widget.PartButton dismissRow = new com.cyvolia.kvm.engine.widget.PartButton();
    /**
     * Holds the confirm and dismiss rows. It sits either under upperList or in its place,
     * depending on whether any upper row is visible.
     */
    private ColumnLayout mainList = new ColumnLayout();
    private ConfirmDialog confirmDialog = new ConfirmDialog(false);
    ProgressBar progressBar = new ProgressBar();
    /**
     * Fixed at 49 and 113 by the constructor. slideIn and the collapse branch of onPress both pass
     * 49 and 113 minus the scene height, in opposite order. Example: a scene height of 150 gives
     * -37 and 49. onRelease also compares the panel's y against anchorX.
     */
    final int anchorX;
    final int anchorY;

    public BuyPowerPanel()
    {
        super(202);
        this.anchorX = 49;
        this.anchorY = 113;
        stats = new StatCache();
        slider = new com.cyvolia.kvm.engine.util.Tween();
        // The bar's own label is hidden because draw writes the level and the remaining-progress
        // text over the bar itself.
        this.progressBar.showLabel = false;
        this.progressBar.setImageId(2529);
        this.progressBar.setSize(187, 14);
        this.progressBar.setPosition(-2, 33);
    }

    private void setDismissVisible(boolean visible)
    {
        this.dismissRow.setVisible(visible);
        // Visibility changes the column contents, so the lower rows are placed again right away.
        this.layoutRows();
    }

    private void setConfirmVisible(boolean visible, int state)
    {
        this.confirmRow.setVisible(visible);
        if (visible)
        {
            // A state of 2000 selects the confirm row and 3000 clears the selection. Any other
            // nonzero state shows the row and keeps its current selection.
            if (state == 2000)
            {
                this.confirmRow.setSelected(true);
            }
            else if (state == 3000)
            {
                this.confirmRow.setSelected(false);
            }
        }
        this.layoutRows();
    }

    // The lower rows sit below the upper rows only while any upper row is visible
    private void layoutRows()
    {
        boolean anyVisible = false;
        for (int index = 0; index < this.upperList.getChildCount(); index++)
        {
            // The OR builds up across all children. Example: if powerRow is hidden and attemptRow
            // is visible, the result is true and mainList drops below upperList's height.
            anyVisible = (anyVisible | this.upperList.getChild(index).isVisible());
        }
        if (anyVisible)
        {
            this.mainList.setPosition(this.upperList.getX(), this.upperList.getY() + this.upperList.getHeight());
        }
        else
        {
            this.mainList.setPosition(this.upperList.getX(), this.upperList.getY());
        }
    }

    private void slideIn()
    {
        // Restarts the slider toward the anchor values on every call. update and the expand branch
        // of onPress both use it.
        this.slider.setTarget(true, 0, 0, -this.scene.getHeight() + this.anchorY, this.anchorX);
    }

    @Override
    public final void update()
    {
        if (this.scene == null)
        {
            com.cyvolia.kvm.engine.asset.ResourceFacade.getInstance();
            this.scene = com.cyvolia.kvm.engine.asset.ResourceFacade.getSprite(10038);

            this.powerButton = (com.cyvolia.kvm.engine.widget.PartButton) this.scene.findChild(2);
            // Both buttons are forced to 80x80 so the hit tests in onPress and onRelease cover a
            // fixed square.
            this.powerButton.setSize(80, 80);
            this.attemptButton = (com.cyvolia.kvm.engine.widget.PartButton) this.scene.findChild(3);
            this.attemptButton.setSize(80, 80);
            this.powerText = (TextWidget) this.scene.findChild(5);
            this.powerText.setText("0");
            this.attemptText = (TextWidget) this.scene.findChild(7);
            this.attemptText.setText("0");
            this.rangeText = (TextWidget) this.scene.findChild(6);
            this.rangeText.setText("");
            this.discountText = (TextWidget) this.scene.findChild(8);
            this.discountText.setText("0");
            this.iconSprite = (SpriteWidget) this.scene.findChild(9);
            // 2527 is the icon that onPress also sets when it calls slideIn, so the icon matches
            // the slide that update starts.
            this.iconSprite.setSpriteIds(2527, 2527);
            this.buyButton = (com.cyvolia.kvm.engine.widget.PartButton) this.scene.findChild(10);

            this.powerRow.setImage(2518, com.cyvolia.kvm.engine.widget.PartButton.DEFAULT_STYLE);
            this.powerRow.setVisible(false);
            TextLabel2 powerLabel = new TextLabel2("");
            this.powerRow.addChild(powerLabel, 6);
            // The label sits just right of the row's image. The row width is then fixed at 85, so
            // ColumnLayout starts the next visible row 85 pixels over. Example: with both rows
            // shown, attemptRow is drawn at x 85. With powerRow hidden, it is drawn at x 0.
            powerLabel.setPosition(this.powerRow.getWidth(), 0);
            this.powerRow.setSize(85, this.powerRow.getHeight());
            this.upperList.addChild(this.powerRow);

            this.attemptRow.setImage(2521, com.cyvolia.kvm.engine.widget.PartButton.DEFAULT_STYLE);
            this.attemptRow.setVisible(false);
            TextLabel2 attemptLabel = new TextLabel2("");
            this.attemptRow.addChild(attemptLabel, 6);
            attemptLabel.setPosition(this.attemptRow.getWidth(), 0);
            this.attemptRow.setSize(85, this.attemptRow.getHeight());
            this.upperList.addChild(this.attemptRow);

            // Sized after both rows are added, so upperList's height is known before mainList is
            // placed by that height.
            GameUtil.fitToChildren(this.upperList);
            this.upperList.setPosition(30, 75);
            this.scene.addChild(this.upperList);

            this.confirmRow.setImage(2520, com.cyvolia.kvm.engine.widget.PartButton.STYLE_PRESS);
            this.confirmRow.setVisible(false);
            this.mainList.addChild(this.confirmRow);
            this.dismissRow.setImage(2522, com.cyvolia.kvm.engine.widget.PartButton.DEFAULT_STYLE);
            this.dismissRow.setVisible(false);
            this.mainList.addChild(this.dismissRow);
            GameUtil.fitToChildren(this.mainList);
            // The starting spot assumes an upper row is visible. The first tick calls layoutRows
            // and fixes it from the actual visibility.
            this.mainList.setPosition(this.upperList.getX(), this.upperList.getY() + this.upperList.getHeight());
            this.scene.addChild(this.mainList);
        }
        else
        {
            // Later update calls only refresh. Building again would add a second set of rows to
            // the scene.
            this.scene.refreshAll();
        }

        // The width is fixed at 200 whatever the sprite's width. The height follows the scene.
        this.setSize(200, this.scene.getHeight());
        this.slideIn();
    }

    @Override
    public final void onPress(BaseComponent source, TouchEvent event)
    {
        // Hit test against the power button, inclusive on all edges, relative to the source
        // origin.
        if ((event.posX >= (source.getX() + this.powerButton.getX()))
                && (event.posX <= (source.getX() + this.powerButton.getX() + this.powerButton.getWidth()))
                && (event.posY >= (source.getY() + this.powerButton.getY()))
                && (event.posY <= (source.getY() + this.powerButton.getY() + this.powerButton.getHeight())))
        {
            // Toggle the panel between its collapsed and expanded positions
            if (this.slider.getY() < 0 && this.slider.isAtTarget())
            {
                this.iconSprite.setSpriteIds(2527, 2527);
                this.slideIn();
            }
            else
            {
                // This branch also runs while the slider is still moving, so a press in mid-slide
                // always turns it toward the other target and shows icon 2526.
                this.iconSprite.setSpriteIds(2526, 2526);
                this.slider.setTarget(false, 0, 0, this.anchorX, -this.scene.getHeight() + this.anchorY);
            }
        }
    }

    @Override
    public final void onRelease(BaseComponent source, TouchEvent event)
    {
        // The attempt button only responds while the panel's y is at least 49 (anchorX). While it
        // is higher on screen, a release does nothing.
        if (this.y >= this.anchorX)
        {
            if ((event.posX >= (source.getX() + this.attemptButton.getX()))
                    && (event.posX <= (source.getX() + this.attemptButton.getX() + this.attemptButton.getWidth()))
                    && (event.posY >= (source.getY() + this.attemptButton.getY()))
                    && (event.posY <= (source.getY() + this.attemptButton.getY() + this.attemptButton.getHeight())))
            {
                this.showBuyConfirm();
            }
        }
    }

    @Override
    public final void onYes(ConfirmDialog dialog)
    {
        // The request packet goes out only when GameUtil.isExpired accepts the actor's
        // staminaCost. Otherwise only a toast appears and nothing is sent.
        if (GameUtil.isExpired(com.solnonia.data.Actor.getInstance().staminaCost))
        {
            OutgoingMessage out = PacketRouter.createPacket(7814);
            ConnectionManager.INSTANCE.sendToGame(out);
            // The loading dialog opens after the packet is handed to the connection.
            MessageDialog.showLoading();
        }
        else
        {
            ToastQueue.showToast("");
        }
    }

    @Override
    public final void onNo()
    {
    }

    @Override
    public final void tick(int elapsed)
    {
        boolean visible = false;
        if (this.enabled)
        {
            if (this.slider != null)
            {
                // The slider advances one eased step per tick, and the panel position copies it.
                // The slide speed therefore depends on how often tick runs, not on elapsed.
                this.slider.moveTowardsEased(4, 2);
                this.setPosition(this.slider.getX(), this.slider.getY());
            }

            if (this.scene != null)
            {
                com.solnonia.data.Actor actor = com.solnonia.data.Actor.getInstance();
                // Discounts are stored in tenths of a percent, and integer division drops the
                // remainder. Example: 155 shows as "15%". A value of 0 hides the row.
                visible = actor.attemptDiscount != 0;
                short discount = actor.attemptDiscount;
                this.attemptRow.setVisible(visible);
                if (visible)
                {
                    ((TextLabel2) this.attemptRow.getChild(0)).setText((discount / 10) + "%");
                }

                // Called after each row change. setConfirmVisible and setDismissVisible below also
                // call it, so mainList is placed several times per tick.
                this.layoutRows();
                visible = actor.powerDiscount != 0;
                discount = actor.powerDiscount;
                this.powerRow.setVisible(visible);
                if (visible)
                {
                    ((TextLabel2) this.powerRow.getChild(0)).setText((discount / 10) + "%");
                }

                this.layoutRows();
                // A confirmState of 0 hides the confirm row. A nonzero state shows it and is
                // passed on as the selection code.
                this.setConfirmVisible(actor.confirmState != 0, actor.confirmState);
                this.setDismissVisible(actor.dismissVisible);
                if (this.buyButton != null)
                {
                    this.buyButton.update(elapsed);
                    // Example: remainingBuys 0 hides the button even when scoreHigh is 0.
                    this.buyButton.setVisible((actor.scoreHigh > 0) || (actor.remainingBuys <= 0) ? false : true);
                }

                int powerValue = actor.stamina;
                // The cache starts at 0, matching the "0" that update puts in the text. A stamina
                // of 0 therefore leaves the text as it is, and the first nonzero value formats it
                // with units.
                if (powerValue != this.stats.getCachedPower())
                {
                    this.powerText.setText(TextFormatter.formatWithUnits(powerValue));
                    this.stats.setCachedPower(powerValue);
                }

                int attemptValue = actor.remainingBuys;
                if (attemptValue != this.stats.getCachedAttempts())
                {
                    this.attemptText.setText("" + attemptValue);
                    this.stats.setCachedAttempts(attemptValue);
                }

                int rangeHigh = actor.scoreHigh;
                int rangeLow = actor.scoreLow;
                // A change at either end rewrites the range text, and both ends are cached
                // together so the next comparison uses the pair.
                if ((rangeHigh != this.stats.getCachedScoreHigh()) || (rangeLow != this.stats.getCachedScoreLow()))
                {
                    this.rangeText.setText(actor.scoreHigh + "" + actor.scoreLow);
                    this.stats.setCachedScoreHigh(rangeHigh);
                    this.stats.setCachedScoreLow(rangeLow);
                }

                int discValue = actor.discount;
                if (discValue != this.stats.getCachedDiscount())
                {
                    this.discountText.setText("" + discValue);
                    this.stats.setCachedDiscount(discValue);
                }
            }
        }
    }

    @Override
    public final void draw(Graphics g, int x)
    {
        if (this.enabled)
        {
            if (this.scene != null)
            {
                // The clip starts at screen y 49 and has the scene's size. Any part of the scene
                // drawn above y 49 is cut off while the panel slides.
                g.pushClip(0, 49, this.scene.getWidth(), this.scene.getHeight());
                this.scene.paint(g, this.x - 1, this.y, 0);
                g.popClip();
            }

            com.solnonia.data.Actor actor = com.solnonia.data.Actor.getInstance();
            if (actor != null)
            {
                // The progress is reset on every draw from the actor, so the bar needs no caching.
                this.progressBar.setProgress((long) actor.progress, (long) actor.progressMax);
                this.progressBar.paint(g, x);
                com.solnonia.data.Actor info = com.solnonia.data.Actor.getInstance();
                g.setFont(FontCache.forSize(12));
                KnightGameLogic.drawOutlinedString(g, "" + info.level, this.progressBar.getX() + 5, this.progressBar.getY() - 2,
                        0, 0, 0xffffff);
                // A progressMax of 0 shows 100 instead of dividing by zero. Example: progress 30
                // and max 120 give "90 ( 25% )", because the first number is what remains and
                // integer math cuts the percentage down.
                String progressText = "" + (info.progressMax - info.progress) + " ( "
                        + (info.progressMax == 0 ? 100 : (info.progress * 100) / info.progressMax) + "% )";
                // The text is right-aligned 5 pixels inside the bar's right end. It is measured
                // with the same size-12 font that is set on g.
                KnightGameLogic.drawOutlinedString(
                        g,
                        progressText,
                        (this.progressBar.getX() + this.progressBar.getWidth())
                        - FontCache.forSize(12).measureText(progressText) - 5, this.progressBar.getY() - 2, 0, 0,
                        0xffffff);
                // Restores the default font so drawing after this panel does not inherit size 12.
                g.setFont(FontCache.getDefault());
            }
        }
    }

    public final void showBuyConfirm()
    {
        com.solnonia.data.Actor actor = com.solnonia.data.Actor.getInstance();
        // At zero or fewer remaining buys, only a toast is shown and no dialog opens, so onYes
        // cannot run.
        if (actor.remainingBuys <= 0)
        {
            ToastQueue.showToast("\u5f53\u5929\u8d2d\u4e70\u6b21\u6570\u5df2\u7ecf\u8fbe\u5230\u4e0a\u9650\uff01");
        }
        else
        {
            // The message includes staminaGain, a highlighted staminaCost and remainingBuys, each
            // cast to int. The dialog reports back through onYes, onNo and onDismiss on this
            // panel.
            String msg = HtmlTags.font("\u672c\u6b21\u8d2d\u4e70\u4f53\u529b\u503c\u662f" + (int) actor.staminaGain + "")
                    + HtmlTags.colorFont((int) actor.staminaCost + "", TextColors.HIGHLIGHT) + ""
                    + HtmlTags.colorFont("\u5269\u4f59\u8d2d\u4e70\u6b21\u6570\u662f" + (int) actor.remainingBuys + "\u6b21\uff0c\u662f\u5426\u7ee7\u7eed\uff1f", "ffffff");
            this.confirmDialog.showConfirm("", msg, this);
        }
    }

    @Override
    public final void onDismiss()
    {
    }
}
