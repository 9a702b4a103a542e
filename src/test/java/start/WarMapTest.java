package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solnonia.connection.MapScene;
import com.solnonia.dialog.RankScreen;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Q3: the war maps. A war map's load (1800, map 8002) shows the rank side panel: its standings
 * (1863, 1864), its lists (1608, 1609), a kill asked from a list (1611) and the stronghold's
 * request (1610); the map that the kill list belongs to (map 0, MountState.current) shows the kill
 * list instead (1612) and a revenge from it (1607). Rules: src/test/resources/start/warmaps.txt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WarMapTest {
	/** The side buttons at the right (top, middle, bottom) and a list row's "击杀" at its left. */
	static final int BUTTON_X = 730, TOP = 122, MIDDLE = 177, BOTTOM = 232, ROW_X = 650, ROW_Y = 173;

	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "warmap-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	@Test
	public void rankPanelAndKillList() throws Exception {
		assertTrue(host.startToMap(GameHost.resource("/start/warmaps.txt")));
		assertFalse(MapScene.rankScreen.isVisible());

		// War map 8002: the rank side panel with the standings, then one of them changed.
		enter(8002);
		assertTrue(MapScene.rankScreen.isVisible());
		assertFalse(MapScene.tradePanel.isVisible());
		host.server.push("send 1863 utf 据点争夺 utf 圣殿:3 utf 条顿:2 utf 击杀:5 utf 被杀:1");
		host.server.push("send 1864 byte 3 utf 击杀:6");
		assertTrue(host.pumpUntil(3000, () -> "击杀:6".equals(standing("leftBottom"))));
		assertEquals("据点争夺", standing("title"));
		host.shot("war-standings");

		// Its lists (1608, then 1609 replacing it) and a kill asked from a row (1611).
		host.tap(BUTTON_X, TOP);
		assertTrue(host.awaitRequest(1608, 3000));
		host.pump(800);
		host.shot("war-garrison");
		host.tap(BUTTON_X, BOTTOM);
		assertTrue(host.awaitRequest(1609, 3000));
		host.pump(800);
		host.tap(ROW_X, ROW_Y);
		assertTrue(host.awaitRequest(1611, 3000));
		host.tap(BUTTON_X, MIDDLE);
		assertTrue(host.awaitRequest(1610, 3000));

		// Map 0, the kill list's: no rank panel, the kill list's button, its list and a revenge.
		enter(0);
		assertFalse(MapScene.rankScreen.isVisible());
		assertTrue(MapScene.tradePanel.isVisible());
		host.tap(BUTTON_X, TOP);
		assertTrue(host.awaitRequest(1612, 3000));
		host.pump(800);
		host.shot("war-kill-list");
		host.tap(ROW_X, ROW_Y);
		assertTrue(host.awaitRequest(1607, 3000));
	}

	/** The game server pushes the load of map mapId (its tiles those of map 1001). */
	void enter(int mapId) throws Exception {
		host.server.push("send 1800 bool false bool false bool false bool false int " + mapId
				+ " int 0 int 100 int 1001 short 600 short 400 byte 0 byte 0 byte 0 int -99");
		assertTrue(host.pumpUntil(5000, () -> MapScene.getMapId() == mapId));
		host.pump(1000);
	}

	/** A text of the rank panel's standings box. */
	static String standing(String name) {
		try {
			Field box = RankScreen.class.getDeclaredField("statsPanel");
			box.setAccessible(true);
			Object panel = box.get(MapScene.rankScreen);
			Field text = panel.getClass().getDeclaredField(name);
			text.setAccessible(true);
			return (String) text.get(panel);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
