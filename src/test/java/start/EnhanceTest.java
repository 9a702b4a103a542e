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

/**
 * Equipment enhance, opened by command 9101 from the activity list (1821) once the server has
 * unlocked it (7816): the generals (8024) and their equipment (8014); an enhance past the hero's
 * level refused, an enhance (8007), a second one refused while it cools down, the cooldown cleared
 * (8023); a reroll (8018) and its result put in place (8021), the batch reroll refused without VIP,
 * a directed reroll (8019) with its results listed to pick from, the weapon's skill reroll refused
 * for a ring, then rerolled (8020) and kept (8022); a transfer previewed (8036) and confirmed (8008).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnhanceTest {
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "items-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	boolean toast(String text) {
		return host.pumpUntil(3000, () -> Toasts.shown().contains(text));
	}

	@Test
	public void enhanceRerollAndTransfer() throws Exception {
		assertTrue(host.startToMap(GameHost.resource("/start/enhance.txt")));
		host.server.push("send 7816 bool false bool true bool false bool false bool false bool false bool false bool false bool false bool false"
				+ " bool false bool false bool false bool false bool false bool false bool false bool false bool false bool false\n"
				+ "send 1821 int 1 utf \"强化\" bool true utf \"前往\" int 9101 int 1 utf \"强化装备\"");
		host.pump(800);
		host.tap(595, 146);
		assertTrue(host.awaitRequest(8024, 3000));
		assertTrue(host.awaitRequest(8014, 3000));
		host.pump(500);
		assertTrue(MapScene.buildingPanel.isVisible());

		host.tap(228, 176);
		host.tap(405, 433);
		assertTrue(toast("装备的强化等级不能超过主将的等级！"));
		host.tap(228, 95);
		host.tap(405, 433);
		assertTrue(toast("强化成功！一共消耗了100银币"));
		assertTrue(GameHost.text(MapScene.buildingPanel).contains("150银币"));
		host.shot("enhanced");
		host.tap(228, 257);
		host.tap(405, 433);
		assertTrue(toast("耐心等待过冷却时间过后操作！"));
		assertEquals(1, host.requests(8007));
		host.tap(705, 433);
		host.pump(300);
		host.tap(320, 241);
		assertTrue(host.awaitRequest(8023, 3000));
		assertTrue(toast("清除冷却时间成功！扣除1金币"));

		host.tap(552, 64);
		host.pump(300);
		host.tap(550, 443);
		assertTrue(toast("淬洗成功，消耗40银币！"));
		assertTrue(GameHost.text(MapScene.buildingPanel).contains("物攻：15(20)"));
		host.shot("rerolled");
		host.tap(438, 443);
		assertTrue(host.awaitRequest(8021, 3000));
		assertTrue(toast("替换成功！"));
		host.tap(600, 403);
		host.tap(550, 443);
		assertTrue(toast("请充值VIP后再使用"));
		assertEquals(0, host.requests(8019));
		host.tap(600, 358);
		host.tap(550, 443);
		assertTrue(toast("淬洗成功，消耗40金币！"));
		host.pump(300);
		host.shot("records");
		host.tap(400, 238);
		host.tap(355, 325);
		assertTrue(GameHost.text(MapScene.buildingPanel).contains("物攻：18(20)"));
		host.tap(345, 401);
		host.tap(550, 443);
		assertTrue(toast("不是主武器！"));
		assertEquals(0, host.requests(8020));
		host.tap(228, 95);
		host.tap(550, 443);
		assertTrue(host.awaitRequest(8020, 3000));
		host.pump(500);
		host.shot("skill");
		host.tap(365, 270);
		assertTrue(host.awaitRequest(8022, 3000));
		assertTrue(host.pumpUntil(3000, () -> GameHost.text(MapScene.buildingPanel).contains("横扫")));

		host.tap(680, 64);
		host.pump(300);
		host.tap(228, 176);
		host.tap(228, 95);
		host.tap(448, 418);
		assertTrue(host.awaitRequest(8036, 3000));
		host.pump(500);
		host.shot("transfer");
		host.tap(365, 293);
		assertTrue(host.awaitRequest(8008, 3000));
		assertTrue(host.pumpUntil(3000, () -> Actor.getInstance().itemStore.getItem(9102L).level == 0));
		assertEquals(1, Actor.getInstance().itemStore.getItem(9101L).level);
	}
}
