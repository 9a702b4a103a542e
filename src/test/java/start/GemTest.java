package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
 * Gem socket, unlocked by the server (7816), opened by a gem used in the bag (8034, the gems 8001,
 * its details 8002) on its inlay tab with the bag's gems: the generals (8024), the general's
 * equipment with its gems (8043); a gem's details (8002) and its socketing (8006), a second gem of
 * the same kind refused; two gems taken out (8009), which sends nothing else; on the merge tab the
 * result of a merge (8029) and the merge (8005), the merge of all refused without VIP, then, with
 * VIP (the next 8043), confirmed and sent (8030); last, command 200 from the activity list (1821).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GemTest {
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "items-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	boolean toast(String text) {
		return host.pumpUntil(3000, () -> Toasts.shown().contains(text));
	}

	boolean shows(String text) {
		return host.pumpUntil(3000, () -> GameHost.text(MapScene.gemScreen).contains(text));
	}

	@Test
	public void socketUnsocketAndMerge() throws Exception {
		assertTrue(host.startToMap(GameHost.resource("/start/gem.txt")));
		host.server.push("send 8053 byte 0 byte 0 byte 0 utf \"前\" utf \"中\" utf \"后\" bool false bool false long 0\n"
				+ " byte 4 int 10001 utf \"装备\" byte 1 int 10002 utf \"道具\" byte 2 int 10003 utf \"宝石\" byte 3 int 10004 utf \"材料\" byte 4\n"
				+ " bool true long 0 long 0 byte -1 long 0\n"
				+ "send 7816 bool false bool false bool false bool false bool false bool false bool false bool false bool false bool false"
				+ " bool false bool false bool false bool false bool true bool false bool false bool false bool false bool false\n"
				+ BagTest.GO_TO_THE_BAG);
		host.pump(800);
		host.tap(595, 146);
		assertTrue(host.awaitRequest(8034, 3000));
		host.pump(500);
		host.tap(47, 227);
		assertTrue(host.pumpUntil(3000, () -> host.requests(8001) == 2));
		host.pump(500);
		host.tap(188, 118);
		assertTrue(host.awaitRequest(8002, 3000));
		host.pump(500);
		host.tap(295, 280);
		assertTrue(host.awaitRequest(8024, 3000));
		assertTrue(host.awaitRequest(8043, 3000));
		host.pump(500);
		host.shot("gem-from-bag");
		host.tap(224, 103);
		assertTrue(shows("宝石数:1/3"));

		// the bag's gems are on the inlay tab
		host.tap(359, 400);
		assertTrue(host.pumpUntil(3000, () -> host.requests(8002) == 2));
		host.pump(500);
		host.shot("gem-details");
		host.tap(400, 283);
		assertTrue(host.awaitRequest(8006, 3000));
		assertTrue(toast("镶嵌宝石成功！"));
		assertTrue(shows("宝石数:2/3"));
		assertNull(Actor.getInstance().itemStore.getItem(9202L));
		host.tap(359, 318);
		host.pump(800);
		host.tap(400, 283);
		assertTrue(toast("不能镶嵌相同的宝石！"));
		assertEquals(1, host.requests(8006));
		host.shot("gem-socketed");

		host.tap(449, 100);
		host.pump(800);
		host.tap(400, 283);
		assertTrue(host.awaitRequest(8009, 3000));
		assertTrue(toast("卸载宝石成功！"));
		assertTrue(shows("宝石数:1/3"));
		assertNotNull(Actor.getInstance().itemStore.getItem(9203L));
		// the next one out: the popup's button runs 卸载 alone, not the 镶嵌 it was given before
		host.tap(449, 100);
		host.pump(800);
		host.tap(400, 283);
		assertTrue(host.pumpUntil(3000, () -> host.requests(8009) == 2));
		assertEquals(1, host.requests(8006));
		// a red gem socketed here; the other red one is then refused as the same kind
		host.tap(359, 318);
		host.pump(800);
		host.tap(400, 283);
		assertTrue(host.pumpUntil(3000, () -> host.requests(8006) == 2));
		assertTrue(shows("宝石数:1/3"));
		host.tap(359, 400);
		host.pump(800);
		host.tap(400, 283);
		assertTrue(toast("不能镶嵌相同的宝石！"));
		host.pump(500);
		assertEquals(2, host.requests(8006));

		host.tap(525, 28);
		host.pump(800);
		host.tap(68, 313);
		assertTrue(host.awaitRequest(8029, 3000));
		host.pump(500);
		host.shot("gem-merge");
		host.tap(661, 117);
		assertTrue(host.awaitRequest(8005, 3000));
		assertTrue(toast("合成宝石成功！"));
		assertNotNull(Actor.getInstance().itemStore.getItem(9204L));
		host.tap(661, 177);
		assertTrue(toast("请充值VIP后再使用"));
		assertEquals(0, host.requests(8030));

		host.tap(365, 28);
		host.pump(500);
		host.tap(74, 125);
		assertTrue(host.pumpUntil(3000, () -> host.requests(8043) == 2));
		host.tap(525, 28);
		host.pump(500);
		host.tap(661, 177);
		host.pump(500);
		host.shot("gem-auto");
		host.tap(320, 282);
		assertTrue(host.awaitRequest(8030, 3000));
		assertTrue(toast("合成宝石成功！"));

		host.tap(760, 40);
		host.pump(500);
		host.server.push("send 1821 int 1 utf \"宝石\" bool true utf \"前往\" int 200 int 1 utf \"镶嵌宝石\"");
		host.pump(800);
		host.tap(595, 146);
		assertTrue(host.pumpUntil(3000, () -> host.requests(8024) == 2));
		assertTrue(MapScene.gemScreen.isVisible());
	}
}
