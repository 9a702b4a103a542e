/*
 * Requests one page of the guild apply list: cached entries, when there are any, are shown at once
 * for the list's current page, and a server request for that page goes out only when the visit
 * limiter allows it, carrying the limiter's version.
 */
package com.solnonia.campaign.item;

import com.solnonia.campaign.ConstructionList;
import com.solnonia.connection.MapScene;
import com.solnonia.mount.GuildManager;
import com.solnonia.throttle.VisitLimiter;

import java.util.ArrayList;

public final class ApplyListPager {
   public ArrayList entries = new ArrayList(7);
   public VisitLimiter request = new VisitLimiter();

   public final boolean submit() {
      short page = (short)MapScene.uiRoot.getConstructionList().currentPage;
      boolean sent = false;
      ConstructionList list = MapScene.uiRoot.getConstructionList();
      // Show cached entries right away
      if (!this.entries.isEmpty()) {
         list.showCategory(page);
      }

      if (this.request.allowVisit()) {
         long version = this.request.getVersion();
         GuildManager.requestApplyList(page, version);
         sent = true;
      }

      // True only when a request was sent; false means at most the cached entries were shown.
      return sent;
   }
}
