package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solnonia.session.GameManager;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The game's account login (the channel's login turned off by its setting channel.login): a
 * refused login shows the server's message and leaves the player on the login screen; the next
 * try with the right password opens the server list.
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
	}
}
