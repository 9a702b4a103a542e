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
 * Entering the game: the role picked from the list enters (7802), the player's stats (1802) and
 * the map (1800, its tiles from the core data) load, and the map shows with the HUD built over it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "map-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	@Test
	public void loginReachesTheMap() throws Exception {
		assertTrue(host.startToMap(""));
		assertEquals(1, host.requests(7802));
		host.shot("map");
		assertEquals(1001L, Actor.getInstance().key);
		assertEquals(1001, MapScene.getMapId());
		assertEquals("新手村", MapScene.mapLayer.getName());
		assertEquals(100, Actor.getInstance().hp);
		assertEquals(230, MapScene.uiManager.battleOverlay.getWidth());
	}
}
