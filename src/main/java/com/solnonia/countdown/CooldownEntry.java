/*
 * Holds one line of the cooldown HUD: its type id, text, colour, visibility and an optional
 * countdown timer.
 */
package com.solnonia.countdown;

import com.solnonia.data.CountdownTimer;

final class CooldownEntry {
    int type;
    String text;
    int color;
    boolean visible;
    CountdownTimer timer = null;

    final void update(int t, boolean v, String s, int c) {
        type = t;
        visible = v;
        text = s;
        color = c;
    }
}
