package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solnonia.connection.MapScene;
import com.solnonia.idle.DungeonScreen;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The dungeon from an NPC's menu (command 1004, the menu pushed): its info (1841), a difficulty
 * not yet won refused and the first chosen, a loot line (1845, pushed), entering (1842) and its
 * map; then, from the menu again, its reset (1844, after a confirm), which asks for the info anew.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DungeonTest {
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "dungeon-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	/** A field that DungeonScreen keeps to itself: its chosen difficulty, its loot lines. */
	static Object field(DungeonScreen dungeon, String name) {
		try {
			Field field = DungeonScreen.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(dungeon);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void difficultyEnterLootAndReset() throws Exception {
		assertTrue(host.startToMap(GameHost.resource("/start/dungeon.txt")));
		host.server.push("send 1821 int 1 utf \"飞龙堡副本\" bool true utf \"前往\" int 1004 int 0");
		host.pump(500);
		host.tap(595, 146);
		assertTrue(host.awaitRequest(1841, 3000));
		DungeonScreen dungeon = MapScene.itemPanel;
		assertTrue(host.pumpUntil(3000, dungeon::isVisible));
		host.pump(300);
		host.shot("dungeon");
		host.tap(465, 355);
		assertTrue(host.pumpUntil(2000, () -> Toasts.shown().contains("一般难度尚未通关！")));
		host.tap(465, 306);
		assertEquals(0, field(dungeon, "difficulty"));
		host.server.push("send 1845 utf \"飞龙堡\" utf \"龙鳞\" int 2");
		assertTrue(host.pumpUntil(2000, () -> ((List<?>) field(dungeon, "messages")).size() == 1));
		host.shot("dungeon-loot");
		host.tap(702, 424);
		assertTrue(host.awaitRequest(1842, 3000));
		assertTrue(CorpsTest.sent(host, 1842, 13));
		assertTrue(host.pumpUntil(5000, () -> MapScene.getMapId() == 6001 && !dungeon.isVisible()));
		host.pump(500);
		host.server.push("send 1821 int 1 utf \"飞龙堡副本\" bool true utf \"前往\" int 1004 int 0");
		host.pump(500);
		host.tap(595, 146);
		assertTrue(host.pumpUntil(3000, () -> host.requests(1841) == 2 && dungeon.isVisible()));
		host.pump(300);
		host.shot("dungeon-done");
		host.tap(457, 424);
		host.tap(320, 242);
		assertTrue(host.awaitRequest(1844, 3000));
		assertTrue(CorpsTest.sent(host, 1844, 4));
		assertTrue(host.pumpUntil(3000, () -> Toasts.shown().contains("副本已重置") && host.requests(1841) == 3));

		// a dungeon of two monsters: a touch on the empty third place leaves the game running
		host.server.push("send 1841 utf \"飞龙堡\" int 2 int 101 int 2482 int 102 int 2482"
				+ "\n\tint 2 int 0 int 3 int 10 int 0 int 2 bool true int 0 bool false int 1 int 0"
				+ "\n\tint 0 int 0 int 3 bool false bool false");
		assertTrue(host.pumpUntil(3000, () -> ((int[]) field(dungeon, "rewardIds")).length == 2));
		host.pump(300);
		host.tap(85, 393);
		host.pump(300);
		assertTrue(host.screen.drawer.isAlive());
	}
}
