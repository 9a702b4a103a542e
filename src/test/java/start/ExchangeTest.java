package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solnonia.connection.MapScene;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Gold to silver (exchange.ExchangePage, from the activity list's go, command 1005): the day's
 * state (8701); one exchange refused without gold, then sent (8702); a batch priced (8703),
 * confirmed and sent; the batch refused once fewer than ten are left; one refused once none are
 * left, when the count's text leads to the recharge page instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExchangeTest {
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "exchange-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	String tap(int x, int y) throws Exception {
		host.tap(x, y);
		host.pump(400);
		return Toasts.shown();
	}

	@Test
	public void goldToSilverOneAndBatch() throws Exception {
		assertTrue(host.startToMap(GameHost.resource("/start/exchange.txt")));
		host.server.push(GameHost.resource("/start/login-data.txt")
				+ "send 1821 int 1 utf 金币兑换 bool true utf 前往 int 1005 int 1 utf 用金币兑换银币\n");
		host.pump(800);
		tap(595, 145);
		assertEquals(1, host.requests(8701));
		assertTrue(MapScene.exchangePage.isVisible());
		assertTrue(GameHost.text(MapScene.exchangePage).contains("今天还能兑换次数12"));

		// One exchange: refused with no gold, sent once gold arrives (8601).
		assertTrue(tap(305, 250).contains("亲，攒点金币或礼券再来兑换吧！"));
		assertEquals(0, host.requests(8702));
		host.server.push("send 8601 bool true byte 3 byte 1 long 0 byte 2 long 0 byte 3 long 500\n");
		host.pump(300);
		assertTrue(tap(305, 250).contains("消耗10金币获得1000银币"));
		assertEquals(1, host.requests(8702));
		assertTrue(GameHost.text(MapScene.exchangePage).contains("今天还能兑换11"));

		// A batch of ten: priced, confirmed, sent.
		tap(495, 250);
		tap(305, 205);
		assertEquals(1, host.requests(8703));
		host.shot("batch-price");
		assertTrue(tap(325, 286).contains("消耗100金币获得10000银币"));
		assertEquals(2, host.requests(8702));

		// One left: no batch; the last one; then none.
		assertTrue(tap(495, 250).contains("您今日剩余的兑换次数不足以批量兑换了,请充值VIP"));
		assertEquals(1, host.requests(8703));
		tap(305, 250);
		assertEquals(3, host.requests(8702));
		assertTrue(GameHost.text(MapScene.exchangePage).contains("明日0点刷新次数"));
		assertTrue(tap(305, 250).contains("您今日的兑换次数已经用完,请充值VIP"));
		assertEquals(3, host.requests(8702));
		host.shot("used-up");
		tap(350, 355);
		assertFalse(MapScene.exchangePage.isVisible());
		assertEquals(1, host.requests(8401));
	}
}
