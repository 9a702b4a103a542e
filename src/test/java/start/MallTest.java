package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solnonia.connection.MapScene;
import com.solnonia.data.Actor;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MallTest {
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "items-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	@Test
	public void mall() throws Exception {
		assertTrue(host.startToMap(GameHost.resource("/start/mall.txt")));
		host.server.push("send 8601 bool true byte 3 byte 1 long 500 byte 2 long 0 byte 3 long 100");
		host.pump(300);
		host.tap(455, 15);
		host.pump(500);
		host.shot("mall-0");
		host.tap(242, 40);
		assertTrue(host.awaitRequest(8803, 3000));
		host.pump(800);
		host.shot("mall-1");
		host.tap(168, 186);
		host.pump(300);
		host.shot("mall-2");
		host.tap(437, 292);
		host.shot("mall-3");
		host.tap(400, 343);
		host.pump(800);
		host.shot("mall-4");
		host.drag(600, 250, 100, 250);
		host.pump(800);
		host.shot("mall-5");
		host.tap(168, 186);
		host.pump(300);
		host.shot("mall-6");
		host.tap(400, 343);
		host.pump(300);
		host.shot("mall-7");
		host.tap(305, 34);
		host.pump(800);
		host.shot("mall-8");
	}
}
