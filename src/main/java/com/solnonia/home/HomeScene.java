package com.solnonia.home;

/**
 * The home scene that MapScene creates with the other screens. Nothing in the game reaches it yet
 * beyond its creation, so it holds nothing.
 */
public final class HomeScene {
}
