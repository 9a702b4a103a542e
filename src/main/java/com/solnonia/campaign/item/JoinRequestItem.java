/*
 * Holds one guild's data for the join list and draws it as a row of level, name, power, leader and
 * member count, plus an apply button whose label shows whether the player has applied. The same
 * object keeps the guild's applicant list and a parallel list of ApplicantItem rows, which
 * syncApplicantRows grows or trims to the applicant count. Each item creates its own
 * JoinRequestHandler for the apply button.
 */
package com.solnonia.campaign.item;

import com.solnonia.data.RoleData;
import com.solnonia.ui.StateIcon;
import com.solnonia.ui.UiConfig;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.html.HtmlTags;

import java.util.ArrayList;

public final class JoinRequestItem extends StateIcon {
   public long guildId = 0L;
   public int level = 0;
   public String guildName = "";
   public short power = 0;
   public String leaderName = "";
   public short memberCount = 0;
   public short memberLimit = 0;
   public long createTime = 0L;
   public long lastActiveTime = 0L;
   public short wins = 0;
   public short losses = 0;
   public short score = 0;
   public short ranking = 0;
   public String notice = "";
   public ArrayList members = new ArrayList(3);
   public ArrayList history = new ArrayList();
   public ArrayList applicants = new ArrayList();
   public ArrayList applicantRows = new ArrayList();
   public byte status;
   public ArrayList records = new ArrayList(2);
   public int primaryRate;
   public int secondaryRate;
   public long progress;
   public long maxProgress;
   /**
    * The constructor does not attach this button; refreshApplyButton adds it to the row.
    */
   RichTextView applyButton = null;
   /**
    * Read by refreshApplyButton to pick the label and by the press handler to block a repeat
    * application.
    */
   boolean applied = false;
   private final PartListenerAdapter listener = new JoinRequestHandler(this);

   public JoinRequestItem(boolean oddRow) {
      super(oddRow);
      this.applyButton = new RichTextView();
      this.applyButton.setListener(this.listener);
   }

   @Override
   public final void draw(Graphics g, int x, int y, int flags) {
      // The clip trims 2 pixels on each side of the background only; text drawn after popClip is
      // not clipped.
      g.pushClip(x + 2, y, this.width - 4, this.height);
      super.draw(g, x, y, flags);
      g.popClip();
      // Columns fall at 40, 125, 275, 375 and 505 pixels from the left edge; the last shows
      // members as, for example, "12 / 30".
      x += 40;
      BitmapSprite icon;
      // Center the text vertically on the row icon
      if ((icon = ResourceFacade.getImage(this.selectedIcon)) != null) {
         y += (icon.getImageHeight() - g.getFont().getLineHeight()) / 2;
      }

      g.setColor(16777215);
      g.drawText(this.level + "", x, y, 0);
      x += 85;
      g.drawText(this.guildName, x, y, 0);
      x += 150;
      g.drawText(this.power + "", x, y, 0);
      x += 100;
      g.drawText(this.leaderName, x, y, 0);
      x += 130;
      g.drawText(this.memberCount + " / " + this.memberLimit, x, y, 0);
   }

   public final void setApplied(boolean applied) {
      this.applied = applied;
   }

   public final void syncApplicantRows() {
      int applicantCount = this.applicants.size();
      int rowCount = this.applicantRows.size();
      boolean oddRow;
      // Rows are only added or removed at the end, and rows that stay keep the applicant they were
      // given. Alternation restarts on each call, so the first row added in a call gets oddRow
      // true.
      if (rowCount < applicantCount) {
         // New rows alternate their background
         for(oddRow = false; rowCount < applicantCount; ++rowCount) {
            oddRow = !oddRow;
            ApplicantItem row = new ApplicantItem(oddRow);
            row.setIcons(838, 839);
            row.setApplicant((RoleData)this.applicants.get(rowCount));
            this.applicantRows.add(row);
         }
      } else if (rowCount > applicantCount) {
         // Trims from the end: with 5 rows and 3 applicants it removes index 4, then 3, and stops
         // when rowCount reaches 2.
         while((rowCount = rowCount - 1) >= applicantCount) {
            this.applicantRows.remove(rowCount);
         }
      }

   }

   public final void refreshApplyButton() {
      // Removing first lets the button be re-added without a duplicate child, and leaves it off
      // the row while UiConfig.applyHidden is set.
      this.removeChild(this.applyButton);
      if (!UiConfig.applyHidden) {
         int iconHeight = ResourceStore.getImage(this.selectedIcon).getImageHeight();
         int buttonY = (iconHeight - FontCache.getDefault().getLineHeight()) / 2;
         this.applyButton.setPosition(650, buttonY);
         this.addChild(this.applyButton);
         if (this.applied) {
            RichTextView button = this.applyButton;
            String label = HtmlTags.colorFont("已申请", "ff0000");
            button.layoutAuto(FontCache.getDefault(), label, 100);
         } else {
            RichTextView button = this.applyButton;
            String label = HtmlTags.colorFont("申请", "00ff00");
            button.layoutAuto(FontCache.getDefault(), label, 100);
         }
      }

   }
}
