package com.cyvolia.kvm.platform;

/**
 * A message with one or two buttons, shown by DialogHandler; onButton gets 0 for the positive
 * button and 1 for the negative one.
 */
public abstract class ConfirmDialog {

	final String title;
	final String message;
	final String positiveText;
	final String negativeText;

	public ConfirmDialog(String title, String message, String positiveText) {
		this(title, message, positiveText, null);
	}

	public ConfirmDialog(String title, String message, String positiveText, String negativeText) {
		this.title = title;
		this.message = message;
		this.positiveText = positiveText;
		this.negativeText = negativeText;
	}

	public abstract void onButton(int button);
}
