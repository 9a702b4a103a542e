package com.cyvolia.kvm.platform;

final class ExitDialog extends ConfirmDialog {

	ExitDialog(String paramString1, String paramString2, String paramString3,
			String paramString4) {
		super(paramString1, paramString2, paramString3, paramString4);
	}

	/**
	 * 0 comes from the positive button and exits. 1 keeps the game running.
	 */
	public final void onButton(int paramInt) {
		if (paramInt == 0)
			GameEngine.exit();
	}
}
