/*
 * Listens to the input text field: when the editor submits, it reads the field's text, queues it
 * for the surface view and asks for a redraw; the per-change hooks forward nothing.
 */
package com.cyvolia.kvm.platform;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.TextView;

public final class InputWatcher implements TextWatcher,
	TextView.OnEditorActionListener {

	GameSurfaceView surfaceView;

	public InputWatcher(GameSurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	public static void onInputReset() {

	}

	public final void afterTextChanged(Editable s) {
	}

	public final void beforeTextChanged(CharSequence s,
			int start, int count, int after) {
	}

	/**
	 * The action id is ignored, so any IME action submits, and a null event also passes through.
	 */
	public final boolean onEditorAction(TextView view, int notUse,
			KeyEvent event) {

		// Only the key-down of Enter is ignored; the text is submitted on key-up or an IME action
		if ((event != null)
				&& ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER && (event
						.getAction() != KeyEvent.ACTION_UP)))) {
			return true;
		}

		System.err.println("xxxxx  onEditorAction 2");
		String text = view.getText().toString();
		// The text reaches submitText through the surface view's task queue, and is dropped if no
		// surface view exists.
		GameEngine.queueRunnable(new InsertTextTask(this, text));
		System.err.println("xxxxx insertText(" + text + ")");
		GameSurfaceView.postRedrawMessage();
		return true;
	}

	public final void onTextChanged(CharSequence s,
			int start, int before, int count) {
		System.err.println("xxxxx  onTextChanged");
	}
}
