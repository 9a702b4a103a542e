/*
 * Callback told the new direction each time an Oscillator flips.
 */
package com.solnonia.ui;

public abstract interface PhaseListener {
  public abstract void onDirectionChanged(boolean paramBoolean);
}
