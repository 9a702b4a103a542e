/*
 * Text field that takes key input and, on Back, returns focus to the game surface.
 */
package com.cyvolia.kvm.platform;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

public final class InputEditText extends EditText {

	GameSurfaceView surfaceView = null;

	public InputEditText(Context context) {
		super(context);
	}

	public final void setSurfaceView(GameSurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			surfaceView.requestFocus();
		}
		// Every key is reported as handled, even ones EditText itself did not use.
		return true;
	}
}
