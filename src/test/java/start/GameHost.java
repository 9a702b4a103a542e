package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cyvolia.channel.ChannelRunnable;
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
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;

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
	public Screen screen;
	final File shots;
	int sdkLogShown;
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
		Intent intent = asked[0];
		Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		pump(SETTLE);
		return next;
	}

	/** Lets the game run for ms of real time, the main looper's clock kept in step. */
	public void pump(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			SystemClock.sleep(STEP);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
			printSdkLog();
		} while (System.currentTimeMillis() < end);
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
		pump(2000);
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
		if (!startToRoleList(resource("/start/map.txt") + "\n" + rules)) {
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

	/** One touch through the Activity's own onTouchEvent, as the system hands it on. */
	public void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.onTouchEvent(event);
		event.recycle();
	}

	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		pump(SETTLE);
		touch(MotionEvent.ACTION_UP, x, y);
		pump(SETTLE);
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
		if (!(focus instanceof EditText)) {
			System.out.println("[host] type: no input has the focus");
			return;
		}
		((EditText) focus).setText(text);
		((EditText) focus).onEditorAction(EditorInfo.IME_ACTION_DONE);
		pump(SETTLE);
	}

	/** The back key, down and up, through the Activity. */
	public void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		pump(SETTLE);
	}

	/** The last frame posted, saved as NAME.png under the shots folder. */
	public Bitmap shot(String name) throws IOException {
		Bitmap copy;
		screen.lock.lock();
		try {
			copy = screen.bitmap.copy(Bitmap.Config.ARGB_8888, false);
		} finally {
			screen.lock.unlock();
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

	/**
	 * Ends the run as the system would: the Activity pauses, its surface goes and the draw thread
	 * ends, the Activity stops and is destroyed; then the stand-ins stop.
	 */
	public void stop() throws InterruptedException {
		try {
			if (controller != null) {
				controller.pause();
			}
		} finally {
			try {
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
				if (controller != null) {
					controller.stop().destroy();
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
	}

	/** The texts of the toasts showing now, one a line (ToastQueue's queue, read by reflection). */
	public static String toasts() throws ReflectiveOperationException {
		java.lang.reflect.Field pending = Class.forName("com.solnonia.ToastQueue").getDeclaredField("pending");
		pending.setAccessible(true);
		StringBuilder sb = new StringBuilder();
		for (Object queued : ((List<?>) pending.get(null)).toArray()) {
			java.lang.reflect.Field view = queued.getClass().getDeclaredField("view");
			view.setAccessible(true);
			Container shown = (Container) view.get(queued);
			try {
				java.lang.reflect.Field text = shown.getClass().getDeclaredField("text");
				text.setAccessible(true);
				sb.append(text.get(shown)).append('\n');
			} catch (NoSuchFieldException e) {
				sb.append(text(shown)).append('\n');
			}
		}
		return sb.toString();
	}
}
