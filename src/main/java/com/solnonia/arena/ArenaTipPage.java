/*
 * Arena entry dialog that leads to the other arena screens. Its close button hides it, confirm
 * sends a status request, cancel opens the arena record page and the reward button opens the
 * reward screen. Activation is refused with a notice while UiConfig.canQuit is false. Otherwise
 * the layout is built once and the button states are reset on each activation, and server error
 * replies are shown as notices through the two packet handlers.
 */
package com.solnonia.arena;

import com.solnonia.ToastQueue;
import com.solnonia.data.CountdownTimer;
import com.solnonia.dialog.AutoCloseDialog;
import com.solnonia.mount.MessageDispatcher;
import com.solnonia.ui.SpriteWidget;
import com.solnonia.ui.TextPanel;
import com.solnonia.ui.UiConfig;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public final class ArenaTipPage extends AutoCloseDialog {
   private final PartButton titleBar = new PartButton();
   private CountdownTimer timerBar = new CountdownTimer();
   private final TextPanel confirmButton = new TextPanel();
   private final TextPanel cancelButton = new TextPanel();
   private final SpriteWidget rewardButton = new SpriteWidget();
   public final RewardScreen rankSection = new RewardScreen();
   /**
    * Owned here and shown by the cancel button; showRequestError hides it again.
    */
   public final ArenaPage arenaPage = new ArenaPage();
   private boolean initialized;

   public static void showError(Packet packet) {
      ToastQueue.showToast(packet.readString());
   }

   @Override
   public final void onPress(Container source, TouchEvent event) {
      if (this.titleBar == source) {
         this.setVisible(false);
      } else if (this.confirmButton == source) {
         // Throttles the request: after one is sent the timer restarts at 2, and presses are
         // ignored until it finishes.
         if (this.timerBar.isFinished()) {
            MessageDispatcher.sendStatusRequest();
            this.timerBar.setRemaining(2);
         }
      } else if (this.rewardButton == source) {
         this.rankSection.setVisible(true);
      } else if (this.cancelButton == source) {
         this.arenaPage.setVisible(true);
      }

   }

   @Override
   protected final void draw(Graphics g, int x, int y, int flags) {
      BitmapSprite background;
      if ((background = ResourceStore.loadImage(1110)) != null) {
         background.draw(g, x, y, 0);
      }

   }

   @Override
   public final void onActivate() {
      BitmapSprite background;
      if (!this.initialized) {
         // Sizes the dialog to its background image, so the close button can then be placed at its
         // top-right corner, 12 pixels in.
         background = ResourceStore.getImage(1110);
         this.setSize(background.getImageWidth(), background.getImageHeight());
         this.titleBar.setImage(834, PartButton.DEFAULT_STYLE);
         this.titleBar.setPosition(this.getWidth() - this.titleBar.getWidth() - 12, 12);
         this.titleBar.setSize(60, 60);
         this.addChild(this.titleBar);
         this.confirmButton.setBackgroundImages(960, 961);
         this.confirmButton.setTextOnly("");
         this.confirmButton.setPosition(56, 295);
         new TextWidget("", 24);
         this.cancelButton.setBackgroundImages(960, 961);
         this.cancelButton.setTextOnly("");
         this.cancelButton.setPosition(210, 285);
         this.cancelButton.setSize(130, 55);
         this.rewardButton.setSpriteIds(958, 959);
         this.rewardButton.setOverlay(1121, 0, 1121, 1);
         this.rewardButton.setPosition(365, 290);
         this.addChild(this.confirmButton);
         this.addChild(this.cancelButton);
         this.addChild(this.rewardButton);
         this.initialized = true;
      }

      // Runs on every activation, so the dialog always opens with confirm active and cancel
      // inactive.
      this.refreshButtons();
      this.recenter();
   }

   public final void showRequestError(Packet packet) {
      this.arenaPage.setVisible(false);
      ToastQueue.showToast(packet.readString());
   }

   @Override
   public final void setActive(boolean active) {
      // Activating while UiConfig.canQuit is false only shows a notice; deactivation always
      // reaches the superclass.
      if (active && !UiConfig.canQuit) {
         ToastQueue.showToast("");
      } else {
         super.setActive(active);
      }

   }

   final void refreshButtons() {
      this.confirmButton.setActive(true);
      this.cancelButton.setActive(false);
   }

   @Override
   public final void onDeactivate() {
      // Unloads the background, which draw and onActivate fetch again next time.
      ResourceFacade.unloadImage(1110);
   }
}
