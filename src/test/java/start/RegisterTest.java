/*
 * Sets channel.login to false before startup so the game's own account login is used. It then
 * fills three boxes by taps and typed text and submits. The checks are: exactly one request 1
 * sent, the account and password saved, the summary on the main menu, and a later tap that moves
 * the stage manager under the battle manager.
 */
package start;

import static org.junit.Assert.assertEquals;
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
 * Registering in the game's account login (the channel's login turned off by its setting
 * channel.login): the server takes the new account, the game saves it, shows its summary and then
 * the server list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest {
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "login-shots"));

	@After
	public void stop() throws Exception {
		// Cleared so the setting does not carry into later tests run in the same process.
		System.clearProperty("channel.login");
		host.stop();
	}

	@Test
	public void registerSavesTheAccount() throws Exception {
		// Set before startToLogin, so it is already in place when the login screen opens.
		System.setProperty("channel.login", "false");
		assertTrue(host.startToLogin(GameHost.resource("/start/register.txt")));
		host.tap(53, 53);
		host.tap(455, 172);
		host.type("newuser1");
		host.tap(455, 222);
		host.type("secret01");
		host.tap(455, 272);
		// The third box gets the same text as the second, and the tap at 436 sends the form.
		host.type("secret01");
		host.tap(400, 436);
		assertTrue(host.pumpUntil(3000, () -> GameManager.mainMenu.isVisible()));
		host.shot("registered");
		assertEquals(1, host.requests(1));
		assertEquals("newuser1", GameManager.saveData.account);
		assertEquals("secret01", GameManager.saveData.password);
		String shown = GameHost.text(GameManager.mainMenu);
		assertTrue(shown, shown.contains("帐号：newuser1"));

		host.tap(400, 313);
		assertTrue(host.pumpUntil(3000, () -> GameManager.stageManager.getParent() == GameManager.battleManager));
	}
}
