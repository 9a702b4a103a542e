/*
 * VIP recharge dialog: a progress bar on top, a scrolling list of one RewardSlot per VIP level, a
 * page indicator and a hint line. Each activation requests the exchange info, and onLoadReply
 * builds the slots from the reply and scrolls to the player's level. Pressing a slot's claim
 * button sends an exchange request and remembers the slot so onClaimReply can mark it claimed; the
 * bar's frame button opens payment.
 */
package com.solnonia.recharge;

import com.solnonia.KnightGameLogic;
import com.solnonia.ToastQueue;
import com.solnonia.dialog.AutoCloseDialog;
import com.solnonia.mount.ExchangeHandler;
import com.solnonia.mount.PacketHub;
import com.solnonia.ui.PageIndicator;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.html.HtmlTags;
import com.cyvolia.html.TextColors;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.ScrollList;
import com.cyvolia.kvm.engine.widget.ScrollListener;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public final class RechargeScreen extends AutoCloseDialog implements ScrollListener {

   VipProgress chargeBar = new VipProgress();
   /**
    * Read by VipProgress through MapScene.rechargeScreen to get level thresholds.
    */
   ScrollList slotList = new ScrollList((char)0);
   private PageIndicator infoPanel = new PageIndicator();
   private PartButton closeButton = new PartButton();
   private RichTextView hintText = new RichTextView();
   /**
    * Slot whose claim button was last pressed; onClaimReply marks it claimed.
    */
   private RewardSlot selectedSlot;
   private volatile boolean initialized;


   /**
    * On success reads the item list and sets the remembered slot to state 1 (claimed); on failure
    * toasts the packet's message.
    */
   public final void onClaimReply(Packet packet) {
      if(packet.readBoolean()) {
         PacketHub.readItems(packet);
         if(this.selectedSlot != null) {
            this.selectedSlot.setState((byte)1);
         }
      } else {
         ToastQueue.showToast(packet.readString());
      }

   }

   @Override
   public final void onPress(Container source, TouchEvent event) {
      super.onPress(source, event);
      if(this.closeButton == source) {
         this.setVisible(false);
      }

      // Matching is done on the source's parent, since claim buttons live inside slots and the
      // payment button inside the progress bar.
      Container parent = source.getParent();
      if(parent instanceof RewardSlot) {
         RewardSlot slot = (RewardSlot)parent;
         if(slot.tipsPanel == source) {
            this.selectedSlot = slot;
            RechargeReward reward = slot.entry;
            if(reward.option != null) {
               // Kind 0 requests the exchange, kind 1 only toasts, and other kinds do nothing.
               if(reward.option.kind == 0) {
                  ExchangeHandler.requestExchange(reward.option.optionId);
               } else if(reward.option.kind == 1) {
                  ToastQueue.showToast("已经领取该礼包！");
               }
            }
         }
      } else if(parent instanceof VipProgress && ((VipProgress)parent).frame == source) {
         KnightGameLogic.getInstance().showPayment(new Object[]{null});
      }

   }

   @Override
   public final void onScrollEnd(ScrollList list) {}

   @Override
   protected final void draw(Graphics graphics, int x, int y, int flags) {
      // Background scaled to the dialog, title 804 centred 25 pixels above the top, and 834 at the
      // close button's x.
      BitmapSprite background = ResourceStore.loadImage(2484);
      if(background != null) {
         background.drawDefault(graphics, x, y, width, height);
      }

      BitmapSprite sprite = ResourceStore.loadImage(804);
      if(sprite != null) {
         sprite.draw(graphics, x + (width - sprite.getImageWidth()) / 2, y - 25, 0);
      }

      sprite = ResourceStore.loadImage(834);
      if(sprite != null) {
         sprite.draw(graphics, x + width - 40, y + 10, 0);
      }

   }

   @Override
   public final void onActivate() {
      // One-time layout: 600 by 420 dialog, list 550 by 250 at (25, 130), hint 37 pixels above the
      // bottom.
      if(!this.initialized) {
         this.setSize(600, 420);
         this.chargeBar.setPosition((this.getWidth() - this.chargeBar.getWidth()) / 2, 20);
         this.addChild(this.chargeBar);
         this.closeButton.setSize(40, 40);
         this.closeButton.setPosition(width - 40, 0);
         this.addChild(this.closeButton);
         this.slotList.addScrollListener(this);
         this.slotList.setSize(this.getWidth() - 50, height - 170);
         this.slotList.setPosition(25, 130);
         this.addChild(this.slotList);
         this.hintText.setPosition(30, height - 37);
         this.addChild(this.hintText);
         this.addChild(this.infoPanel);
         this.initialized = true;
      }

      // Redone on every activation, wrapped to the width minus 60.
      this.hintText.layoutWrapped(HtmlTags.colorFontHex("1元=10金币", TextColors.HINT), width - 60);
      ExchangeHandler.requestExchangeInfo();
      this.recenter();
   }

   /**
    * Reads success, level byte, coin long and level count byte, then per level its icon index,
    * threshold, ceiling, text and an optional gift (id, title, description, kind); the order must
    * match the packet.
    */
   public final void onLoadReply(Packet packet) {
      if(packet.readBoolean()) {
         this.chargeBar.level = packet.readByte();
         this.chargeBar.coins = packet.readLong();
         this.slotList.onLayoutChanged();
         this.chargeBar.levelCount = packet.readByte();

         for(int i = 0; i < this.chargeBar.levelCount; ++i) {
            RechargeReward reward = new RechargeReward();
            reward.iconIndex = packet.readByte();
            reward.threshold = packet.readLong();
            reward.ceiling = packet.readLong();
            reward.text = packet.readString();
            if(packet.readBoolean()) {
               reward.option = new RewardOption();
               reward.option.optionId = packet.readInt();
               reward.option.title = packet.readString();
               reward.option.description = packet.readString();
               reward.option.kind = packet.readByte();
            }

            RewardSlot slot = new RewardSlot(reward);
            // Each slot fills the list minus margins: a 550 by 250 list gives 520 by 240.
            slot.setSize(this.slotList.getWidth() - 30, this.slotList.getHeight() - 10);
            this.slotList.addChild(slot);
         }

         // Clamps the level to 1 through the slot count: level 0 jumps to 1, level 9 with 6 slots
         // jumps to 6, level 3 stays 3.
         int target = this.chargeBar.level;
         if(target <= 0) {
            target = 1;
         } else if(target > this.slotList.getItemCount()) {
            target = this.slotList.getItemCount();
         }

         this.slotList.jumpToItem(target);
         this.infoPanel.bind(this.slotList);
         // Centred horizontally, 55 pixels above the bottom.
         this.infoPanel.setPosition((this.getWidth() - this.infoPanel.getWidth()) / 2, height - 55);
      } else {
         ToastQueue.showToast(packet.readString());
      }

   }

   @Override
   public final void onDeactivate() {
      // Releases the images drawn here (2484, 804, 834) and by RewardSlot (927, 802, 800).
      this.slotList.onLayoutChanged();
      ResourceStore.releaseImage(2484);
      ResourceStore.releaseImage(804);
      ResourceStore.releaseImage(927);
      ResourceStore.releaseImage(834);
      ResourceStore.releaseImage(802);
      ResourceStore.releaseImage(800);
   }
}
