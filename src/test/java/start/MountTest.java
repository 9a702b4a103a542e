package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solnonia.connection.MapScene;
import com.solnonia.data.Actor;
import com.solnonia.ui.MountState;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The mount from toolbar entry 101 (spirit.MainScreen): shut while the player has no mount level
 * (1802), then its info (7604), gold and super training and feeding (7606) with their money
 * checks, riding (7608), the looks (7605) and a change of look (7607); the star chart (105)
 * stays shut as its gate keeps it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MountTest {
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "mount-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	/** Taps and lets the reply arrive; the toasts showing then. */
	String tap(int x, int y) throws Exception {
		host.tap(x, y);
		host.pump(400);
		return Toasts.shown();
	}

	@Test
	public void mountTrainingRidingAndLooks() throws Exception {
		assertTrue(host.startToMap(GameHost.resource("/start/mount.txt")));
		// The login's bag categories (8053), then the toolbar opened and entry 101 tapped.
		host.server.push(GameHost.resource("/start/login-data.txt"));
		host.tap(455, 15);
		host.pump(600);
		assertTrue(tap(327, 40).contains("你还没有开启圣灵"));
		assertEquals(0, host.requests(7604));

		// Entering again with mount level 1 opens it.
		host.server.push("send 1802 int 100 int 100 int 50 int 50 int 10 int 10 int 5 byte 1 int 0 utf \"\" short 1 short 0 bool false bool false\n"
				+ "send 1800 bool false bool false bool false bool false int 1001 int 0 int 100 int 1001 short 600 short 400 byte 0 byte 0 byte 0 int -99\n");
		host.pump(1500);
		tap(327, 40);
		assertEquals(1, host.requests(7604));
		assertTrue(MapScene.spiritScreen.isVisible());
		assertEquals("出战", MapScene.spiritScreen.statusLabel.getText());
		assertEquals(30, MapScene.spiritScreen.itemData.exp);
		assertTrue(GameHost.text(MapScene.spiritScreen).contains("力量:5"));
		host.shot("mount");

		// Gold training with no gold is refused; with gold (8601) it is sent, and so is super
		// training once its confirmation is answered.
		assertTrue(tap(310, 402).contains("你没有足够的金币!"));
		assertEquals(0, host.requests(7606));
		host.server.push("send 8601 bool true byte 3 byte 1 long 500 byte 2 long 0 byte 3 long 500\n");
		host.pump(300);
		assertTrue(tap(310, 402).contains("培养成功,获得经验10"));
		assertEquals(40, MapScene.spiritScreen.itemData.exp);
		tap(490, 402);
		host.shot("super-confirm");
		assertEquals(1, host.requests(7606));
		tap(320, 241);
		assertEquals(2, host.requests(7606));
		assertEquals(140, MapScene.spiritScreen.itemData.exp);

		// Feeding: 100 times costs 1000 silver, more than the 500 held; 10 times is sent.
		tap(130, 402);
		host.shot("feed");
		assertTrue(tap(495, 275).contains("您没有足够的银币!"));
		assertEquals(2, host.requests(7606));
		tap(495, 205);
		assertEquals(3, host.requests(7606));
		assertEquals(190, MapScene.spiritScreen.itemData.exp);
		assertEquals(2, MountState.mountLevel);
		tap(580, 140);

		// Riding, then the second look picked and confirmed.
		tap(670, 402);
		assertEquals(1, host.requests(7608));
		assertEquals("休息", MapScene.spiritScreen.statusLabel.getText());
		assertTrue(MountState.riding);
		tap(348, 337);
		assertEquals(1, host.requests(7605));
		assertEquals(3, MapScene.spiritScreen.cardList.size());
		tap(540, 182);
		host.shot("looks");
		tap(400, 410);
		assertEquals(1, host.requests(7607));
		assertEquals(5002, Actor.getInstance().styleId);

		// Closed; the star chart's gate shows its message and asks nothing.
		tap(760, 40);
		assertFalse(MapScene.spiritScreen.isVisible());
		assertTrue(tap(412, 40).contains("请升级或做任务开启系统！"));
		assertEquals(0, host.requests(7601));
		assertFalse(MapScene.zodiacScreen.isVisible());
	}
}
