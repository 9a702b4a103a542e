/*
 * Background loop that posts step numbers 0, 1, 2, 3, 0… to the Loading view's handler every 500
 * ms until the view is flagged stopped or stops being visible.
 */
package cn.solvario.ui;

class DotAnimThread extends Thread {
	final Loading loading;

	DotAnimThread(Loading loading) {
		this.loading = loading;
	}

	@Override
	public void run() {
		int counter = 0;
		// 0 is View.VISIBLE, so hiding the view also ends the loop even without the stopped flag.
		while (!this.loading.stopped && this.loading.getVisibility() == 0) {
			this.loading.handler.sendEmptyMessage(counter);
			if (counter == 3) {
				counter = 0;
			} else {
				counter++;
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
