/*
 * Tip bar at the foot of the VIP gift page, with an icon, a coloured message and an action button
 * whose presses VipGiftClickListener handles by state. refreshFromPage picks the state: a page
 * state of 0 gives 3 (recharge prompt), otherwise canClaim gives 2 (claimable) and anything else
 * gives 1 (already claimed). showState rebuilds the icon, text and layout only when the state
 * changes. The bar is then centred horizontally and pinned to the bottom of its parent.
 */
package com.solnonia.vip;

import com.solnonia.ui.ItemFactory;
import com.solnonia.ui.TextPanel;
import com.cyvolia.html.HtmlTags;
import com.cyvolia.kvm.engine.listener.PartListener;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.engine.Widget;

final class VipGiftDialog extends ViewGroup2 {
   private ImageWidget titleSprite;
   private ItemFactory textLabel;
   private TextPanel actionButton;
   /**
    * Starts at 0, which no branch of showState uses, so the first refresh always lays the bar out.
    */
   int state;
   final VipGiftPage page;
   private final PartListener clickListener;
   boolean canClaim;

   VipGiftDialog(VipGiftPage page) {
      super();
      this.clickListener = new VipGiftClickListener(this);
      this.page = page;
      this.setId(90909);
      this.titleSprite = new ImageWidget();
      this.titleSprite.setId(10303);
      this.titleSprite.setImageId(931);
      this.textLabel = new ItemFactory();
      this.textLabel.setId(10101);
      this.actionButton = new TextPanel();
      this.actionButton.setId(10202);
      this.actionButton.setBackgroundImages(960, 961);
      this.actionButton.setListener(this.clickListener);
      this.addChild(this.titleSprite);
      this.addChild(this.textLabel);
      this.addChild(this.actionButton);
   }

   private void showState(int newState) {
      if (this.state != newState) {
         this.state = newState;
         switch(newState) {
         case 1:
            this.titleSprite.setImageId(932);
            this.textLabel.layoutAutoWrap(HtmlTags.colorFontHex("今日VIP宝箱已领取", 13282412));
            this.actionButton.setTextOnly("");
            break;
         case 2:
            this.titleSprite.setImageId(931);
            String text = "" + this.page.state + " 可领取宝箱奖励";
            this.textLabel.layoutAutoWrap(HtmlTags.colorFontHex(text, 13282412));
            this.actionButton.setTextOnly("");
            break;
         case 3:
            this.titleSprite.setImageId(1039);
            this.textLabel.layoutAutoWrap(HtmlTags.colorFontHex("充值VIP可额外获得签到宝箱！", 13282412));
            this.actionButton.setTextOnly("");
         }

         // The width adds the three widgets plus 50 pixels of margins: 10 before the icon, 10
         // after it, 10 after the text and 20 at the right end.
         this.setSize(this.titleSprite.getWidth() + this.textLabel.getContentWidth() + this.actionButton.getWidth() + 50, this.titleSprite.getHeight() + 20);
         this.titleSprite.setPosition(10, (this.height - this.titleSprite.getHeight()) / 2);
         this.textLabel.setPosition(this.titleSprite.getX() + this.titleSprite.getWidth() + 10, (this.height - this.textLabel.getContentHeight()) / 2);
         this.actionButton.setPosition(this.textLabel.getX() + this.textLabel.getContentWidth() + 10, (this.height - this.actionButton.getHeight()) / 2);
      }

   }

   final void refreshFromPage(Container parent) {
      if (this.page.state == 0) {
         this.showState(3);
      } else if (this.canClaim) {
         this.showState(2);
      } else {
         this.showState(1);
      }

      // page.tipPanel is this bar, so the centring uses the width just set by showState.
      this.setPosition((parent.getWidth() - this.page.tipPanel.getWidth()) / 2, parent.getHeight() - this.page.tipPanel.getHeight());
   }
}
