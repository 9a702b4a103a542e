/*
 * Keeps two lists read from packets, corps rankings and reports, and lays each out in its own
 * grid. The read methods reuse entry objects by position, create only the missing ones and trim
 * the surplus, so each list ends at the count just read. They lay the grid out only while
 * MapScene.uiRoot is visible, and they finish by hiding the loading indicator.
 * CampaignScreen.onActivate creates both grids, and the layout methods need them to exist.
 */
package com.solnonia.campaign;

import com.solnonia.MessageDialog;
import com.solnonia.campaign.item.GuildRankItem;
import com.solnonia.campaign.item.GuildSummaryItem;
import com.solnonia.connection.MapScene;
import com.solnonia.throttle.VisitLimiter;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

import java.util.ArrayList;

public final class ArmyInfoPanel extends ViewGroup2 {
   /**
    * CampaignScreen.onActivate creates and attaches this grid, together with reportContainer; both
    * stay null until then.
    */
   GridPanel corpsContainer = null;
   GridPanel reportContainer = null;
   ArrayList corpsEntries = new ArrayList();
   ArrayList reportEntries = new ArrayList();
   /**
    * CampaignScreen.switchTab checks this before asking the server for both lists again.
    */
   VisitLimiter entryLoader = new VisitLimiter();

   public final void readCorps(Packet packet) {
      // The count is a signed byte, so at most 127 entries arrive; a negative value reads none and
      // trims the list to empty.
      byte count = packet.readByte();

      for(int index = 0; index < count; ++index) {
         int corpsId = packet.readInt();
         String corpsName = packet.readString();
         String leaderName = packet.readString();
         int power = packet.readInt();
         GuildRankItem entry;
         // Entries are reused by index, so a refresh does not rebuild widgets already in the list.
         if(index < this.corpsEntries.size()) {
            entry = (GuildRankItem)this.corpsEntries.get(index);
         } else {
            entry = new GuildRankItem();
            this.corpsEntries.add(entry);
         }

         entry.rank = corpsId;
         entry.name = corpsName;
         entry.title = leaderName;
         entry.score = power;
      }

      if(this.corpsEntries.size() > count) {
         // Removes from the end down to index count; with 5 entries and count 3, it removes index
         // 4, then 3, and stops at 2.
         for(int last = this.corpsEntries.size(); --last >= Math.max(count, 0); this.corpsEntries.remove(last)) {
            ;
         }
      }

      // While the screen is hidden, layout waits; CampaignScreen.switchTab lays both lists out
      // when the army tab opens.
      if(MapScene.uiRoot.isVisible()) {
         this.layoutCorps();
      }

      MessageDialog.hideLoading();
   }

   @Override
   public final void draw(Graphics g, int x, int y, int anchor) {
      ResourceFacade facade = ResourceFacade.getInstance();
      BitmapSprite background = facade.findImage(843);
      if (background != null) {
         background.draw(g, x, y, 0);
      }

   }

   public final void layoutCorps() {
      // With no entries, the grid keeps whatever children it already had.
      if(!this.corpsEntries.isEmpty()) {
         this.corpsContainer.onLayoutChanged();
         boolean alt = false;
         for(GuildRankItem entry : (ArrayList<GuildRankItem>) this.corpsEntries) {
            entry.setIcons(844, 845);
            this.corpsContainer.addChild(entry);
             // Alternate the style so neighboring cells are visually differentiated.
             if (!alt) {
                alt = true;
            } else {
                alt = false;
            }
            // The flag flips before it is applied, so the first entry gets true, the second false,
            // and so on.
            entry.setSelected2(alt);
         }

          // Places the grid at (10, 80) and sizes it to 450 by 265 after all children are added.
          this.corpsContainer.setPosition(10, 80);
          this.corpsContainer.setSize(450, 265);
          this.corpsContainer.setOrientation(1);
          this.corpsContainer.setColumns(100);
      }

   }

   public final void readReports(Packet packet) {
      // Uses the same reuse-and-trim scheme as readCorps, but each record has no power field.
      byte count = packet.readByte();

      for(int index = 0; index < count; ++index) {
         int msgId = packet.readInt();
         String title = packet.readString();
         String author = packet.readString();
         GuildSummaryItem entry;
         if(index < this.reportEntries.size()) {
            entry = (GuildSummaryItem)this.reportEntries.get(index);
         } else {
            entry = new GuildSummaryItem();
            this.reportEntries.add(entry);
         }

         entry.rank = msgId;
         entry.name = title;
         entry.title = author;
      }

      if(this.reportEntries.size() > count) {
         for(int last = this.reportEntries.size(); --last >= Math.max(count, 0); this.reportEntries.remove(last)) {
            ;
         }
      }

      if(MapScene.uiRoot.isVisible()) {
         this.layoutReports();
      }

      MessageDialog.hideLoading();
   }

   public final void layoutReports() {
      if(!this.reportEntries.isEmpty()) {
         this.reportContainer.onLayoutChanged();
         boolean alt = false;
         for(GuildSummaryItem entry : (ArrayList<GuildSummaryItem>) this.reportEntries) {
            // Alternate the style so neighboring cells are visually differentiated.
            if (!alt) {
                alt = true;
            } else {
                alt = false;
            }

            entry.setIcons(846, 847);
            this.reportContainer.addChild(entry);
            // As in layoutCorps, the first entry gets true; here the icons are set before the
            // child is added.
            entry.setSelected2(alt);
         }

          this.reportContainer.setPosition(480, 45);
          this.reportContainer.setSize(270, 290);
          this.reportContainer.setOrientation(1);
          this.reportContainer.setColumns(100);
      }

   }
}
