/*
 * Plain holder of a general's base attributes, their per-step increments, cost and descriptive
 * strings. The string fields start empty rather than null, and toString dumps the fields for
 * debugging.
 */
package com.solnonia.reward;

import com.solnonia.ui.TextFormatter;

final class GeneralStats {
    byte kind;
    int attack;
    short attackStep;
    int defense;
    short defenseStep;
    int speed;
    short speedStep;
    int intellect;
    short intellectStep;
    long cost;
    String name;
    String icon;
    String skill;
    String detailA;
    String detailB;

    public GeneralStats() {
        name = "";
        icon = "";
        skill = "";
        detailA = "";
        detailB = "";
    }

    @Override
    public final String toString() {
        return TextFormatter.dumpFields(this, false);
    }
}
