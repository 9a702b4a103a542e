/*
 * Static hub for the engine: holds the app, the scene manager, the frame time and four queues that
 * EngineCallbacks drains on each frame tick. Any thread can add tasks or command codes under that
 * queue's own lock, and the tick applies the commands, which toggle or clear the input and render
 * queues. init must run first, since it creates the scene manager and starts the sync worker
 * thread before registering callbacks with the platform.
 */
package com.cyvolia.kvm.engine;

import java.util.LinkedList;
import java.util.concurrent.Callable;

public final class GameEngine {


	private static AppLogic app = null;

	private static int state = 0;

	static SceneManager sceneManager = null;

	static int frameTime = 0;

	/**
	 * Untyped lists: each holds Runnables except commandQueue, which holds boxed Integer codes.
	 */
	final static LinkedList mainTasks = new LinkedList();

	final static LinkedList commandQueue = new LinkedList();

	final static LinkedList renderTasks = new LinkedList();

	final static LinkedList inputTasks = new LinkedList();

	static boolean renderEnabled = true;

	static boolean inputEnabled = true;

	private static WorkerThread syncThread = new WorkerThread("syn thread");

	static final Callable noopCallable = new NoopCallable();

	public static AppLogic getApp() {
		return app;
	}

	public static SceneManager getSceneManager() {
		return sceneManager;
	}

	public static int getFrameTime() {
		return frameTime;
	}

	public static int getScreenWidth() {
		return com.cyvolia.kvm.platform.GameEngine.getScreenWidth();
	}

	public static int getPlatformLimit() {
		// Returns the platform's half width.
		return com.cyvolia.kvm.platform.GameEngine.getHalfWidth();
	}
	public static int getPlatformFlags() {
		// Returns the platform's half height.
		return com.cyvolia.kvm.platform.GameEngine.getHalfHeight();
	}
	
	public static int getScreenHeight() {
		return com.cyvolia.kvm.platform.GameEngine.getScreenHeight();
	}

	public static void init(AppLogic game) {
		GameEngine.app = game;
		sceneManager = new SceneManager();
		syncThread.start();
		com.cyvolia.kvm.platform.GameEngine.init(game, new EngineCallbacks());
	}

	public static void clearInputTasks() {
		synchronized (commandQueue) {
			// The clear is deferred to the next tick rather than done here.
			commandQueue.offer(5);
		}
	}

	static void postRender(Runnable run) {
		synchronized (renderTasks) {
			// Tasks posted while rendering is disabled are discarded, not held.
			if (renderEnabled) {
				renderTasks.offer(run);
			}
		}

	}

	public static void postInput(Runnable run) {
		synchronized (inputTasks) {
			inputTasks.offer(run);
		}
	}

	public static void postMain(Runnable run) {
		synchronized (mainTasks) {
			mainTasks.offer(run);
		}
	}

	public static void runOnSyncThread(Runnable run) {
		// Runs inline when already on the worker thread; otherwise queues the task without
		// waiting.
		if (syncThread.isWorkerThread()) {
			run.run();
		} else {
			syncThread.post(run);
		}
	}

	public static void runOnSyncThreadBlocking(Runnable run) {
		if (syncThread.isWorkerThread()) {
			run.run();
		} else {
			// Input and rendering are switched off through commands, and SyncWrappedTask switches
			// them back on after the task; the calling thread returns at once.
			disableInput();
			synchronized (commandQueue) {
				commandQueue.offer(0);
			}
			syncThread.post(new SyncWrappedTask(run));
		}
	}

	public static void setLoadingState() {
		state = 2;
	}

	static void enableRendering() {
		synchronized (commandQueue) {
			commandQueue.offer(1);
		}
	}

	public static void disableInput() {
		synchronized (commandQueue) {
			commandQueue.offer(2);
		}
	}

	public static void enableInput() {
		synchronized (commandQueue) {
			commandQueue.offer(3);
		}
	}

}
