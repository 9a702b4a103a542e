package com.solnonia.campaign;

import com.solnonia.protocol.corps.CorpsRequests;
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
         CorpsRequests requests = CorpsRequests.INSTANCE;
         CorpsRequests.leaveCorps();
      }
      // Returns true for every result, whether or not the leave request was sent.
      return true;
   }
}
