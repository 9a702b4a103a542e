/*
 * Drives the whole game through GameHost. It reaches the map with the bag script, then pushes
 * server messages that set the bag categories, the flags of 7816 and the activity-list entry. It
 * then taps screen positions and waits for the requests and toasts each step should cause. The
 * idle controller's waiting flag is set around the first tap to get the refusal, and cleared
 * before the entry is pushed again and tapped. Items are looked up by id in the actor's item
 * store, where a missing item reads as null.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solnonia.connection.MapScene;
import com.solnonia.data.Actor;
import com.solnonia.idle.IdleScene;
import com.solnonia.shop2.ItemGridPanel;
import com.solnonia.shop2.ItemStore;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The bag, opened by command 800 from the activity list (1821; toolbar entry 102 comes with the
 * online gift): refused while the player idles; its categories from the login data (8053), the
 * capacity (8034), a category's items (8001); a sale of two (8033), an item that may not be sold
 * refused; an item's details (8002) and its use, which opens the screen it belongs to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BagTest {
	/**
	 * The activity-list entry whose command 800 opens the bag; it is pushed before each of the two
	 * taps on it.
	 */
	static final String GO_TO_THE_BAG = "send 1821 int 1 utf \"背包\" bool true utf \"前往\" int 800 int 1 utf \"打开背包\"";

	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "items-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	@Test
	public void browseSellAndUse() throws Exception {
		assertTrue(host.startToMap(GameHost.resource("/start/bag.txt")));
		host.server.push("send 8053 byte 0 byte 0 byte 0 utf \"前\" utf \"中\" utf \"后\" bool false bool false long 0\n"
				+ " byte 4 int 10001 utf \"装备\" byte 1 int 10002 utf \"道具\" byte 2 int 10003 utf \"宝石\" byte 3 int 10004 utf \"材料\" byte 4\n"
				+ " bool true long 0 long 0 byte -1 long 0\n"
				+ "send 7816 bool false bool true bool false bool false bool false bool false bool false bool false bool false bool false"
				+ " bool false bool false bool false bool false bool false bool false bool false bool false bool false bool false\n"
				+ GO_TO_THE_BAG);
		host.pump(800);
		// the idle battle (another job) holds the player: the bag is refused
		IdleScene.controller.setWaiting(true);
		host.tap(595, 146);
		assertTrue(host.pumpUntil(3000, () -> Toasts.shown().contains("挂机中，无法进行此操作！")));
		assertFalse(MapScene.bagScreen.isVisible());
		IdleScene.controller.setWaiting(false);
		host.server.push(GO_TO_THE_BAG);
		host.pump(800);
		host.tap(595, 146);
		assertTrue(host.awaitRequest(8034, 3000));
		// Waits for the store's version to reach 30 after the capacity request, then checks its
		// counter.
		assertTrue(host.pumpUntil(3000, () -> Actor.getInstance().itemStore.version == 30));
		assertEquals(3, Actor.getInstance().itemStore.counter);

		host.tap(47, 297);
		// Tapping a category makes the second 8001 request, and item 9001 appearing shows that its
		// items have arrived.
		assertTrue(host.pumpUntil(3000, () -> host.requests(8001) == 2 && item(9001) != null));
		// 10004 is the id paired with the fourth category in the 8053 message above.
		assertEquals(10004, item(9001).getSlot());
		host.shot("bag");

		// The three taps pick three items, and one of them is refused with a toast. After the
		// confirm tap only 9001 and 9002 are gone, so those are the two sold.
		host.tap(460, 426);
		host.tap(188, 118);
		host.tap(188, 210);
		host.tap(188, 302);
		assertTrue(host.pumpUntil(3000, () -> Toasts.shown().contains("此道具不能出售！")));
		host.shot("bag-sell");
		host.tap(681, 387);
		assertTrue(host.awaitRequest(8033, 3000));
		assertTrue(host.pumpUntil(3000, () -> item(9001) == null));
		assertNull(item(9002));
		assertNotNull(item(9003));

		host.tap(460, 426);
		host.tap(188, 118);
		assertTrue(host.awaitRequest(8002, 3000));
		assertTrue(host.pumpUntil(3000, () -> ItemGridPanel.columnLayout.isVisible()));
		host.shot("bag-item");
		host.tap(400, 294);
		assertTrue(host.pumpUntil(3000, () -> MapScene.buildingPanel.isVisible()));
		assertFalse(MapScene.bagScreen.isVisible());
		assertTrue(host.awaitRequest(8024, 3000));
	}

	static com.solnonia.shop2.Item item(long id) {
		ItemStore store = Actor.getInstance().itemStore;
		return store.getItem(id);
	}
}
