package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvolia.kvm.engine.scene.Scene;
import com.solnonia.ai.Npc;
import com.solnonia.ai.PlayerAi;
import com.solnonia.connection.MapScene;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * M1, walking on the map: a tap on open ground walks the player there, the position goes to the
 * server (1801), and the players it answers with show on the map with their names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapWalkTest {
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "map-walk-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	@Test
	public void tapWalksThereAndOthersShow() throws Exception {
		assertTrue(host.startToMap(GameHost.resource("/start/walk.txt")));
		PlayerAi me = MapScene.mapControl;
		Scene map = MapScene.mapLayer;
		int x = 500 + map.getCameraX();
		int y = 250 + map.getCameraY();
		host.tap(500, 250);
		assertTrue(host.pumpUntil(3000, () -> me.getX() == x && me.getY() == y));
		assertTrue(host.awaitRequest(1801, 8000));
		assertTrue(host.pumpUntil(2000, () -> map.getObjectLayer().findItem((byte) 1, 2001) != null));
		Npc other = (Npc) map.getObjectLayer().findItem((byte) 1, 2001);
		assertEquals("路人甲", other.name);
		assertEquals(7, other.level);
		assertEquals(700, other.getX());
		host.shot("walked");

		// after another one leaves, it is sent 50 px further down, past the map's bottom: it stops
		// 20 px above the bottom
		int bottom = map.getMapHeight();
		host.server.push("send 1801 byte 1 byte 1 long 2002 byte 2 byte 1 long 2001 short 700 short " + (bottom - 10) + " byte -1\n");
		assertTrue(host.pumpUntil(5000, () -> other.getY() > 450 && !other.isMoving()));
		assertEquals(bottom - 20, other.getY());
	}
}
