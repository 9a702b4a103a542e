/*
 * Holds one timed chat message: isReady is true once its timer finishes, and applyTick rearms the
 * timer for interval when positive, otherwise clears it.
 */
package com.solnonia.effect;

import com.solnonia.data.CountdownTimer;

public final class TimedEffect {
  public String message = "";
  private CountdownTimer timer = new CountdownTimer();
  int repeatsLeft;
  public final int id;
  int interval;
  int messageType;

  public TimedEffect(int id) {
    this.id = id;
  }

  public final void applyTick() {
    if (this.interval > 0) {
      this.timer.setRemaining(this.interval);
    } else {
      this.timer.clear();
    }

  }

  public final boolean isReady() {
    return this.timer.isFinished();
  }
}
