/*
 * Focuses the chat panel's first tab when run; onActivate queues it on the sync thread.
 */
package com.solnonia.chat;

final class ScrollResetTask implements Runnable {
   final ChatPanel panel;

   ScrollResetTask(ChatPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void run() {
      this.panel.tabLayout.focusAtIndex(0);
   }
}
