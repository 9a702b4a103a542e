/*
 * Holds one player's id, name, level, rank and status, filled from server packets.
 */
package com.solnonia.friend;

final class FriendInfo {
    long playerId;
    int level;
    byte status;
    int rank;
    String name = "";
}
