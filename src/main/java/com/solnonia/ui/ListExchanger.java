/*
 * Keeps the last list passed in and hands back the one it replaced. The first call returns null.
 */
package com.solnonia.ui;

import java.util.ArrayList;

final class ListExchanger implements Exchanger {
  private ArrayList storedList;
  
  @Override
  public final Object exchange(Object param) {
    ArrayList newList = (ArrayList) param;
    ArrayList oldList = storedList;    
    storedList = newList;
    return oldList;
  }
}
