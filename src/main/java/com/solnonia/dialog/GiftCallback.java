/*
 * Receives a player's updated flower, egg and popularity totals after a gift.
 */
package com.solnonia.dialog;

public interface GiftCallback {
   void onGift(long playerId, int flowers, int eggs, int popularity);
}
