/*
 * Covers the SDK's sign-in paths through the real LoginActivity, each with a fresh server and
 * cleared SDK state from SdkTestSupport: password login, a wrong password then a retry,
 * registration, quick login as a new guest, changing the remembered account's password, and the
 * automatic login of a remembered account. Success is read from the game side, where the first
 * event reaching GameApp.onEvent carries the user name at index 2. Server-side checks sign in
 * again directly through ApiClient, where resultCode 0 means accepted.
 */
package cn.solvario.sdk;

import static cn.solvario.sdk.SdkTestSupport.app;
import static cn.solvario.sdk.SdkTestSupport.click;
import static cn.solvario.sdk.SdkTestSupport.type;
import static cn.solvario.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.solvario.sdk.model.AccountInfo;
import cn.solvario.sdk.util.ApiClient;
import cn.solvario.sdk.util.ToastUtil;
import cn.solvario.ui.PayController;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private final SdkTestSupport sdk = new SdkTestSupport();

	@Before
	public void setUp() throws Exception {
		sdk.setUp();
	}

	@After
	public void tearDown() {
		sdk.tearDown();
	}

	/**
	 * Moves the main looper's clock forward, running delayed tasks such as the late finish the
	 * register and quick-login tests wait for.
	 */
	private void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void accountLoginHandsTheGameMessage20WithTheUser() throws Exception {
		sdk.account("alice", "secret1", false);
		LoginActivity login = sdk.openLogin();
		type(login, PayController.ID_ACCOUNT, "alice");
		type(login, PayController.ID_PASSWORD, "secret1");
		click(login, PayController.ID_LOGIN);
		waitFor(() -> !sdk.game.events.isEmpty());

		Object[] event = sdk.game.events.get(0);
		// Index 0 must be 0 and index 2 the user name; other slots are not checked.
		assertEquals(0, event[0]);
		assertEquals("alice", event[2]);
		assertTrue(login.isFinishing());
		assertTrue(SdkConfig.paymentEnabled);
	}

	@Test
	public void wrongPasswordShowsTheServersErrorAndLetsTheUserTryAgain() throws Exception {
		sdk.account("bob", "secret1", false);
		LoginActivity login = sdk.openLogin();
		type(login, PayController.ID_ACCOUNT, "bob");
		type(login, PayController.ID_PASSWORD, "wrong!");
		click(login, PayController.ID_LOGIN);
		// The toast carries the server's error after a fixed prefix; no event reaches the game and
		// the activity stays open, so the second attempt can follow.
		waitFor(() -> "登录失败： 密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(sdk.game.events.isEmpty());
		assertFalse(login.isFinishing());

		type(login, PayController.ID_PASSWORD, "secret1");
		click(login, PayController.ID_LOGIN);
		waitFor(() -> !sdk.game.events.isEmpty());
		assertEquals("bob", sdk.game.events.get(0)[2]);
	}

	@Test
	public void registerCreatesTheAccountAndSignsIn() throws Exception {
		LoginActivity login = sdk.openLogin();
		type(login, PayController.ID_ACCOUNT, "carol");
		type(login, PayController.ID_PASSWORD, "secret1");
		click(login, PayController.ID_REGISTER);
		waitFor(() -> !sdk.game.events.isEmpty());

		assertEquals("carol", sdk.game.events.get(0)[2]);
		// Signing in directly proves the account now exists with this password.
		assertEquals(0, ApiClient.getInstance(app()).login("carol", "secret1", 1).resultCode);
		// The activity finishes some time after the game is told, so the clock is moved on before
		// checking.
		idleFor(1000);
		assertTrue(login.isFinishing());
	}

	@Test
	public void quickLoginSignsInANewAccountAndSavesIt() throws Exception {
		LoginActivity login = sdk.openLogin();
		click(login, PayController.ID_QUICK_LOGIN);
		waitFor(() -> !sdk.game.events.isEmpty());

		String userName = (String) sdk.game.events.get(0)[2];
		assertTrue(userName.startsWith("guest"));
		assertEquals(userName, ToastUtil.loadSavedAccount(app()).first);
		// The saved pair holds the user name first and the generated password second, and the
		// server must accept that password.
		assertEquals(0, ApiClient.getInstance(app()).login(userName, ToastUtil.loadSavedAccount(app()).second, 1).resultCode);
		// saved in the app's private storage, not on shared storage that other apps read
		assertFalse(new File(Environment.getExternalStorageDirectory(), AccountInfo.FILE).exists());
		idleFor(1500);
		assertTrue(login.isFinishing());
	}

	@Test
	public void changePasswordGivesTheRememberedAccountANewPassword() throws Exception {
		sdk.account("dave", "secret1", true);
		LoginActivity login = sdk.openLogin();
		// A remembered account shows a dialog as soon as login opens; the test clicks its view 110
		// before asking to change the password.
		Dialog autoLogin = ShadowDialog.getLatestDialog();
		assertTrue(autoLogin.isShowing());
		autoLogin.findViewById(110).performClick();
		click(login, PayController.ID_CHANGE_PASSWORD);
		waitFor(() -> !sdk.game.events.isEmpty());

		// The new password is read from SdkConfig.selectedPayInfo; afterwards only it, not
		// secret1, is accepted.
		String password = SdkConfig.selectedPayInfo.password;
		assertEquals("密码已修改为：" + password, ShadowToast.getTextOfLatestToast());
		assertEquals(0, ApiClient.getInstance(app()).login("dave", password, 1).resultCode);
		assertNotEquals(0, ApiClient.getInstance(app()).login("dave", "secret1", 1).resultCode);
	}

	@Test
	public void rememberedAccountLogsInByItselfAfterThreeSeconds() throws Exception {
		sdk.account("erin", "secret1", true);
		sdk.openLogin();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Moving the clock three seconds lets the login happen with no click at all.
		idleFor(3000);
		waitFor(() -> !sdk.game.events.isEmpty());
		assertEquals("erin", sdk.game.events.get(0)[2]);
	}
}
