/*
 * Receives the answer to the exit-corps confirmation box: result 0 leaves the corps through
 * GuildManager, and every result returns true.
 */
package com.solnonia.campaign;

import com.solnonia.mount.GuildManager;
import com.solnonia.session.ResultListener;

final class ExitConfirmListener implements ResultListener {
   final ExitCorpsListener owner;

   ExitConfirmListener(ExitCorpsListener listener) {
      this.owner = listener;
   }

   @Override
   public final boolean onResult(int result) {
      if (result == 0) {
         // Button 0 confirms leaving the corps.
         GuildManager.leaveCorps();
      }
      return true;
   }
}
