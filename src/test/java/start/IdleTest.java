package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvolia.kvm.engine.widget.TextField;
import com.solnonia.connection.MapScene;
import com.solnonia.data.Actor;
import com.solnonia.idle.IdleBattleScreen;
import com.solnonia.idle.IdleScene;
import com.solnonia.ui.base.BaseComponent;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The stage cards that the map (1800) names, shown by a script's step (1805, pushed): idling on a
 * stage without stars refused; idling on stage 2001 (1600) opens the idle battle, where a cleared
 * count shows the count in use again, no rounds are refused and two start it (1601); a round comes in (1602), finish at once (1603) and cancel
 * (1604), whose answer leads back to the cards; then stage 2001 entered (1804) and its map loaded,
 * after which no stamina is left to enter it again; the return-to-city button, in its third
 * state there, goes straight back to the city (1804).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdleTest {
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "idle-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	@Test
	public void stageCardsIdleBattleAndEntry() throws Exception {
		assertTrue(host.startToMapFirst(GameHost.resource("/start/idle.txt")));
		host.server.push("send 1805 int 0 utf \"\" byte 0 byte -1 int 2001 byte -1");
		IdleScene cards = MapScene.npcManager;
		assertTrue(host.pumpUntil(3000, cards::isVisible));
		host.pump(300);
		host.shot("idle-cards");
		host.tap(307, 398);
		assertTrue(host.pumpUntil(2000, () -> Toasts.shown().contains("此关卡尚未通关，无法挂机！")));
		assertEquals(0, host.requests(1600));

		host.tap(131, 398);
		assertTrue(host.awaitRequest(1600, 3000));
		assertTrue(CorpsTest.sent(host, 1600, 12));
		IdleBattleScreen idle = IdleScene.controller;
		assertTrue(host.pumpUntil(5000, () -> idle.isVisible() && GameHost.text(idle).contains("掉落：银币、铁剑")));
		assertTrue(GameHost.text(idle).contains("00时09分"));
		host.shot("idle-setup");
		// the count field cleared shows the count in use again
		TextField count = (TextField) Ui.field(idle, "numberInput");
		String rounds = count.getText();
		Ui.tap(host, count);
		host.type("");
		host.pump(300);
		assertEquals(rounds, count.getText());
		for (int i = 0; i < 3; i++) {
			host.tap(505, 120);
		}
		host.tap(600, 378);
		assertTrue(host.pumpUntil(2000, () -> Toasts.shown().contains("挂机数不能为0！")));
		assertEquals(0, host.requests(1601));
		host.tap(685, 120);
		host.tap(685, 120);
		host.tap(600, 378);
		assertTrue(host.awaitRequest(1601, 3000));
		assertTrue(CorpsTest.sent(host, 1601, 8));
		assertTrue(host.pumpUntil(2000, () -> GameHost.text(idle).contains("0/2")));

		host.server.push("send 1602 int 1 int 1 bool true int 100 int 20 int 0 byte 1 utf \"铁剑\" byte 1 int -1");
		assertTrue(host.pumpUntil(2000, () -> GameHost.text(idle).contains("第一轮战斗") && GameHost.text(idle).contains("1/2")));
		host.shot("idle-running");
		host.tap(680, 378);
		host.tap(320, 242);
		assertTrue(host.awaitRequest(1603, 3000));
		assertTrue(host.pumpUntil(2000, () -> Actor.getInstance().mp == 40));

		host.tap(530, 378);
		host.tap(320, 272);
		assertTrue(host.awaitRequest(1604, 3000));
		host.pump(500);
		host.tap(320, 272);
		assertTrue(host.pumpUntil(2000, cards::isVisible));
		host.tap(130, 320);
		host.tap(130, 320);
		assertTrue(host.awaitRequest(1804, 3000));
		assertTrue(CorpsTest.sent(host, 1804, 8));
		assertTrue(host.pumpUntil(5000, () -> MapScene.getMapId() == 2001 && Actor.getInstance().stamina == 0));
		host.pump(500);
		host.server.push("send 1805 int 0 utf \"\" byte 0 byte -1 int 2001 byte -1");
		assertTrue(host.pumpUntil(3000, cards::isVisible));
		host.tap(130, 320);
		assertTrue(host.pumpUntil(2000, () -> Toasts.shown().contains("体力不足，无法进入地图！")));
		assertEquals(1, host.requests(1804));

		// the cards and the idle battle closed at their corner, where the return-to-city button
		// then takes the tap in its third state
		BaseComponent back = MapScene.uiManager.findWidget(205);
		MapJobs.tap(host, back);
		assertTrue(host.pumpUntil(2000, () -> !cards.isVisible()));
		MapJobs.tap(host, back);
		assertTrue(host.pumpUntil(2000, () -> !idle.isVisible()));
		assertEquals(2, MapScene.uiManager.returnCityButton.state);
		MapJobs.tap(host, back);
		assertTrue(host.pumpUntil(5000, () -> host.requests(1804) == 2 && MapScene.getMapId() == 1001));
		assertTrue(CorpsTest.sent(host, 1804, 8));
		assertEquals(0, MapScene.uiManager.returnCityButton.state);
	}
}
