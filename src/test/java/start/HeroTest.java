/*
 * Plays a scripted session against the host's fake server and checks the hero info screens step by
 * step. Each step taps a screen position, waits for the request code that the tap should send,
 * then pumps frames so the reply is drawn before the check. Checks read the game's static state
 * (MapScene panels, the Actor singleton, ResourceStore sprites) or private fields through
 * BattleTest.field. The steps share one running game, so their order matters: each later step
 * starts from the screen the previous one left.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.solnonia.connection.MapScene;
import com.solnonia.data.Actor;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Hero info from side-menu entry 151 (battle2.GeneralScreen): the player's info (7805) with the
 * highlights of its nobility and recruit buttons, companions
 * (8031), titles (7825, 7826, a new one pushed 7827), nobility (7603), the generals (8024, 8017),
 * a general dismissed (8016), refused for the main one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeroTest {
	/**
	 * A new host per test instance; its screenshots go to a hero-shots folder under the system
	 * temp directory.
	 */
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "hero-shots"));

	@After
	public void stop() throws Exception {
		// JUnit runs this after the test whether it passed or failed.
		host.stop();
	}

	@Test
	public void heroInfo() throws Exception {
		assertTrue(host.startToMap(GameHost.resource("/start/hero.txt")));
		// The login and unlock scripts are pushed before any tap, and the pump lets them be
		// handled first.
		host.server.push(FormationTest.LOGIN + FormationTest.UNLOCK);
		host.pump(500);
		host.tap(680, 445);
		assertTrue(host.awaitRequest(7805, 3000));
		host.pump(500);
		host.shot("info");
		assertTrue(MapScene.playerPanel.isVisible());
		// Sprite 10001's children 202 and 209 hold the level and the nobility title shown.
		assertEquals("12", GameHost.text(ResourceStore.getSprite(10001).findChild(202)));
		assertEquals("男爵", GameHost.text(ResourceStore.getSprite(10001).findChild(209)));
		// the highlights over 爵位 and 招募 draw their buttons' image
		assertNotNull(((ImageWidget) BattleTest.field(MapScene.playerPanel, "trainEffect")).getImage());
		assertNotNull(((ImageWidget) BattleTest.field(MapScene.playerPanel, "breakEffect")).getImage());

		host.tap(620, 378);
		assertTrue(host.awaitRequest(8031, 3000));
		host.pump(500);
		host.shot("companions");
		Container companions = (Container) BattleTest.field(MapScene.playerPanel, "companionList");
		assertEquals(2, ((List) BattleTest.field(companions, "entries")).size());
		host.tap(620, 378);
		host.pump(300);

		host.tap(208, 274);
		assertTrue(host.awaitRequest(7825, 3000));
		host.pump(500);
		host.shot("titles");
		host.tap(628, 128);
		assertTrue(host.awaitRequest(7826, 3000));
		host.pump(500);
		assertEquals(3, Actor.getInstance().titleId);
		// The pushed 7827 arrives without a request, so the test polls until titleId changes
		// instead of waiting a fixed time.
		host.server.push("send 7827 int 4");
		assertTrue(host.pumpUntil(3000, () -> Actor.getInstance().titleId == 4));
		host.tap(100, 420);
		host.pump(300);

		host.tap(380, 350);
		host.pump(500);
		host.shot("nobility");
		assertTrue(MapScene.roleList.isVisible());
		host.tap(400, 425);
		assertTrue(host.awaitRequest(7603, 3000));
		host.pump(500);
		assertEquals(1, Actor.getInstance().nobility);
		host.tap(740, 50);
		host.pump(300);

		host.tap(365, 28);
		assertTrue(host.awaitRequest(8024, 3000));
		assertTrue(host.awaitRequest(8017, 3000));
		host.pump(500);
		host.shot("battle");
		assertEquals("880", GameHost.text(ResourceStore.getSprite(10002).findChild(67)));
		host.tap(437, 277);
		host.pump(300);
		// The first dismiss tap comes while the main general is shown, so no 8016 may be sent yet.
		assertEquals(0, host.requests(8016));
		host.tap(71, 150);
		// Tapping another general asks for 8017 again, which brings the count to 2.
		assertTrue(host.pumpUntil(3000, () -> host.requests(8017) == 2));
		host.pump(500);
		host.tap(437, 277);
		host.pump(300);
		host.shot("dismiss");
		host.tap(320, 271);
		assertTrue(host.awaitRequest(8016, 3000));
		host.pump(500);
		// After the dismissal, one general is left in the list.
		assertEquals(1, ((Container) BattleTest.field(MapScene.playerPanel, "generalList")).getChildCount());
	}
}
