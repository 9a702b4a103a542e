/*
 * One VIP level card: a 214 by 220 left panel with the gift description and claim button, and a
 * 300 by 220 right panel with the level's reward text. setState keeps the button label and the
 * description area in step with the gift kind.
 */
package com.solnonia.recharge;

import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

final class RewardSlot extends ViewGroup2 {

   final RechargeReward entry;
   /**
    * Claim button; null when the reward has no gift, and then setState must not be called.
    */
   final TextPanel tipsPanel;
   private RichTextView infoLabel = new RichTextView();
   private GridPanel rewardPanel = new GridPanel();
   private GridPanel hintPanel;
   private RichTextView hintLabel;


   public RewardSlot(RechargeReward reward) {
      this.entry = reward;
      if(reward.option != null) {
         this.tipsPanel = new TextPanel();
         this.addChild(this.tipsPanel);
         this.setState(reward.option.kind);
      } else {
         this.tipsPanel = null;
      }

      this.rewardPanel.setPosition(234, 30);
      this.rewardPanel.setSize(280, 180);
      this.rewardPanel.setOrientation(1);
      this.rewardPanel.addChild(this.infoLabel);
      this.addChild(this.rewardPanel);
      this.infoLabel.setSize(this.rewardPanel.getWidth(), this.rewardPanel.getHeight());
      this.infoLabel.layoutWrapped(reward.text, this.rewardPanel.getWidth());
   }

   /**
    * Writes the kind back into the gift, relabels the button (kind 0 to claim, 1 claimed, -1
    * hidden; other kinds keep the label), then resizes the description area to end 10 pixels above
    * the button.
    */
   final void setState(byte kind) {
      int extraHeight = 0;
      this.entry.option.kind = kind;
      if(this.entry.option.kind == 1) {
         this.tipsPanel.setTextOnly("已领取");
      } else if(this.entry.option.kind == 0) {
         this.tipsPanel.setTextOnly("立刻领取");
      } else if(this.entry.option.kind == -1) {
         this.tipsPanel.setVisible(false);
      }

      // A hidden claim button leaves its space to the hint panel
      if(!this.tipsPanel.isVisible()) {
         extraHeight = this.tipsPanel.getHeight();
      }

      // Centres the button in the 214-wide left panel, 8 pixels above its 220 bottom; a 40-high
      // button sits at y 172.
      this.tipsPanel.setPosition((214 - this.tipsPanel.getWidth()) / 2, 220 - this.tipsPanel.getHeight() - 8);
      // The description panel and label are created on the first call only; later calls reuse
      // them.
      boolean created = this.hintPanel == null;
      if(created) {
         this.hintLabel = new RichTextView();
         this.hintPanel = new GridPanel();
         this.addChild(this.hintPanel);
      }

      this.hintPanel.setPosition(10, 30);
      // Example: button y 172 and panel y 30 give height 132; with the button hidden and 40 high
      // it grows to 172.
      this.hintPanel.setSize(194, extraHeight + this.tipsPanel.getY() - this.hintPanel.getY() - 10);
      this.hintPanel.setOrientation(1);
      if(created) {
         this.hintPanel.addChild(this.hintLabel);
      }
      this.hintLabel.setSize(this.hintPanel.getWidth(), this.hintPanel.getHeight());
      String description = this.entry.option.description;
      this.hintLabel.layoutWrapped(description, this.hintPanel.getWidth());
   }

   @Override
   public final void draw(Graphics graphics, int x, int y, int flags) {
      // Left card at x, right card 10 pixels after it; each gets the level number flanked by
      // ribbon frames, centred at 107 and 374.
      BitmapSprite panel = ResourceStore.loadImage(927);
      if(panel != null) {
         panel.drawDefault(graphics, x, y, 214, 220);
         panel.drawDefault(graphics, x + 214 + 10, y, 300, 220);
         BitmapSprite ribbon = ResourceStore.loadImage(802);
         BitmapSprite digits = ResourceStore.loadImage(800);
         if(ribbon != null) {
            int offset = ribbon.getImageWidth() + 2;
            ribbon.drawFrame(graphics, x + 107 - offset, y, 2, 0);
            ribbon.drawFrame(graphics, x + 107 + 6, y, 0, 0);
            digits.drawNumber(graphics, x + 107, y + 3, this.entry.iconIndex, 1, 0);
            ribbon.drawFrame(graphics, x + 214 + 10 + 150 - offset, y, 2, 0);
            ribbon.drawFrame(graphics, x + 214 + 10 + 150 + 6, y, 1, 0);
            digits.drawNumber(graphics, x + 214 + 10 + 150, y + 3, this.entry.iconIndex, 1, 0);
         }
      }
   }
}
