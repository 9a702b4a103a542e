/*
 * Produces a value that ramps between 0 and 255, flips direction when the phase nears 255 and
 * tells the listener the new direction.
 */
package com.solnonia.ui;

public final class Oscillator {
  public PhaseListener listener;  
  private int phase;
  private boolean forward;
  
  /**
   * Returns the value computed before any flip. Forward at speed 100 it gives 0, 100, 200, then
   * 155 and 55 going back. speed must be 1 to 255.
   */
  public final int step(int speed) {
    int symmetricPhase;    
    
    if (speed <= 0 || speed > 255) {
      throw new IllegalArgumentException("范围应该是：speed > 0 && speed < 0xFF");
    }
    
    int basePhase = phase % 255;
    symmetricPhase = forward ? basePhase : 255 - basePhase;
    
    if (basePhase >= 255 - speed) {
      forward = !forward;
      phase = 0;
    
      if (listener != null) {
        listener.onDirectionChanged(forward);
      }
    }
    
    phase += speed;
    return symmetricPhase;
  }

  public Oscillator(byte initialForward) {
    forward = true;
  }
  
  public Oscillator() {    
  }
}
