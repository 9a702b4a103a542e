/*
 * Two-button confirm dialog whose positive button, reported as 0, shuts the game down via
 * GameEngine.exit.
 */
package com.cyvolia.kvm.platform;

final class ExitDialog extends ConfirmDialog {

	ExitDialog(String title, String message, String positiveText,
			String negativeText) {
		super(title, message, positiveText, negativeText);
	}

	public final void onButton(int button) {
		if (button == 0)
			GameEngine.exit();
	}
}
