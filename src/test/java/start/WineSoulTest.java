package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solnonia.connection.MapScene;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The wine-soul draw from toolbar entry 109, which the feature flags (7816) add: its state (8708),
 * a tier refused without VIP, two draws (8707, 8704) rolling to their results, the timed claim
 * (8651) refused once done and open again when the server says so (8652). Then the activity list
 * (1821) sends its "go" to deputy recruiting (command 700), which its gate keeps shut.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WineSoulTest {
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "winesoul-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	String tap(int x, int y) throws Exception {
		host.tap(x, y);
		host.pump(400);
		return Toasts.shown();
	}

	boolean toastShows(String text) {
		return host.pumpUntil(12000, () -> Toasts.shown().contains(text));
	}

	@Test
	public void wineSoulDrawAndClaim() throws Exception {
		assertTrue(host.startToMap(GameHost.resource("/start/winesoul.txt")));
		host.server.push(GameHost.resource("/start/login-data.txt")
				+ "send 7816 bool false bool false bool false bool false bool false bool false bool false bool false bool true"
				+ " bool false bool false bool false bool false bool false bool false bool false bool false bool false bool false bool false\n");
		host.pump(300);
		host.tap(455, 15);
		host.pump(600);
		tap(497, 40);
		assertEquals(1, host.requests(8708));
		assertTrue(MapScene.guildPanel.isVisible());
		assertTrue(Labels.of(MapScene.guildPanel).contains("领取酒魂"));

		// The red-VIP tier is refused; the first tier draws three blue souls, rolled out before
		// the next tier takes a touch.
		assertTrue(tap(300, 312).contains("请充值VIP后再使用"));
		assertEquals(0, host.requests(8706));
		assertTrue(tap(125, 312).contains("消耗了银币:100"));
		assertEquals(1, host.requests(8707));
		host.shot("rolling");
		assertTrue(toastShows("蓝色酒魂 +3"));
		assertTrue(tap(650, 312).contains("消耗了金币:50"));
		assertEquals(1, host.requests(8704));
		assertTrue(toastShows("金色酒魂 +1"));

		// The claim is sent once; then it is done until the server opens it again.
		tap(670, 437);
		assertEquals(1, host.requests(8651));
		assertTrue(Labels.of(MapScene.guildPanel).contains("已领取"));
		assertTrue(tap(670, 437).contains("今天的奖励已经领完"));
		assertEquals(1, host.requests(8651));
		host.server.push("send 8652 byte 1 long 0\n");
		host.pump(300);
		assertTrue(Labels.of(MapScene.guildPanel).contains("领取酒魂"));
		host.shot("claim-open");
		tap(760, 40);
		assertFalse(MapScene.guildPanel.isVisible());

		// The activity list's "go" to recruiting: the recruit screen's gate keeps it shut.
		host.server.push("send 1821 int 1 utf 招募副将 bool true utf 前往 int 700 int 1 utf 用酒魂招募副将\n");
		host.pump(500);
		host.shot("activities");
		tap(595, 145);
		host.shot("recruit");
		assertEquals(0, host.requests(8025));
		assertFalse(MapScene.questPanel.isVisible());
	}
}
