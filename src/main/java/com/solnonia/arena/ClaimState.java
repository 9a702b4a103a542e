/*
 * Sprite tab whose claimed flag, once its list is filled, blocks repeat requests.
 */
package com.solnonia.arena;

import com.solnonia.ui.SpriteWidget;

final class ClaimState extends SpriteWidget {
    boolean claimed;
}
