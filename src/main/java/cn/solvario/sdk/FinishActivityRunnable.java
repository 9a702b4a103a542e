/*
 * Finishes the quick-login task's activity; QuickLoginTask posts it 1500 ms after a successful
 * login.
 */
package cn.solvario.sdk;

class FinishActivityRunnable implements Runnable{
	final QuickLoginTask owner;

	FinishActivityRunnable(QuickLoginTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.finish();
	}
}
