/*
 * Plain record for one list row, filled by RewardScreen.loadRewards from a packet.
 */
package com.solnonia.arena;

final class RewardData {
    String name = "";
    long timestamp;
    byte rewardType;
    int index;
    int points;
    int gold;
    int exp;
}
