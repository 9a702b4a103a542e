/*
 * Data holder for one pending reward. items starts empty with room for 5, and the byte argument of
 * the package constructor is ignored.
 */
package com.solnonia.battle2;

import java.util.ArrayList;

final class RewardRecord {
    final GeneralScreen owner;
    byte type;
    String title;
    long timestamp;
    String name;
    ArrayList items;

    private RewardRecord(GeneralScreen owner) {
        this.owner = owner;
        this.items = new ArrayList(5);
    }

    RewardRecord(GeneralScreen owner, byte unused) {
        this(owner);
    }
}
