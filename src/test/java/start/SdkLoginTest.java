package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.cyvolia.channel.ChannelRunnable;
import com.solnonia.session.GameManager;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.solvario.sdk.LoginActivity;
import cn.solvario.ui.PayController;

/**
 * The channel's own login (connectMode 1, the default): tap to start opens the SDK's login
 * screen instead of the game's; the account registered there comes back to the game (message
 * 20), which shows the server list and logs in on the server picked.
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
		Activity login = host.startNext(5000);
		assertTrue(login instanceof LoginActivity);
		((EditText) login.findViewById(PayController.ID_ACCOUNT)).setText("player7");
		((EditText) login.findViewById(PayController.ID_PASSWORD)).setText("secret7");
		login.findViewById(PayController.ID_REGISTER).performClick();
		assertTrue(host.pumpUntil(5000, () -> GameManager.stageManager.getParent() == GameManager.battleManager));
		host.shot("sdk-server-list");
		assertEquals("player7", GameManager.saveData.account);
		host.tap(235, 205);
		assertTrue(host.awaitRequest(2, 5000));
		assertTrue(host.awaitRequest(7801, 5000));
		assertTrue(host.sdk.getLog().stream().anyMatch(line -> line.startsWith("register")));
	}
}
