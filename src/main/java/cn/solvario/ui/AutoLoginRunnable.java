/*
 * If the owner's auto-login dialog is still on screen, cancels it and performs a tap on the login
 * button; once that dialog is dismissed, for example by cancel, it does nothing.
 */
package cn.solvario.ui;

import com.cyvolia.kvm.platform.Logger;

class AutoLoginRunnable implements Runnable {
	final PayController owner;

	AutoLoginRunnable(PayController callback) {
		owner = callback;
	}

	@Override
	public void run() {
		if (this.owner.autoLoginDialog != null && this.owner.autoLoginDialog.isShowing()) {
			try {
				this.owner.autoLoginDialog.cancel();
			} catch (Exception e) {
				Logger.log(e.getClass().getName());
			}
			this.owner.onClick(this.owner.loginButton);
		}
	}
}
