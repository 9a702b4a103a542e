/*
 * Draws one guild member row and, through a MemberSelectHandler, opens the member menu when the
 * row is pressed. A row shows the member's text, power, name, level, star and either an online
 * label or a last-seen date, and a selected or active row gets a highlight image stretched over
 * it. Nothing is drawn until setMember gives the row a member.
 */
package com.solnonia.campaign.item;

import com.solnonia.data.RoleData;
import com.solnonia.ui.StateIcon;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

import java.text.SimpleDateFormat;

public final class MemberItem extends StateIcon {
   private RoleData applicant = null;

   public MemberItem() {
      super(true);
      this.setListener(new MemberSelectHandler(this));
   }

   private void drawMemberInfo(Graphics g, int x, int y) {
      if (this.applicant != null) {
         super.draw(g, x, y, 0);
         // Columns fall at 35, 185, 275, 375, 495 and 605 pixels from the row's left edge.
         x += 35;
         BitmapSprite icon;
         // Center the text vertically on the row icon
         if ((icon = ResourceFacade.getImage(this.selectedIcon)) != null) {
            y += (icon.getImageHeight() - g.getFont().getLineHeight()) / 2;
         }

         g.setColor(16777215);
         g.drawText(this.applicant.text + "", x, y, 0);
         x += 150;
         g.drawText(this.applicant.power + "", x, y, 0);
         x += 90;
         g.drawText(this.applicant.name + "", x, y, 0);
         x += 100;
         g.drawText(this.applicant.level + "", x, y, 0);
         x += 120;
         g.drawText(this.applicant.star + "", x, y, 0);
         x += 110;
         String status;
         if (this.applicant.unlocked) {
            status = "现在在线";
         } else {
            // The exp value is formatted as epoch milliseconds; DateFormat.format accepts a Long
            // as a Number and prints only the date part.
            long timestamp = this.applicant.exp;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            status = dateFormat.format(timestamp);
         }

         g.drawText(status, x, y, 0);
      }

   }

   public final void setMember(RoleData member) {
      this.applicant = member;
   }

   @Override
   public final void draw(Graphics g, int x, int y, int flags) {
      if (!this.isSelected() && !this.isActive()) {
         this.drawMemberInfo(g, x, y);
      } else {
         // The highlight is drawn after the row's content so it lies on top of the text.
         this.drawMemberInfo(g, x, y);
         BitmapSprite highlight;
         if ((highlight = ResourceFacade.getImage(952)) != null) {
            highlight.drawDefault(g, x, y, this.width, this.height);
         }
      }

   }

   public final RoleData getMember() {
      return this.applicant;
   }
}
