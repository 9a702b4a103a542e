package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.cyvolia.channel.ChannelRunnable;
import com.solnonia.session.GameManager;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.solvario.sdk.LoginActivity;
import cn.solvario.ui.PayController;

/**
 * S1, the channel's own login (connectMode 1, the default), driven as a finger and the soft
 * keyboard would: tap to start opens the SDK's login screen instead of the game's. Register, a
 * wrong password (refused with the server's message), login, change password, quick login and
 * the auto-login of the remembered account each hand the account to the game (message 20), which
 * shows the server list and logs in on the server picked (2); leaving that server opens the SDK's
 * login again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkLoginTest {
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "sdk-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	@Test
	public void sdkLoginLogsTheGameIn() throws Exception {
		host.startServers(GameHost.resource("/start/sdk.txt"));
		host.launch(ChannelRunnable.class);
		host.pump(3000);
		host.tap(400, 240);
		host.pump(500);
		Activity login = host.startAsked();
		assertTrue(login instanceof LoginActivity);
		host.shot("sdk-login");
		fill(login, "player7", "secret7");
		host.tap(login.findViewById(PayController.ID_REGISTER));
		assertGameLogin(1, "register {userName=player7, password=secret7}");
		assertEquals("player7", GameManager.saveData.account);

		login = backToLogin();
		Dialog autoLogin = ShadowDialog.getLatestDialog();
		assertTrue(autoLogin.isShowing());
		host.shot("sdk-auto-login");
		host.tap(autoLogin.findViewById(110));
		assertFalse(autoLogin.isShowing());
		fill(login, "player7", "wrong77");
		host.tap(login.findViewById(PayController.ID_LOGIN));
		assertTrue(host.pumpUntil(5000, () -> "登录失败： 密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(login, host.top());
		fill(login, "player7", "secret7");
		host.tap(login.findViewById(PayController.ID_LOGIN));
		assertGameLogin(2, "login {userName=player7, password=secret7, loginType=1}");

		login = backToLogin();
		host.back();
		host.tap(login.findViewById(PayController.ID_CHANGE_PASSWORD));
		assertGameLogin(3, "change_password {userName=player7, password=secret7}");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("密码已修改为："));

		login = backToLogin();
		host.tap(ShadowDialog.getLatestDialog().findViewById(110));
		host.tap(login.findViewById(PayController.ID_QUICK_LOGIN));
		assertGameLogin(4, "quick_login {}");
		String guest = GameManager.saveData.account;
		assertTrue(guest.startsWith("guest"));

		// the remembered account (the guest's) logs in by itself once the dialog's three seconds pass
		backToLogin();
		assertGameLogin(5, "login {userName=" + guest + ",");
	}

	/** Account and password typed into the login screen's fields. */
	void fill(Activity login, String account, String password) {
		host.tap(login.findViewById(PayController.ID_ACCOUNT));
		host.type(account);
		host.tap(login.findViewById(PayController.ID_PASSWORD));
		host.type(password);
	}

	/**
	 * The SDK's request has signed the account in, the SDK's screen has gone and the game shows
	 * the server list; the server picked takes the game login (2), the n-th.
	 */
	void assertGameLogin(int n, String request) {
		assertTrue(host.pumpUntil(10000, () -> host.sdk.getLog().stream().anyMatch(line -> line.startsWith(request))));
		assertTrue(host.pumpUntil(5000, () -> host.top() == host.activity && GameManager.stageManager.getParent() == GameManager.battleManager));
		host.tap(235, 205);
		assertTrue(host.pumpUntil(5000, () -> host.requests(2) == n));
		assertTrue(host.awaitRequest(7801, 5000));
		host.pump(500);
	}

	/** Back from the role screen to the server list, leaving the server: the SDK's login again. */
	Activity backToLogin() throws Exception {
		host.tap(745, 53);
		host.pump(300);
		host.tap(745, 53);
		host.pump(300);
		host.tap(342, 301);
		host.pump(300);
		Activity login = host.startAsked();
		assertTrue(login instanceof LoginActivity);
		return login;
	}
}
