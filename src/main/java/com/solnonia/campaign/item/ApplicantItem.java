/*
 * Shows one guild applicant as a list row: the base icon row, the applicant's power as text, and
 * three clickable text buttons (name, approve, reject) that all report to one shared handler.
 * setApplicant must run before layoutButtons, which reads the applicant's text, and drawing skips
 * everything until an applicant is set.
 */
package com.solnonia.campaign.item;

import com.solnonia.data.Actor;
import com.solnonia.data.RoleData;
import com.solnonia.ui.StateIcon;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.listener.PartListener;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.html.HtmlTags;

public final class ApplicantItem extends StateIcon {
   /**
    * One static handler serves every row; it finds the row from the pressed button's parent, so
    * the buttons must stay direct children of their row.
    */
   private static final PartListener clickHandler = new ApplicantActionHandler();
   RichTextView profileButton = null;
   RichTextView approveButton = null;
   RichTextView rejectButton = null;
   RoleData applicant = null;

   public ApplicantItem(boolean oddRow) {
      super(oddRow);
      this.profileButton = new RichTextView();
      this.profileButton.setListener(clickHandler);
      this.approveButton = new RichTextView();
      this.approveButton.setListener(clickHandler);
      this.rejectButton = new RichTextView();
      this.rejectButton.setListener(clickHandler);
      this.addChild(this.profileButton);
      this.addChild(this.approveButton);
      this.addChild(this.rejectButton);
   }

   public final void setApplicant(RoleData applicant) {
      this.applicant = applicant;
   }

   @Override
   public final void draw(Graphics g, int x, int y, int flags) {
      if (this.applicant != null) {
         super.draw(g, x, y, flags);
         // Power lands 190 pixels right of the row's left edge: 10 here plus 180 below.
         x += 10;
         BitmapSprite icon;
         // Center the text vertically on the row icon
         if ((icon = ResourceFacade.getImage(this.selectedIcon)) != null) {
            y += (icon.getImageHeight() - g.getFont().getLineHeight()) / 2;
         }

         g.setColor(16777215);
         int powerX = x + 180;
         g.drawText(this.applicant.power + "", powerX, y, 0);
      }

   }

   public final Actor getApplicant() {
      return this.applicant;
   }

   public final void layoutButtons() {
      // The name button wraps the applicant's text and sits at the row's top-left; approve and
      // reject get fixed 50-pixel layouts at x 290 and 360, vertically centered on the selected
      // icon's height.
      this.profileButton.layoutAutoWrap(this.applicant.text);
      this.profileButton.setPosition(10, 0);
      RichTextView button = this.approveButton;
      String label = HtmlTags.colorFont("批准", "00ff00");
      button.layoutAuto(FontCache.getDefault(), label, 50);
      button = this.rejectButton;
      label = HtmlTags.colorFont("拒绝", "ff0000");
      button.layoutAuto(FontCache.getDefault(), label, 50);
      int buttonY = ResourceStore.getImage(this.selectedIcon).getImageHeight() / 2 - FontCache.getDefault().getLineHeight() / 2;
      this.approveButton.setPosition(290, buttonY);
      this.rejectButton.setPosition(360, buttonY);
   }
}
