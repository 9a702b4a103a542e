package com.solnonia.battle;

/**
 * Per-entry values kept by {@link ChestDialog}.
 */
final class SlotInfo {
    /**
     * All fields start at Java defaults (0 or null). The constructor only records the owner.
     */
    int attack;
    int defense;
    String primaryText;
    String secondaryText;
    int width;
    int height;
    int speed;
    int cost;

    /**
     * Back-reference to the owning ChestDialog.
     */
    final ChestDialog scene;

    /**
     * @param scene owning ChestDialog
     */
    SlotInfo(ChestDialog scene)
    {
        this.scene = scene;
    }
}
