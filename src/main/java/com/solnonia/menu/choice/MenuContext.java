package com.solnonia.menu.choice;

/**
 * Owner handed to each menu button; holds no state.
 */
public final class MenuContext {
	
}
