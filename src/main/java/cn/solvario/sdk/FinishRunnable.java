package cn.solvario.sdk;

/**
 * Finishes the activity held by the RegisterTask when run.
 */
class FinishRunnable implements Runnable {
	final RegisterTask holder;

	FinishRunnable(RegisterTask task) {
		holder = task;
	}

	@Override
	public void run() {
		holder.activity.finish();
	}

}
