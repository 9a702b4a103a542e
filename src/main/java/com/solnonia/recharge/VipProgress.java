/*
 * Progress bar for the current VIP level with a payment button. Both helpers read the reward slots
 * of the shared MapScene.rechargeScreen, not a parent, and return 0 while that list is empty or
 * the index is at or past levelCount. draw feeds them to the bar and prints how many coins remain
 * until the next level.
 */
package com.solnonia.recharge;

import com.solnonia.KnightGameLogic;
import com.solnonia.connection.MapScene;
import com.solnonia.ui.ProgressBar;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

final class VipProgress extends ViewGroup2 {

   /**
    * Current VIP level, count of levels and coins paid, set by RechargeScreen.onLoadReply.
    */
   byte level;
   byte levelCount;
   long coins;
   ProgressBar progressBar = new ProgressBar();
   /**
    * Pressing this opens payment, handled in RechargeScreen.onPress.
    */
   PartButton frame = new PartButton();


   public VipProgress() {
      BitmapSprite background = ResourceStore.getImage(803);
      this.setSize(background.getImageWidth(), background.getImageHeight());
      this.frame.setImage(801, PartButton.STYLE_PRESS);
      this.frame.setPosition(455, 1);
      this.addChild(this.frame);
      this.progressBar.setProgress(0L, 0L);
      this.progressBar.setPosition(131, 58);
      this.progressBar.setSize(327, 16);
      this.addChild(this.progressBar);
   }

   /**
    * Coins gained within a level: all coins for level 0, otherwise coins minus the threshold of
    * the previous slot.
    */
   private long remaining(int index) {
      long result = 0L;
      if(MapScene.rechargeScreen.slotList.getItemCount() != 0) {
         if(index <= 0) {
            result = this.coins;
         } else if(index < this.levelCount) {
            RechargeReward previous = ((RewardSlot)MapScene.rechargeScreen.slotList.getChild(index - 1)).entry;
            result = this.coins - previous.threshold;
         }
      }

      return result;
   }

   /**
    * Coins a level spans: the first slot's threshold for level 0, otherwise the previous slot's
    * ceiling minus its threshold.
    */
   private long span(int index) {
      long result = 0L;
      if(MapScene.rechargeScreen.slotList.getItemCount() != 0) {
         if(index <= 0) {
            result = ((RewardSlot)MapScene.rechargeScreen.slotList.getChild(0)).entry.threshold;
         } else if(index < this.levelCount) {
            RechargeReward previous = ((RewardSlot)MapScene.rechargeScreen.slotList.getChild(index - 1)).entry;
            result = previous.ceiling - previous.threshold;
         }
      }

      return result;
   }

   @Override
   public final void draw(Graphics graphics, int x, int y, int flags) {
      BitmapSprite sprite = ResourceStore.loadImage(803);
      if(sprite != null) {
         sprite.draw(graphics, x, y, 0);
      }

      BitmapSprite label = ResourceStore.loadImage(1098);
      if(label != null) {
         label.drawFrame(graphics, x + 260, y + 28, 0, 0);
         sprite = ResourceStore.loadImage(1099);
         if(sprite != null) {
            sprite.drawNumberAligned(graphics, x + 260 + label.getImageWidth(), y + 28, this.level, 0);
         }
      }

      graphics.setFont(FontCache.getDefault());
      // Example: level 2, 1500 coins, slot 1 threshold 1000 and ceiling 3000 give 500 of 2000, so
      // the text asks for 1500 more to reach VIP3.
      long done = this.remaining(this.level);
      long total = this.span(this.level);
      this.progressBar.setProgress(done, total);
      // A negative level draws no text; a level at or past levelCount gets the final message.
      if(this.level >= 0) {
         if(this.level < this.levelCount) {
            done = this.remaining(this.level);
            total = this.span(this.level);
            long paid = this.coins;
            byte current = this.level;
            KnightGameLogic.drawOutlinedString(graphics, "您已充值" + paid + "金币，再充值" + (total - done) + "金币，您就可以成为VIP" + (current + 1), x + width / 2, y + height, 1, 0, 16769044);
         } else {
            KnightGameLogic.drawOutlinedString(graphics, "您已充值" + this.coins + "金币，敬请期待开放新的VIP特权", x + width / 2, y + height, 1, 0, 16769044);
         }
      }

   }
}
