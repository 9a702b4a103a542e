/*
 * Static hub for an Android game: init wires the activity window, display size, a zero-height text
 * field and the game surface, and the other calls read the shared static state it sets. Screen
 * size is kept landscape and halved into halfWidth and halfHeight; dialogs travel as messages to a
 * handler made in init; music goes through one shared player; tasks and text input are handed to
 * the surface view. Call init first, since the dialog methods, exit, the network check and the
 * intent helpers use the handler or app it stores.
 */
package com.cyvolia.kvm.platform;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public final class GameEngine {

	/**
	 * Set by setViewSize; separate from the screen size that init and onSurfaceChanged keep.
	 */
	protected static int viewWidth;
	protected static int viewHeight;

	public static boolean logEnabled = false;

	private static InputListener callback = null;
	static App app = null;
	public static final FrameStats frameStats = new FrameStats();
	/**
	 * Defaults of 800x480 hold until init reads the real display metrics.
	 */
	private static int screenWidth = 800;
	private static int screenHeight = 480;
	private static int halfWidth = 400;
	private static int halfHeight = 240;
	private static float density = 1.0f;
	/**
	 * Null until init, so posting a dialog earlier throws.
	 */
	private static Handler handler = null;
	protected static int designWidth = 800;
	protected static int designHeight = 480;
	protected static int renderWidth = 1024;
	protected static int renderHeight = 614;
	protected static boolean started = false;
	private static GameSurfaceView surfaceView = null;

	public static int gameState = 0;

	protected static int loadCount = 0;

	static int menuState = 0;

	private static ConfirmDialog dialog = null;

	/**
	 * One player for all music, so a new track replaces the current one.
	 */
	private static SoundBase soundPlayer = new SoundPlayer();

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static void setGameState(int state) {
		gameState = state;
	} // 当前游戏的状态

	public static void setViewSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	public static void init(App app, InputListener callback) {
		GameEngine.app = app;
		GameEngine.callback = callback;
		hasDesktopShortcut(app);
		// The handler runs messages on the thread that calls init, which is where dialogs get
		// built.
		handler = new DialogHandler();
		app.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		app.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// requestFeature has to come before setContentView below, or Android throws.
		app.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		DisplayMetrics metrics = new DisplayMetrics();
		app.getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// Portrait metrics are swapped, so 720x1280 becomes 1280x720 and the halves 640x360.
		if (screenWidth < screenHeight) { // 不允许使用竖屏
			int i = screenWidth;
			screenWidth = screenHeight;
			screenHeight = i;
		}
		GameEngine.halfWidth = (screenWidth / 2);
		GameEngine.halfHeight = (screenHeight / 2);
		System.err.println("init  width=" + screenWidth + ", height="
				+ screenHeight);
		density = metrics.density;
		// -1 is MATCH_PARENT, so the frame fills the window.
		ViewGroup.LayoutParams frameParams = new ViewGroup.LayoutParams(
				-1, -1);
		FrameLayout frame = new FrameLayout(app);
		frame.setLayoutParams(frameParams);
		// Full width but zero height, so the text field can take input focus without taking screen
		// space.
		ViewGroup.LayoutParams editParams = new ViewGroup.LayoutParams(
				-1, 0);
		InputEditText inputView = new InputEditText(app);
		inputView.setLayoutParams(editParams);
		frame.addView(inputView);
		surfaceView = new GameSurfaceView(app);
		frame.addView(surfaceView);
		surfaceView.setInputView(inputView);
		app.setContentView(frame);
		surfaceView.setupHolder();
	}

	/**
	 * Looks for launcher favourites whose title equals this app's label and reports whether any
	 * row matched; platforms before API 8 use a different launcher authority. If the label cannot
	 * be read, appName stays null for the query.
	 */
	private static boolean hasDesktopShortcut(Context mContext) {
		String appName = null;
		try {
			PackageManager pm = mContext.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			appName = pm.getApplicationLabel(ai).toString();
		} catch (Exception e) {
			
		}
		
		String content = "content://com.android.launcher2.settings/favorites?notify=true";
		if (Build.VERSION.SDK_INT < 8) {
			content = "content://com.android.launcher.settings/favorites?notify=true";
		}
		
		boolean isInstallShortCut = false;
		
		Uri CONTENT_URI = Uri.parse(content);
		Cursor cursor = mContext.getContentResolver().query(CONTENT_URI,
				null, "title=?", new String[] { appName }, null);
		if (cursor != null && cursor.getCount() > 0) {
			isInstallShortCut = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		
		return isInstallShortCut;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * Applies the same landscape swap as init to the new surface size; the log line prints the
	 * size before swapping.
	 */
	static void onSurfaceChanged(int width, int height) {
		screenWidth = width;
		screenHeight = height;
		if (screenWidth < screenHeight) { // 不允许使用竖屏
			int i = screenWidth;
			screenWidth = screenHeight;
			screenHeight = i;
		}
		GameEngine.halfWidth = (screenWidth / 2);
		GameEngine.halfHeight = (screenHeight / 2);
		System.err.println("surfaceChanged  width=" + width + ", height="
				+ height);
	}

	public static void playMusic(String name) {
		soundPlayer.play(name);
	}

	public static int getHalfWidth() {
		return halfWidth;
	}

	public static int getHalfHeight() {
		return halfHeight;
	}

	public static InputListener getCallback() {
		return callback;
	}

	public static App getApp() {
		return app;
	}

	public static GameSurfaceView getSurfaceView() {
		return surfaceView;
	}

	/**
	 * Stops the game, then drawing, then finishes the activity.
	 */
	public static void exit() {
		if (app != null) {
			app.onGameStop();
		}
		if (surfaceView != null) {
			surfaceView.stopDrawing();
		}
		app.finish();
	}

	public static boolean isNetworkAvailable() {
		boolean bo = false;
		ConnectivityManager mgr = (ConnectivityManager) app
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		// No connectivity service or no active network both count as offline.
		if (mgr == null) {
			bo = false;
		} else {
			NetworkInfo info = mgr.getActiveNetworkInfo();
			bo = (info != null) && (info.isAvailable());
		}
		return bo;
	}

	public static void openWirelessSettings() {
		Intent intent = new Intent(
				"android.settings.WIRELESS_SETTINGS");
		app.startActivityForResult(intent, 1);
	}

	public static void stopMusic() {
		soundPlayer.stop();
	}

	/**
	 * Fixed rate: 60 fps gives 1000/60, about 16.7 ms, stored as 16.
	 */
	public static void setFps() {
		frameStats.fps = 60;
		frameStats.frameTime = 16.0F;
		System.err.println("fps=" + frameStats.fps + ", fpsTime="
				+ frameStats.frameTime);
	}

	public static int getFrameCount() {
		return frameStats.frameCount;
	}

	/**
	 * A small random step, 0 to 2, that spreads moving effects apart.
	 */
	public static int getRandomOffset() {
		return (int) (Math.random() * 3);
	}

	public static int getLoadCount() {
		return loadCount;
	}

	public static int getTickCount() {

		return frameStats.tickCount;
	}

	public static int getGameState() {
		return gameState;
	}

	public static int getMenuState() {
		return menuState;
	}

	public static void setMenuState() {
		menuState = 18;
	}

	/**
	 * A new ExitDialog goes out on each call; what 1 is the code DialogHandler builds dialogs for.
	 */
	public static void showExitDialog() {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = new ExitDialog("系统提示", "确定退出游戏？", "确定", "取消");
		handler.sendMessage(msg);
	}
	

	public static void openUrl(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		app.startActivity(intent);
	}

	public static void showAlert(String title, String message) {
		if (dialog == null) {
			dialog = new NoticeDialog(title, message, "确定");
		}
		postDialog(dialog);
	}

	public static void showInput(EditableText field) {
		GameSurfaceView.postSceneMessage(field);
	}

	/**
	 * Posting instead of building here lets any thread ask for a dialog; the handler shows it on
	 * its own thread.
	 */
	public static void postDialog(ConfirmDialog dialog) {
		Message message = new Message();
		message.what = 1;
		message.obj = dialog;
		handler.sendMessage(message);
	}

	/**
	 * With no surface view yet the task is dropped, not queued.
	 */
	public static void queueRunnable(Runnable task) {
		if (surfaceView != null) {
			surfaceView.postTask(task);
		}
	}
}
