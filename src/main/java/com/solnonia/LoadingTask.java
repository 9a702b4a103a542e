package com.solnonia;

/**
 * 加载异步任务的基类，可以显示加载动画，
 * 派生类只需要实现execute()方法即可。
 */
public abstract class LoadingTask implements Runnable {

	/** 任务执行完毕之后是否隐藏加载动画 */
	boolean hideOnFinish = false;

	/**
	 * Starts the loading overlay as soon as the task is constructed, not when it runs.
	 */
	public LoadingTask() {
		this(true);
	}

	public LoadingTask(boolean _hide) {
		LoadingTransition.INSTANCE.startLoading();
		this.hideOnFinish = _hide;
	}

	public abstract void execute();

	@Override
	public void run() {
		try {
			execute();
		} finally {
			// Runs even if execute throws, so the overlay does not stay up.
			if (hideOnFinish)
				LoadingTransition.INSTANCE.dismiss();
		}
	}
}
