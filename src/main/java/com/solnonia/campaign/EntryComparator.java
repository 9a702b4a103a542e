/*
 * Compares member items for TeamListPanel's sort; a negative result puts the first item earlier,
 * so larger values come first. A later key is read only when all earlier keys tie.
 */
package com.solnonia.campaign;

import com.solnonia.campaign.item.MemberItem;

import java.util.Comparator;

final class EntryComparator implements Comparator {
   private EntryComparator() {
   }

   /**
    * The byte argument is ignored; this package-private constructor is how other classes get an
    * instance, since the no-argument one is private.
    */
   EntryComparator(byte unused) {
      this();
   }

   @Override
   public final int compare(Object first, Object second) {
      // Orders entries descending by rank, then contribution, then level, then power.
		MemberItem a = (MemberItem)first;
		MemberItem b = (MemberItem)second;
		int dA = a.getMember().rank;
		int dB = b.getMember().rank;
      if (dA > dB) {
          return -1;
      } else if (dA < dB) {
          return 1;
      }
      dA = a.getMember().contribution;
      dB = b.getMember().contribution;
      if (dA > dB) {
          return -1;
      } else if (dA < dB) {
          return 1;
      }
      dA = a.getMember().level;
      dB = b.getMember().level;
      if (dA > dB) {
          return -1;
      } else if (dA < dB) {
          return 1;
      }
      dA = a.getMember().power;
      dB = b.getMember().power;
      if (dA > dB) {
          return -1;
      } else if (dA < dB) {
          return 1;
      }

      // Reaching this point means all four keys are equal, so the result is 0.
      return dA >= dB ? 0 : -1;
   }
}
