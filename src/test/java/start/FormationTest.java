/*
 * Reaches the formation through a fight's result screen and checks it both locked and unlocked,
 * each change waiting for its request and then reading the panel's text. LOGIN and UNLOCK are
 * shared with EquipTest, so their contents must fit both scripts. The order matters: the fight
 * must reach its result before the prize button exists, and UNLOCK must be pushed between the two
 * taps on it, so the same tap can be seen refused and then accepted.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solnonia.connection.MapScene;
import com.solnonia.data.Title;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The formation (battle2.BattleScene) from command 100, here the prize button of a fight's result:
 * refused while locked, then, once the server has unlocked it, its data (8080), a troop dragged to
 * the middle (8082) and back (8081), a skill picked (7815).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormationTest {
	/** The login's tables, tips, bag tabs (equipment 10001, items 10002) and grades (8053). */
	static final String LOGIN = "send 8053 byte 0 byte 0 byte 0 utf \"前军：冲锋在前\" utf \"中军：攻守兼备\" utf \"后军：远程支援\"\n"
			+ "bool false bool false long 1000 byte 2 int 10001 utf 装备 byte 1 int 10002 utf 道具 byte 2\n"
			+ "bool true long 0 long 0\n"
			+ "byte 3 byte 1 utf 男爵 int 0 int 100 byte 3 byte 3 int 10 short 50 short 10 short 10 short 5 short 100 short 100 byte 1\n"
			+ "byte 2 utf 子爵 int 100 int 300 byte 4 byte 4 int 20 short 100 short 20 short 20 short 10 short 200 short 200 byte 2\n"
			+ "byte 3 utf 伯爵 int 300 int 600 byte 5 byte 5 int 30 short 150 short 30 short 30 short 15 short 300 short 300 byte 3\n";
	/** The formation unlocked (7816: flag G). */
	static final String UNLOCK = "send 7816 bool false bool false bool false bool false bool true bool false bool false bool false bool false bool false\n"
			+ "bool false bool false bool false bool false bool false bool false bool false bool false bool false bool false\n";

	/**
	 * A fresh host per instance, with screenshots under the system temp folder.
	 */
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "formation-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	@Test
	public void formation() throws Exception {
		assertTrue(host.startToMap(GameHost.resource("/start/formation.txt")));
		host.server.push(LOGIN + BattleTest.FIELD);
		// The pushed field data renames the map layer, which marks the login and the field as
		// handled.
		assertTrue(host.pumpUntil(5000, () -> "野狼谷".equals(MapScene.mapLayer.getName())));
		host.pump(500);
		host.tap(700, 240);
		assertTrue(host.awaitRequest(1901, 5000));
		// The playback controller is read by reflection from the input panel and polled through
		// BattleTest.step.
		Object result = BattleTest.field(MapScene.inputPanel, "playbackController");
		// Up to ten seconds for the fight's playback to reach step 10, after which the result's
		// button is tapped.
		assertTrue(host.pumpUntil(10000, () -> BattleTest.step(result) == 10));
		host.shot("result");
		host.tap(400, 430);
		host.pump(500);
		host.shot("locked");
		// While locked, the tap sends no 8080.
		assertEquals(0, host.requests(8080));
		// The same button is tapped again after the unlock, so any difference comes only from the
		// pushed flags.
		host.server.push(UNLOCK);
		host.pump(500);
		host.tap(400, 430);
		assertTrue(host.awaitRequest(8080, 3000));
		host.pump(800);
		host.shot("formation");
		assertTrue(MapScene.battlePanel.isVisible());
		// The count text goes from 1/3 to 2/3 when the troop is placed and back to 1/3 when it is
		// withdrawn.
		assertTrue(GameHost.text(MapScene.battlePanel).contains("1/3"));
		host.drag(184, 143, 403, 183);
		assertTrue(host.awaitRequest(8082, 3000));
		host.pump(800);
		host.shot("placed");
		assertTrue(GameHost.text(MapScene.battlePanel).contains("2/3"));
		// The withdraw drag starts near, not exactly on, where the placing drag ended, and still
		// picks the troop up.
		host.drag(398, 178, 184, 143);
		assertTrue(host.awaitRequest(8081, 3000));
		host.pump(800);
		host.shot("withdrawn");
		assertTrue(GameHost.text(MapScene.battlePanel).contains("1/3"));
		host.tap(655, 290);
		host.pump(300);
		host.shot("skill");
		host.tap(400, 271);
		assertTrue(host.awaitRequest(7815, 3000));
		host.pump(500);
		// The skill pick's reply leaves Title.maxCount at 2.
		assertEquals(2, Title.maxCount);
	}
}
