package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Process;

import com.solnonia.session.GameManager;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The game's account login (the channel's login turned off by its setting channel.login): a
 * refused login shows the server's message and leaves the player on the login screen; the next
 * try with the right password opens the server list. There the back key shows the game's exit
 * dialog: cancelled, the game goes on; confirmed, the game ends its Activity and its process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WrongPasswordTest {
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "login-shots"));

	@After
	public void stop() throws Exception {
		System.clearProperty("channel.login");
		host.stop();
	}

	@Test
	public void wrongPasswordShowsTheServerMessage() throws Exception {
		System.setProperty("channel.login", "false");
		assertTrue(host.startToLogin(GameHost.resource("/start/login.txt")));
		host.tap(445, 270);
		host.type("tester01");
		// a password shorter than six characters is refused here and nothing is sent
		host.tap(445, 316);
		host.type("pw1");
		host.tap(400, 362);
		assertTrue(GameHost.text(GameManager.mainMenu).contains("密码长度有误!"));
		assertEquals(0, host.requests(10));
		host.tap(400, 291);
		host.tap(445, 316);
		host.type("wrongpw1");
		host.tap(400, 362);
		assertTrue(host.pumpUntil(3000, () -> GameManager.mainMenu.isVisible()));
		host.shot("wrong-password");
		String shown = GameHost.text(GameManager.mainMenu);
		assertTrue(shown, shown.contains("密码错误，请重新输入"));
		assertNull(GameManager.stageManager.getParent());

		host.tap(400, 291);
		host.tap(445, 316);
		host.type("secret01");
		host.tap(400, 362);
		assertTrue(host.pumpUntil(3000, () -> GameManager.stageManager.getParent() == GameManager.battleManager));
		assertEquals(2, host.requests(10));
		assertEquals("tester01", GameManager.saveData.account);

		// the back key asks whether to leave the game: cancelled, the game goes on; confirmed, it ends
		host.back();
		assertTrue(host.pumpUntil(2000, () -> ShadowDialog.getLatestDialog() != null));
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		host.shot("exit");
		host.tap(exit.getButton(AlertDialog.BUTTON_NEGATIVE));
		assertFalse(exit.isShowing());
		host.pump(300);
		assertFalse(host.activity.isFinishing());
		host.back();
		assertTrue(host.pumpUntil(2000, () -> ShadowDialog.getLatestDialog() != exit));
		host.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(host.activity.isDestroyed());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
