package cn.solvario.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cyvolia.kvm.platform.App;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.solvario.sdk.model.AccountInfo;
import cn.solvario.sdk.model.UserDb;
import cn.solvario.sdk.util.ApiClient;
import stubs.SdkServer;

/**
 * Shared set-up of the SDK's tests: the stand-in server on a free loopback port with the client
 * pointed at it, the SDK's static state cleared, and a game whose App receives the login
 * message.
 */
public class SdkTestSupport {
	public SdkServer server;
	public GameApp game;

	/** The game's side: App with its LoginHandler; onEvent keeps what reaches it. */
	public static class GameApp extends App {
		public final List<Object[]> events = new ArrayList<Object[]>();

		@Override
		public void onEvent(Object... args) {
			events.add(args);
		}

		@Override
		public void initData() {
		}

		@Override
		public void initViews() {
		}

		@Override
		public void onTick(long deltaMillis) {
		}

		@Override
		public void onGameStart() {
		}

		@Override
		public void onGameStop() {
		}

		@Override
		public void pauseGame() {
		}

		@Override
		public void resumeGame() {
		}
	}

	public void setUp() throws Exception {
		server = new SdkServer(0).start();
		System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort() + "/");
		SolvarioSDKManager.instance = null;
		SdkConfig.selectedPayInfo = null;
		SdkConfig.paymentEnabled = false;
		SdkConfig.payTypes = null;
		CmgeAppService.currentUser = null;
		LoginActivity.callbackHandler = null;
		ApiClient.getInstance(app()).release();
		Field db = UserDb.class.getDeclaredField("instance");
		db.setAccessible(true);
		if (db.get(null) != null)
			((UserDb) db.get(null)).close();
		db.set(null, null);
		AccountInfo.getFile(app()).delete();
	}

	public void tearDown() {
		server.stop();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** An account on the server, remembered on the device when remember is set. */
	public void account(String userName, String password, boolean remember) {
		ApiClient.getInstance(app()).register(userName, password);
		if (remember)
			UserDb.getInstance(app()).addUser(SdkConfig.selectedPayInfo);
		SdkConfig.selectedPayInfo = null;
	}

	/** Starts the game and opens the login view as the game does (App.showLogin). */
	public LoginActivity openLogin() {
		game = Robolectric.buildActivity(GameApp.class).setup().get();
		game.showLogin();
		Intent intent = shadowOf(app()).getNextStartedActivity();
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Runs the main looper until the condition holds; the SDK's requests run on other threads. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
