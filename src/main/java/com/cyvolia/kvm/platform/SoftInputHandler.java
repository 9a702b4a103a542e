/*
 * Runs soft-keyboard requests for the game surface on the handler's thread: what 2 opens input
 * prefilled from an EditableText, what 4 sets input type, length limit and line count, and what 3
 * closes input and gives focus back to the surface. Opening and closing flip the surface view's
 * inputOpen flag, and opening stores the EditableText as the surface view's callback.
 */
package com.cyvolia.kvm.platform;

import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

final class SoftInputHandler extends Handler {

	final GameSurfaceView surfaceView;

	SoftInputHandler(GameSurfaceView aSurfaceView) {
		this.surfaceView = aSurfaceView;
	}

	public final void handleMessage(Message message) {
		switch (message.what) {
		case 2:
			if (this.surfaceView.inputView != null
					&& this.surfaceView.inputView.requestFocus()) {
				// The watcher is detached while the field is cleared and prefilled, so those edits
				// don't reach it.
				this.surfaceView.inputView
						.removeTextChangedListener(GameSurfaceView.engine);
				this.surfaceView.inputView.setText("");
				EditableText callback = (EditableText) message.obj;
				String str = callback.getText();
				if (str == null) {
					str = "";
				}
				this.surfaceView.inputView.append(str);
				InputWatcher.onInputReset();
				this.surfaceView.inputView
						.addTextChangedListener(GameSurfaceView.engine);
				InputMethodManager inputMethodManager = (InputMethodManager) surfaceView
						.getContext().getSystemService("input_method");
				inputMethodManager.showSoftInput(this.surfaceView.inputView, 0);
				this.surfaceView.inputOpen = true;
				this.surfaceView.callback = callback;
				Log.d("xxxxxxxxxxxxxxxxxxxxx GLSurfaceView", "showSoftInput");
			}
			break;
		case 4:
			if (this.surfaceView.inputView != null) {
				this.surfaceView.inputView.setInputType(message.arg1);
				// A negative arg2 means no length limit; for example, 20 caps input at 20
				// characters.
				this.surfaceView.inputView.setFilters(message.arg2 < 0 ? new InputFilter[0]
						: new InputFilter[] { new InputFilter.LengthFilter(message.arg2) });
				int lineCount = ((Integer) message.obj).intValue();
				// Zero or less leaves the current line limit unchanged.
				if (lineCount > 0) {
					this.surfaceView.inputView.setMaxLines(lineCount);
				}
			}
			break;
		case 3:
			this.surfaceView.inputOpen = false;
			if (this.surfaceView.inputView != null) {
				this.surfaceView.inputView
						.removeTextChangedListener(GameSurfaceView.engine);
				InputMethodManager inputMethodManager = (InputMethodManager) surfaceView
						.getContext().getSystemService("input_method");
				inputMethodManager.hideSoftInputFromWindow(
					this.surfaceView.inputView.getWindowToken(), 0);
				surfaceView.requestFocus();
				Log.d("xxxxxxxxxxxxxxxxxxxxx GLSurfaceView", "HideSoftInput");
			}
			break;
		}
	}
}
