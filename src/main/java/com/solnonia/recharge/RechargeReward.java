/*
 * One VIP level entry: badge number, coin threshold and ceiling, text, and an optional gift.
 */
package com.solnonia.recharge;

import com.solnonia.ui.TextFormatter;

final class RechargeReward {

   byte iconIndex;
   long threshold;
   long ceiling;
   RewardOption option;
   String text = "";

   @Override
   public final String toString() {
      return TextFormatter.dumpFields(this, false);
   }

}
