/*
 * Receives the component id after a completed press and release.
 */
package com.solnonia.ui.base;

public interface SelectionListener {
	void onSelected(int controlId);

}
