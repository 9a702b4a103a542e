package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.solnonia.connection.MapScene;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Hero info from side-menu entry 151 (battle2.GeneralScreen): the player's info (7805), the
 * generals (8024) and the first one's detail (8017).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeroTest {
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "hero-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	@Test
	public void heroInfo() throws Exception {
		assertTrue(host.startToMap(GameHost.resource("/start/hero.txt")));
		host.tap(680, 445);
		assertTrue(host.awaitRequest(7805, 3000));
		host.pump(500);
		host.shot("info");
		assertTrue(MapScene.playerPanel.isVisible());
		assertEquals("12", GameHost.text(ResourceStore.getSprite(10001).findChild(202)));
		host.tap(365, 28);
		assertTrue(host.awaitRequest(8024, 3000));
		assertTrue(host.awaitRequest(8017, 3000));
		host.pump(500);
		host.shot("battle");
		assertEquals("880", GameHost.text(ResourceStore.getSprite(10002).findChild(67)));
	}
}
