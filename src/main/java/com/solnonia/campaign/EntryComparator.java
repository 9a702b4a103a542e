package com.solnonia.campaign;

import com.solnonia.campaign.model.TeamEntry;

import java.util.Comparator;

/**
 * Sorting with this puts higher-ranked members first. Entries equal on all four fields compare as
 * 0, and Collections.sort keeps their input order.
 */
final class EntryComparator implements Comparator {
   private EntryComparator() {
   }

   /**
    * The byte argument is ignored.
    */
   EntryComparator(byte unused) {
      this();
   }

   @Override
   public final int compare(Object first, Object second) {
      // Orders entries descending by rank, then contribution, then level, then power.
		TeamEntry a = (TeamEntry)first;
		TeamEntry b = (TeamEntry)second;
		int dA = a.getInfo().rank;
		int dB = b.getInfo().rank;
      if (dA > dB) {
          return -1;
      } else if (dA < dB) {
          return 1;
      }
      dA = a.getInfo().contribution;
      dB = b.getInfo().contribution;
      if (dA > dB) {
          return -1;
      } else if (dA < dB) {
          return 1;
      }
      dA = a.getInfo().level;
      dB = b.getInfo().level;
      if (dA > dB) {
          return -1;
      } else if (dA < dB) {
          return 1;
      }
      dA = a.getInfo().power;
      dB = b.getInfo().power;
      if (dA > dB) {
          return -1;
      } else if (dA < dB) {
          return 1;
      }

      return dA >= dB ? 0 : -1;
   }
}
