package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvolia.channel.ChannelRunnable;
import com.cyvolia.channel.ChannelSdk;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.GameEngine;
import com.cyvolia.kvm.platform.GameSurfaceView;
import com.solnonia.connection.MapScene;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import cn.solvario.sdk.BindMobilePhoneActivity;
import cn.solvario.sdk.util.ApiClient;
import cn.solvario.ui.PayController;
import stubs.GameServer;
import stubs.SdkServer;

/**
 * The host around the game, as the phone and its system would be: it runs the stand-in servers on
 * loopback and points the client at them, launches the Activity, gives the game surface a canvas on
 * a bitmap and calls its holder callbacks, drives the main looper while the game's own threads run,
 * and passes in touches, typed text and the back key. A test class using it runs under Robolectric
 * with {@code @Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)} and
 * {@code @GraphicsMode(NATIVE)}.
 */
public class GameHost {
	/** An 800x480 landscape phone. */
	public static final String DISPLAY = "w800dp-h480dp-land-mdpi";
	/** Real time the main looper is driven in one step, and the pause after each input. */
	static final int STEP = 10, SETTLE = 60;
	/** The SIM's subscriber id: a mobile network's country and network code, then a number. */
	public static final String SIM = "460001234567890";

	/** SurfaceView as the host gives it: its holder draws on a bitmap. */
	@Implements(SurfaceView.class)
	public static class Surface extends ShadowSurfaceView {
		final Screen screen = new Screen();

		@Override
		@Implementation
		protected SurfaceHolder getHolder() {
			return screen;
		}
	}

	/** The surface: each lockCanvas gives a canvas on the screen bitmap, held until the frame is posted. */
	public static class Screen extends ShadowSurfaceView.FakeSurfaceHolder {
		final ReentrantLock lock = new ReentrantLock();
		Bitmap bitmap;
		volatile Thread drawer;
		volatile int frames;

		@Override
		public Canvas lockCanvas() {
			if (bitmap == null) {
				return null;
			}
			lock.lock();
			drawer = Thread.currentThread();
			return new Canvas(bitmap);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			frames++;
			lock.unlock();
		}
	}

	public GameServer server;
	public SdkServer sdk;
	public ActivityController<? extends Activity> controller;
	public Activity activity;
	/** The Activities started over the launcher's (the SDK's screens), oldest first. */
	final List<ActivityController<? extends Activity>> started = new ArrayList<>();
	public Screen screen;
	final File shots;
	int sdkLogShown;
	int toastsShown;
	/** The window that the touch going on goes to. */
	View touched;
	boolean drawerStopShown;

	/** Shots are saved under the given folder. */
	public GameHost(File shots) {
		this.shots = shots;
	}

	/** Starts both stand-ins on free loopback ports and points the SDK and the game at them. */
	public void startServers(String rules) throws IOException {
		server = new GameServer(rules, 0);
		server.setEcho(System.out);
		server.start();
		sdk = new SdkServer(0).start();
		System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:" + sdk.getPort() + "/");
		System.setProperty("game.server.host", "127.0.0.1");
		System.setProperty("game.server.port", String.valueOf(server.getPort()));
	}

	/**
	 * Launches the Activity as the launcher would, with the client's log printed, then creates the
	 * game surface at the size of its view (the display's when it is not laid out).
	 */
	public Activity launch(Class<? extends Activity> type) {
		ShadowLog.stream = System.out;
		GameEngine.logEnabled = true;
		// the phone has a SIM, whose subscriber id the SDK's phone-bill pay reads
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSubscriberId(SIM);
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		controller = Robolectric.buildActivity(type, intent).setup();
		activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		GameSurfaceView view = GameEngine.getSurfaceView();
		screen = ((Surface) Shadow.extract(view)).screen;
		DisplayMetrics display = activity.getResources().getDisplayMetrics();
		int width = view.getWidth() > 0 ? view.getWidth() : display.widthPixels;
		int height = view.getHeight() > 0 ? view.getHeight() : display.heightPixels;
		screen.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		System.out.println("[host] surface " + width + "x" + height);
		for (SurfaceHolder.Callback callback : new ArrayList<>(screen.getCallbacks())) {
			callback.surfaceCreated(screen);
		}
		screen.emitSurfaceChanged(PixelFormat.RGBA_8888, width, height);
		return activity;
	}

	/**
	 * Launches the Activity the program asks for next (the SDK's screens), as the system would,
	 * and returns it; null when none is asked for within ms.
	 */
	public Activity startNext(long ms) throws ClassNotFoundException {
		Intent[] asked = new Intent[1];
		if (!pumpUntil(ms, () -> (asked[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)) {
			return null;
		}
		return start(asked[0]);
	}

	/** Launches each Activity the program has asked for so far, as the system would; the top one. */
	public Activity startAsked() throws ClassNotFoundException {
		for (Intent asked; (asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			start(asked);
		}
		return top();
	}

	/**
	 * Starts the Activity an intent names over the others; one of launch mode singleTask that is
	 * running comes back to the top instead (those over it finish) and gets the intent.
	 */
	Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		for (int i = 0; i < started.size(); i++) {
			Activity running = started.get(i).get();
			if (running.getClass() == type && launchMode(running) == ActivityInfo.LAUNCH_SINGLE_TASK) {
				for (ActivityController<? extends Activity> over : started.subList(i + 1, started.size())) {
					over.get().finish();
				}
				top();
				started.get(i).newIntent(intent);
				pump(SETTLE);
				return running;
			}
		}
		started.add(Robolectric.buildActivity(type, intent).setup());
		pump(SETTLE);
		return top();
	}

	static int launchMode(Activity activity) {
		try {
			return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).launchMode;
		} catch (PackageManager.NameNotFoundException e) {
			return ActivityInfo.LAUNCH_MULTIPLE;
		}
	}

	/**
	 * The Activity on top: the last one started over the launcher's that has not finished, else
	 * the launcher's. Those that have finished are destroyed, as the system would.
	 */
	public Activity top() {
		for (Iterator<ActivityController<? extends Activity>> it = started.iterator(); it.hasNext();) {
			ActivityController<? extends Activity> next = it.next();
			if (next.get().isFinishing()) {
				it.remove();
				next.pause().stop().destroy();
			}
		}
		return started.isEmpty() ? activity : started.get(started.size() - 1).get();
	}

	/**
	 * The windows of the Activity on top, bottom first as the window manager stacks them: its own,
	 * then its dialogs, then pop-ups.
	 */
	List<View> windows() {
		Activity top = top();
		List<View> shown = new ArrayList<>();
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			Context context = root.getContext();
			while (context instanceof ContextWrapper && !(context instanceof Activity)) {
				context = ((ContextWrapper) context).getBaseContext();
			}
			if (root.isShown() && (root == top.getWindow().getDecorView() || context == top)) {
				shown.add(root);
			}
		}
		shown.sort(Comparator.comparingInt(root -> ((WindowManager.LayoutParams) root.getLayoutParams()).type));
		return shown;
	}

	/** Whether the game's surface takes the input: the game Activity is on top with no dialog of its own. */
	boolean onSurface() {
		return top() == activity && windows().size() < 2;
	}

	/**
	 * Where a window stands on the screen, as the window manager places it: by its gravity
	 * (centred when it has none, as a dialog), moved by its x and y (a pop-up's place).
	 */
	int[] at(View window) {
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
		Rect place = new Rect();
		Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, screen.bitmap.getWidth(),
				screen.bitmap.getHeight()), params.x, params.y, place);
		return new int[] { place.left, place.top };
	}

	/**
	 * The window that a touch at x, y goes to: from the top, the first touchable one that holds
	 * the point or takes every touch (a dialog's); with focus, the first that can take the focus
	 * (the keys and the soft keyboard's text go there).
	 */
	View window(int x, int y, boolean focus) {
		List<View> windows = windows();
		for (int i = windows.size() - 1; i > 0; i--) {
			View window = windows.get(i);
			int flags = ((WindowManager.LayoutParams) window.getLayoutParams()).flags;
			int[] at = at(window);
			boolean inside = x >= at[0] && y >= at[1] && x < at[0] + window.getWidth() && y < at[1] + window.getHeight();
			if (focus ? (flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0
					: (flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0 && (inside || (flags
							& (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0)) {
				return window;
			}
		}
		return windows.get(0);
	}

	/** The channel host's payment call on the running launcher, ChannelSdk.startPayment("selectMoney", index). */
	public void pay(int index) {
		((ChannelSdk) activity).startPayment("selectMoney", index);
		pump(SETTLE);
	}

	/**
	 * The SDK caller's start of the bind-phone screen with its type: 1 bind or go on to the game,
	 * 2 bind another phone, 3 bind a phone, 4 change the password through the bound phone's code,
	 * 5 change it from the old one. Nothing in the project starts it.
	 */
	public Activity bind(int type) throws ClassNotFoundException {
		return start(new Intent(activity, BindMobilePhoneActivity.class).putExtra("type", type));
	}

	/** Lets the game run for ms of real time, the main looper's clock kept in step. */
	public void pump(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			LockSupport.parkNanos(STEP * 1000000L);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
			printSdkLog();
			if (ShadowToast.shownToastCount() != toastsShown && (toastsShown = ShadowToast.shownToastCount()) > 0) {
				System.out.println("[host] toast " + ShadowToast.getTextOfLatestToast());
			}
		} while (System.currentTimeMillis() < end);
		if (activity != null && activity.isFinishing() && !activity.isDestroyed()) {
			// the game has finished its Activity (GameEngine.exit): the system ends it
			try {
				end();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			System.out.println("[host] the game Activity has ended" + (ShadowProcess.wasKilled(Process.myPid())
					? ", and with it its process (Process.killProcess)" : ""));
		}
		if (screen != null && screen.drawer != null && !screen.drawer.isAlive() && !drawerStopShown) {
			drawerStopShown = true;
			System.out.println("[host] the draw thread has stopped");
		}
	}

	/** Lets the game run until done holds or ms have passed; whether it holds. */
	public boolean pumpUntil(long ms, BooleanSupplier done) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			pump(STEP);
		}
		return true;
	}

	/** Lets the game run until the game server stand-in has received request id (at most ms). */
	public boolean awaitRequest(int id, long ms) {
		return pumpUntil(ms, () -> server.getLog().stream().anyMatch(line -> line.startsWith("recv ") && line.contains(" id " + id + " ")));
	}

	/** How many requests with this id the game server stand-in has received. */
	public long requests(int id) {
		return server.getLog().stream().filter(line -> line.startsWith("recv ") && line.contains(" id " + id + " ")).count();
	}

	/** The code that the SDK stand-in last sent to a phone, as its owner reads it there; null before one. */
	public String code() {
		String code = null;
		for (String line : sdk.getLog()) {
			code = line.startsWith("sms to ") ? line.substring(line.lastIndexOf(' ') + 1) : code;
		}
		return code;
	}

	/** The text a widget and all within it show. */
	public static String text(Container widget) {
		StringBuilder sb = new StringBuilder(widget instanceof TextWidget ? String.valueOf(((TextWidget) widget).getText()) : "");
		for (int i = 0; i < widget.getChildCount(); i++) {
			sb.append(text(widget.getChild(i)));
		}
		return sb.toString();
	}

	/**
	 * The start up to the login: the stand-ins with these rules, the launcher, the loading screen
	 * and the splash, then a tap to start; true once the version check (99) is answered.
	 */
	public boolean startToLogin(String rules) throws Exception {
		startServers(rules);
		launch(ChannelRunnable.class);
		pump(3000);
		tap(400, 240);
		boolean asked = awaitRequest(99, 5000);
		pump(500);
		return asked;
	}

	/**
	 * The start as a player goes through it up to the role list: the stand-ins with these rules,
	 * the launcher, tap to start, the SDK's quick login, the first server of the list; true once
	 * the game has asked for its roles (7801).
	 */
	public boolean startToRoleList(String rules) throws Exception {
		startServers(rules);
		launch(ChannelRunnable.class);
		pump(3000);
		tap(400, 240);
		startNext(5000).findViewById(PayController.ID_QUICK_LOGIN).performClick();
		pumpUntil(5000, () -> top() == activity);
		pump(500);
		tap(235, 205);
		boolean asked = awaitRequest(7801, 5000);
		pump(500);
		return asked;
	}

	/**
	 * The start up to the map: {@link #startToRoleList} with the map rules
	 * (src/test/resources/start/map.txt) and these rules after them, the role in the list picked and
	 * entered (7802); true once the map (1800) shows with the HUD over it.
	 */
	public boolean startToMap(String rules) throws Exception {
		return enterMap(resource("/start/map.txt") + "\n" + rules);
	}

	/** The start up to the role list with these rules, then the role in the list entered. */
	private boolean enterMap(String rules) throws Exception {
		if (!startToRoleList(rules)) {
			return false;
		}
		tap(205, 200);
		tap(400, 436);
		boolean shown = pumpUntil(8000, () -> MapScene.instance != null && MapScene.instance.isVisible()
				&& MapScene.mapLayer != null && MapScene.mapLayer.getName() != null);
		pump(500);
		return shown;
	}

	/** A rules file or script from the test resources (src/test/resources). */
	public static String resource(String name) throws IOException {
		try (InputStream in = GameHost.class.getResourceAsStream(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * One touch as the system hands it on: to the game Activity's own onTouchEvent, or, with
	 * another Activity or a dialog on top, to the top window (a dialog or pop-up takes every touch)
	 * at the point within it.
	 */
	public void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		if (onSurface()) {
			activity.onTouchEvent(event);
		} else {
			touched = action == MotionEvent.ACTION_DOWN || touched == null ? window(x, y, false) : touched;
			int[] at = at(touched);
			event.offsetLocation(-at[0], -at[1]);
			touched.dispatchTouchEvent(event);
		}
		event.recycle();
	}

	/** Down and up; an Android view (not the game's) clicks once it has shown itself pressed. */
	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		pump(SETTLE);
		touch(MotionEvent.ACTION_UP, x, y);
		pump(onSurface() ? SETTLE : SETTLE + ViewConfiguration.getPressedStateDuration());
	}

	/**
	 * The view on show that has this text or hint, on the windows of the Activity on top (the
	 * topmost window first); null when none has.
	 */
	public View find(String text) {
		List<View> windows = windows();
		for (int i = windows.size() - 1; i >= 0; i--) {
			View found = find(windows.get(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static View find(View view, String text) {
		if (view instanceof TextView && view.isShown() && (text.equals(((TextView) view).getText().toString())
				|| text.equals(String.valueOf(((TextView) view).getHint())))) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A tap on the middle of a view of the Activity on top, where its window shows it. */
	public void tap(View view) {
		int[] window = at(view.getRootView());
		int[] in = new int[2];
		view.getLocationInWindow(in);
		tap(window[0] + in[0] + view.getWidth() / 2, window[1] + in[1] + view.getHeight() / 2);
	}

	/** Down at the start, moves about a frame apart, up at the end. */
	public void drag(int x1, int y1, int x2, int y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		pump(SETTLE);
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
			pump(2 * STEP);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		pump(SETTLE);
	}

	/**
	 * Types into the focused input as the soft keyboard would: the text becomes the box's content,
	 * then Done. Without a focused input nothing is typed.
	 */
	public void type(String text) {
		View focus = activity.getWindow().getCurrentFocus();
		if (!onSurface()) {
			focus = window(0, 0, true).findFocus();
		}
		if (!(focus instanceof EditText)) {
			System.out.println("[host] type: no input has the focus");
			return;
		}
		((EditText) focus).setText(text);
		((EditText) focus).onEditorAction(EditorInfo.IME_ACTION_DONE);
		pump(SETTLE);
	}

	/** The back key, down and up, through the game Activity, or else the top window (a dialog's). */
	public void back() {
		if (onSurface()) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else {
			// Both go to the window that had the key down, as the system sends them, even where the
			// down already closed it.
			View window = window(0, 0, true);
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		pump(SETTLE);
	}

	/**
	 * The screen saved as NAME.png under the shots folder: the game's last frame posted, with the
	 * windows of another Activity, or the game's dialogs, drawn over it where they stand.
	 */
	public Bitmap shot(String name) throws IOException {
		Bitmap copy;
		screen.lock.lock();
		try {
			copy = screen.bitmap.copy(Bitmap.Config.ARGB_8888, !onSurface());
		} finally {
			screen.lock.unlock();
		}
		if (!onSurface()) {
			Canvas canvas = new Canvas(copy);
			for (View window : windows()) {
				if (window == activity.getWindow().getDecorView()) {
					continue; // the game's own window shows its surface: the frame above
				}
				WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
				if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
					canvas.drawColor((int) (params.dimAmount * 255) << 24);
				}
				int[] at = at(window);
				canvas.save();
				canvas.translate(at[0], at[1]);
				window.draw(canvas);
				canvas.restore();
			}
		}
		shots.mkdirs();
		File file = new File(shots, name + ".png");
		try (OutputStream out = new FileOutputStream(file)) {
			copy.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[host] shot " + file.getAbsolutePath() + " after " + screen.frames + " frames");
		return copy;
	}

	void printSdkLog() {
		if (sdk != null) {
			List<String> log = sdk.getLog();
			for (; sdkLogShown < log.size(); sdkLogShown++) {
				System.out.println("[sdk] " + log.get(sdkLogShown));
			}
		}
	}

	/** Ends the run as the system would: the game Activity ends, unless it has ended; then the stand-ins stop. */
	public void stop() throws InterruptedException {
		try {
			if (controller != null && !activity.isDestroyed()) {
				end();
			}
		} finally {
			printSdkLog();
			if (server != null) {
				server.stop();
			}
			if (sdk != null) {
				sdk.stop();
			}
		}
	}

	/**
	 * The game Activity's end as the system brings it: it pauses, its surface goes and the draw
	 * thread ends, it stops and is destroyed.
	 */
	void end() throws InterruptedException {
		try {
			controller.pause();
		} finally {
			if (screen != null) {
				for (SurfaceHolder.Callback callback : new ArrayList<>(screen.getCallbacks())) {
					callback.surfaceDestroyed(screen);
				}
				if (screen.drawer != null) {
					screen.drawer.join(2000);
					System.out.println("[host] " + screen.frames + " frames drawn by \"" + screen.drawer.getName()
							+ "\", " + GameEngine.getTickCount() + " ticks; the draw thread "
							+ (screen.drawer.isAlive() ? "is still running" : "has ended"));
				}
			}
			controller.stop().destroy();
		}
	}

	/**
	 * {@link #startToMap} with these rules before the map rules, so that their replies come first
	 * (an enter-game reply of their own, with pushes after the map, say).
	 */
	public boolean startToMapFirst(String rules) throws Exception {
		return enterMap(rules + "\n" + resource("/start/map.txt"));
	}
}
