package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
 * Daily sign-in and the VIP gift (vip.VipGiftPage, from the activity list's go, command 1006):
 * the days (7813), signing in once (7812) as the sign-in state (7820) allows, the VIP gift taken
 * once, the salary from toolbar entry 106. Recharge rewards (button-bar entry 158): the levels
 * (8401) and a gift claimed once (8402). The online gift (8851) adds toolbar entry 102; claimed
 * from button-bar entry 159 when due (8852), and not before the next one is due.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RechargeTest {
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "recharge-shots"));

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
	public void signInRechargeAndOnlineGift() throws Exception {
		assertTrue(host.startToMap(GameHost.resource("/start/recharge.txt")));
		host.server.push(GameHost.resource("/start/login-data.txt")
				+ "send 7820 bool true bool true bool true byte 1 byte 1\n"
				+ "send 1821 int 1 utf 每日签到 bool true utf 前往 int 1006 int 1 utf 签到领取奖励\n");
		host.pump(800);
		tap(595, 145);
		assertEquals(1, host.requests(7813));
		assertTrue(MapScene.signInPanel.isVisible());
		assertEquals(9, MapScene.signInPanel.labels.size());

		// Signed in once; a second tap asks nothing.
		assertTrue(tap(293, 170).contains("签到成功"));
		assertEquals(1, host.requests(7812));
		host.shot("signed-in");
		tap(293, 170);
		assertEquals(1, host.requests(7812));

		// The VIP gift, then its "already taken" message.
		tap(499, 405);
		assertEquals(2, host.requests(7812));
		assertTrue(tap(499, 405).contains("您已经领取过了今日的VIP奖励"));
		assertEquals(2, host.requests(7812));
		tap(680, 70);
		assertFalse(MapScene.signInPanel.isVisible());

		// The online gift arrives: toolbar entry 102 slides in beside the salary's 106.
		host.server.push("send 8851 bool true utf 在线礼包 long 0 utf \"在线满10分钟可领取\"\n");
		host.pump(1000);
		assertNotNull(MapScene.uiManager.toolbar.findPriorityItem());
		assertTrue(tap(582, 40).contains("成功获得金钱俸禄:500"));
		assertEquals(3, host.requests(7812));

		// Recharge rewards from the button bar: the first level's gift claimed, then refused.
		tap(768, 448);
		host.pump(600);
		tap(760, 280);
		assertEquals(1, host.requests(8401));
		assertTrue(MapScene.rechargeScreen.isVisible());
		host.shot("recharge");
		tap(247, 361);
		assertEquals(1, host.requests(8402));
		assertTrue(Labels.of(MapScene.rechargeScreen).contains("已领取"));
		assertEquals("the gift's hint shown once", 2, Labels.of(MapScene.rechargeScreen).split("金币x100", -1).length);
		assertTrue(tap(247, 361).contains("已经领取该礼包！"));
		assertEquals(1, host.requests(8402));
		tap(680, 50);
		assertFalse(MapScene.rechargeScreen.isVisible());

		// The online gift from the button bar, due now; from entry 102 the next is not yet due.
		tap(760, 360);
		host.shot("online-gift");
		assertTrue(tap(400, 300).contains("在线礼包"));
		assertEquals(1, host.requests(8852));
		tap(412, 40);
		assertTrue(tap(400, 300).contains("00:00:05在线礼包"));
		assertEquals(1, host.requests(8852));
	}
}
