package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvolia.kvm.engine.widget.Container;
import com.solnonia.connection.MapScene;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Faction choice: with the factions open (7816) the faction page shows on entering the map; a
 * touch marks a faction, a touch on the mark joins it (7818), and the reply closes the page. The
 * corps stays closed (the last flag of 7816 unset), so an NPC's corps command only says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CampTest {
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "camp-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	@Test
	public void joinAFaction() throws Exception {
		assertTrue(host.startToMapFirst(GameHost.resource("/start/camp.txt")));
		assertTrue(MapScene.campPage.isVisible());
		Container temple = MapScene.campPage.getChild(0).findChild(8);
		host.tap(285, 250);
		assertEquals(1, temple.getChildCount());
		assertEquals(0, host.requests(7818));
		host.shot("camp-chosen");
		host.tap(285, 250);
		assertTrue(host.awaitRequest(7818, 3000));
		assertTrue(CorpsTest.sent(host, 7818, 1));
		assertTrue(host.pumpUntil(3000, () -> !MapScene.campPage.isVisible()));
		assertTrue(Toasts.shown().contains("加入圣殿阵营成功"));
		assertEquals(0, temple.getChildCount());

		host.server.push("send 1821 int 1 utf \"军团城市\" bool true utf \"前往\" int 300 int 0");
		host.pump(500);
		host.tap(595, 146);
		assertTrue(host.pumpUntil(2000, () -> Toasts.shown().contains("你还没有开启军团")));
		assertFalse(MapScene.uiRoot.isVisible());
		assertEquals(0, host.requests(2804));
	}
}
