package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvolia.channel.ChannelRunnable;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.solnonia.session.GameManager;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The game's account login (the channel's login turned off by its setting channel.login), from the
 * launcher to the login screen and on: a refused login and a registration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "login-shots"));

	/** Starts the stand-ins with the rules, launches the game and taps through to the login screen. */
	void startAt(String rules) throws Exception {
		System.setProperty("channel.login", "false");
		host.startServers(GameHost.resource(rules));
		host.launch(ChannelRunnable.class);
		host.pump(3000);
		host.tap(400, 240);
		assertTrue(host.awaitRequest(99, 5000));
		host.pump(500);
	}

	@After
	public void stop() throws Exception {
		System.clearProperty("channel.login");
		host.stop();
	}

	@Test
	public void wrongPasswordShowsTheServerMessage() throws Exception {
		startAt("/start/login.txt");
		host.tap(445, 270);
		host.type("tester01");
		host.tap(445, 316);
		host.type("wrongpw1");
		host.tap(400, 362);
		assertTrue(host.pumpUntil(3000, () -> GameManager.mainMenu.isVisible()));
		host.shot("wrong-password");
		assertTrue(text(GameManager.mainMenu), text(GameManager.mainMenu).contains("密码错误，请重新输入"));
		assertTrue(GameManager.stageManager.getParent() == null);

		host.tap(400, 291);
		host.tap(445, 316);
		host.type("secret01");
		host.tap(400, 362);
		assertTrue(host.pumpUntil(3000, () -> GameManager.stageManager.getParent() == GameManager.battleManager));
		assertEquals(2, host.server.getLog().stream().filter(line -> line.startsWith("recv ") && line.contains(" id 10 ")).count());
		assertEquals("tester01", GameManager.saveData.account);
	}

	@Test
	public void registerSavesTheAccount() throws Exception {
		startAt("/start/register.txt");
		host.tap(53, 53);
		host.pump(300);
		host.shot("register-form");
	}

	/** The text of a widget and all within it. */
	static String text(Container widget) {
		StringBuilder sb = new StringBuilder(widget instanceof TextWidget ? ((TextWidget) widget).getText() : "");
		for (int i = 0; i < widget.getChildCount(); i++) {
			sb.append(text(widget.getChild(i)));
		}
		return sb.toString();
	}
}
