/*
 * Counts down whole seconds lazily, with no thread. Each read goes through tick, which measures
 * elapsed time from System.nanoTime since startTime and subtracts only full seconds. setRemaining
 * starts or restarts the count, pause and clear stop it, and toString formats what remains as
 * hh:mm:ss, mm:ss or plain seconds. One StringBuilder is reused by every toString call.
 */
package com.solnonia.data;

public final class CountdownTimer {
   protected int seconds;
   private boolean running;
   private long startTime;
   private StringBuilder builder;
   protected boolean showHours;
   protected boolean showMinutes;

   public CountdownTimer() {
      this(true);
   }

   public CountdownTimer(boolean withHours) {
      this.running = true;
      this.builder = new StringBuilder();
      this.showHours = withHours;
      this.showMinutes = withHours | true;
   }

   /**
    * Pads to at least two digits: 5 gives "05", 42 gives "42", and 0 or a negative value gives
    * "00". Values above 99 print in full, so 125 hours gives "125".
    */
   private void appendTwoDigits(int value) {
      if (value > 0) {
         if (value > 9) {
            this.builder.append(value);
         } else {
            this.builder.append('0').append(value);
         }
      } else {
         this.builder.append('0').append('0');
      }
   }

   /**
    * With 10 seconds left and 2.7 s elapsed, elapsed is 2 and seconds drops to 8. startTime
    * advances by exactly 2 s, so the leftover 0.7 s counts toward the next tick. When the count
    * reaches zero, seconds is pinned at 0 and running is cleared.
    */
   private void tick() {
      if (this.running && this.seconds > 0) {
         long now = System.nanoTime();
         int elapsed = (int)((now - this.startTime) / 1000000000L);
         if (elapsed > 0) {
            this.seconds -= elapsed;
            this.startTime += elapsed * 1000000000L;
            if (this.seconds <= 0) {
               this.seconds = 0;
               this.running = false;
            }
         }
      }
   }

   public final int getRemaining() {
      this.tick();
      return this.seconds;
   }

   /**
    * Resets startTime to now and sets running, so this is also the only way to resume after pause.
    */
   public final void setRemaining(int value) {
      this.seconds = value;
      this.startTime = System.nanoTime();
      this.running = true;
   }

   /**
    * Integer division truncates, so 1999 ms becomes 1 second.
    */
   public final void setRemainingMillis(long millis) {
      this.setRemaining((int)(millis / 1000L));
   }

   public final int getHours() {
      return this.getRemaining() / 3600;
   }

   /**
    * Only stops tick from subtracting; seconds and startTime are left as they are.
    */
   public final void pause() {
      this.running = false;
   }

   public final void clear() {
      this.seconds = 0;
      this.running = false;
   }

   public final boolean isFinished() {
      this.tick();
      return this.seconds <= 0;
   }

   public final String toString() {
      this.tick();
      String result;
      // For 3725 seconds the hours layout gives 01:02:05, and the minutes layout gives 62:05.
      if (this.seconds > 0) {
         this.builder.setLength(0);
         if (this.showHours) {
            this.appendTwoDigits(this.seconds / 3600);
            this.builder.append(':');
            this.appendTwoDigits(this.seconds / 60 % 60);
            this.builder.append(':');
            this.appendTwoDigits(this.seconds % 60);
            result = this.builder.toString();
         } else if (this.showMinutes) {
            this.appendTwoDigits(this.seconds / 60);
            this.builder.append(':');
            this.appendTwoDigits(this.seconds % 60);
            result = this.builder.toString();
         } else {
            result = this.builder.append(this.seconds).toString();
         }
      } else {
         // Zero and negative counts use fixed text shaped like the active layout.
         result = this.showHours ? "00:00:00" : (this.showMinutes ? "00:00" : "0");
      }

      return result;
   }
}
