package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvolia.kvm.engine.scene.Sprite;
import com.solnonia.ai.PlayerAi;
import com.solnonia.connection.MapScene;
import com.solnonia.realm.RealmScreen;
import com.solnonia.session.MessageBox;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * P3, the realm zone: on a locked map a walk into the focus zone opens the realm's rules
 * (RealmScreen); 返回 closes them and sends nothing; with the world map open (the gate picked
 * there), the walk of a script step into the zone opens them again, and 进入幻境 sends the move
 * (1842) and the item use (1804) of the picked place; on the map unlocked, the zone stops the walk
 * and opens the stage cards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RealmTest {
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "realm-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	@Test
	public void realmRulesEnterAndStageCards() throws Exception {
		assertTrue(host.startToMapFirst(GameHost.resource("/start/realm.txt")));
		MessageBox rules = (MessageBox) MapJobs.field(RealmScreen.class, "panel").get(MapScene.realmScreen);
		PlayerAi me = MapScene.mapControl;
		Sprite zone = MapScene.mapInfo.getFocused();
		MapJobs.tap(host, zone);
		assertTrue(host.pumpUntil(5000, rules::isVisible));
		host.pump(300);
		host.shot("realm-rules");
		String shown = Labels.of(rules);
		assertTrue(shown, shown.contains("击杀对方掠夺对方资源") && shown.contains("进入幻境") && shown.contains("返回"));
		MapJobs.tap(host, rules, "返回");
		assertTrue(host.pumpUntil(2000, () -> !rules.isVisible()));
		host.tap(100, 240);
		assertTrue(host.pumpUntil(5000, () -> me.getX() < 640 && !me.isMoving()));
		assertEquals(0, host.requests(1842) + host.requests(1804));

		MapJobs.tap(host, MapScene.uiManager.findWidget(205));
		assertTrue(host.pumpUntil(5000, () -> MapScene.connection.isVisible() && rules.isVisible()));
		assertEquals(1201, MapScene.connection.selectedId);
		host.pump(300);
		MapJobs.tap(host, rules, "进入幻境");
		assertTrue(host.awaitRequest(1804, 3000));
		assertTrue(CorpsTest.sent(host, 1842, 9));
		assertTrue(CorpsTest.sent(host, 1804, 8));
		assertTrue(host.pumpUntil(5000, () -> MapScene.npcManager.isVisible()));
		assertTrue(me.getX() >= 640 && me.getX() < zone.getX());
		host.pump(300);
		host.shot("realm-stage-cards");
	}
}
