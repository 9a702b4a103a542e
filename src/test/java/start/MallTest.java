package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

/**
 * The mall from toolbar entry 100: a tab's items from its reply (8803) over two pages, a purchase
 * with a count (8805) that puts the item in the bag and, with the balances the server then sends
 * (8601), shows the gold left; a price above the balance refused without a request; another tab.
 */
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
	public void buyInTheMall() throws Exception {
		assertTrue(host.startToMap(GameHost.resource("/start/mall.txt")));
		host.server.push("send 8601 bool true byte 3 byte 1 long 500 byte 2 long 0 byte 3 long 100");
		host.tap(455, 15);
		host.tap(242, 40);
		assertTrue(host.awaitRequest(8803, 3000));
		assertTrue(host.pumpUntil(3000, () -> GameHost.text(MapScene.shopScreen).contains("小还丹")));
		host.shot("mall");

		host.tap(168, 186);
		host.tap(437, 292);
		host.tap(400, 343);
		assertTrue(host.awaitRequest(8805, 3000));
		assertTrue(host.pumpUntil(3000, () -> Toasts.shown().contains("购买了2个小还丹")));
		assertTrue(host.pumpUntil(3000, () -> GameHost.text(MapScene.shopScreen).contains("金币:60")));
		assertEquals(60, Actor.getInstance().refund);
		assertNotNull(Actor.getInstance().itemStore.getItem(7001L));
		host.shot("mall-bought");

		host.drag(600, 250, 100, 250);
		host.pump(800);
		host.tap(168, 186);
		host.tap(400, 343);
		assertTrue(host.pumpUntil(3000, () -> Toasts.shown().contains("没有足够的金币购买本商品！")));
		assertEquals(1, host.requests(8805));

		host.tap(305, 34);
		assertTrue(host.pumpUntil(3000, () -> host.requests(8803) == 2 && GameHost.text(MapScene.shopScreen).contains("坐骑蛋")));
		host.shot("mall-tab-2");
	}
}
