package com.solnonia.cooldown;

import java.util.ArrayList;
import java.util.List;

/**
 * Time-based cooldown; all instances are kept in a shared list.
 */
public final class Cooldown {

   /**
    * Length of the cooldown period.
    */
   int period;

   int hits = 0;

   /**
    * Time at which the current period started.
    */
   long lastTime = 0;

   /**
    * Static list holding all cooldowns.
    */
   static List cooldowns = new ArrayList();


   /**
    * Updates all cooldowns.
    * 
    * @param time Current time.
    */
   public static void updateAll(long time) {
      // lastTime 0 marks a cooldown never updated. A period restarts only once strictly more than
      // period has passed: period 500 from 1000 restarts at 1501.
      for (int i = 0; i < cooldowns.size(); ++i) {
         Cooldown cooldown = (Cooldown) cooldowns.get(i);

         // Start a new period on the first update or once the current one has elapsed
         if (cooldown.lastTime == 0 || time - cooldown.lastTime > cooldown.period) {
            cooldown.lastTime = time;
         }
      }
   }
}
