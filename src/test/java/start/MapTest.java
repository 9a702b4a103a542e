package start;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvolia.channel.ChannelRunnable;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.solvario.ui.PayController;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {

	@Test
	public void loginReachesTheMap() throws Exception {
		GameHost host = new GameHost(new File("/tmp/pm/shots"));
		host.startServers(GameHost.resource("/start/map.txt"));
		try {
			host.launch(ChannelRunnable.class);
			host.pump(3000);
			host.tap(400, 240);
			assertTrue(host.awaitRequest(99, 5000));
			Activity login = host.startNext(5000);
			login.findViewById(PayController.ID_QUICK_LOGIN).performClick();
			host.pump(2000);
			host.shot("m1");
			host.tap(235, 205);
			assertTrue(host.awaitRequest(7801, 5000));
			host.pump(1000);
			host.shot("m2");
			host.tap(205, 200);
			host.tap(400, 436);
			assertTrue(host.awaitRequest(7802, 5000));
			host.pump(3000);
			host.shot("m3");
		} finally {
			host.stop();
		}
	}
}
