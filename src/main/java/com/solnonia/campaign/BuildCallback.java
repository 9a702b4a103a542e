/*
 * Confirmation listener for a build: answering yes sends the build request through
 * ConstructionPanel.submitBuild, while no and dismiss do nothing.
 */
package com.solnonia.campaign;

import com.solnonia.dialog.ConfirmDialog;
import com.solnonia.dialog.ConfirmListener;

final class BuildCallback implements ConfirmListener {
	final ConstructionPanel panel;

	BuildCallback(ConstructionPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onYes(ConfirmDialog sender) {
		ConstructionPanel.submitBuild();
	}

	@Override
	public final void onNo() {
	}

	@Override
	public final void onDismiss() {
	}
}
