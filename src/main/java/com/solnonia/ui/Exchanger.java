/*
 * Contract for swapping a held object for a new one and returning the old one.
 */
package com.solnonia.ui;

public abstract interface Exchanger {
  public abstract Object exchange(Object paramObject);
}
