package start;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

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

import cn.solvario.ui.PayController;

/**
 * S1 on a display too small for a whole row of server cells (480 by 320): the game warns, goes
 * on when told to, and its server list still shows the server, which logs in when picked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi", shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmallDisplayTest {
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "small-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	@Test
	public void smallDisplayStillListsTheServers() throws Exception {
		host.startServers(GameHost.resource("/start/sdk.txt"));
		host.launch(ChannelRunnable.class);
		host.pump(3000);
		host.tap(240, 160);
		assertTrue(host.pumpUntil(2000, () -> ShadowDialog.getLatestDialog() != null));
		host.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		host.startNext(5000).findViewById(PayController.ID_QUICK_LOGIN).performClick();
		assertTrue(host.pumpUntil(10000, () -> host.top() == host.activity && GameManager.stageManager.getParent() == GameManager.battleManager));
		host.tap(150, 150);
		assertTrue(host.awaitRequest(2, 5000));
	}
}
