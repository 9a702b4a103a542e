/*
 * Runs the hero screen's equipment and item flows against a scripted server, each tap followed by
 * a wait for the request it must send or a check that none was sent. It reuses FormationTest's
 * login and unlock strings, so a change there affects this test too. The steps build on one
 * another: the helmet that was put on is then taken off, and the card works only after the general
 * is chosen.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.solnonia.connection.MapScene;
import com.solnonia.shop2.Item;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Equipment and items on the hero screen's generals (battle2.GeneralScreen): a helmet from the
 * bag put on (8010), one above the general's level refused, all taken off (8011), an experience
 * card used on a general (8032).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EquipTest {
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "equip-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	@Test
	public void equipAndItems() throws Exception {
		assertTrue(host.startToMap(GameHost.resource("/start/equip.txt")));
		// LOGIN holds the bag tabs and grades and UNLOCK the unlock flags this run needs.
		host.server.push(FormationTest.LOGIN + FormationTest.UNLOCK);
		host.pump(500);
		host.tap(680, 445);
		assertTrue(host.awaitRequest(7805, 3000));
		host.tap(365, 28);
		assertTrue(host.awaitRequest(8017, 3000));
		host.pump(500);
		host.tap(645, 95);
		assertTrue(host.awaitRequest(8001, 3000));
		host.pump(500);
		host.pump(500);
		host.shot("bag");
		host.tap(559, 164);
		assertTrue(host.awaitRequest(8002, 3000));
		host.pump(500);
		host.shot("popup");
		host.tap(400, 283);
		host.pump(500);
		host.shot("too-high");
		// The helmet above the general's level is refused on the client, so no 8010 goes out.
		assertEquals(0, host.requests(8010));

		host.tap(646, 164);
		// Each bag item tapped asks for its own popup with 8002, which is why the count reaches
		// two.
		assertTrue(host.pumpUntil(3000, () -> host.requests(8002) == 2));
		host.pump(500);
		host.tap(400, 283);
		assertTrue(host.awaitRequest(8010, 3000));
		host.pump(500);
		host.shot("equipped");
		// The worn helmet sits at child 13 of sprite 10002, and its userData holds the Item; an
		// expire time of 3001 tells it apart as the one the script put on.
		PartButton helmet = (PartButton) ResourceStore.getSprite(10002).findChild(13);
		assertEquals(3001L, ((Item) helmet.userData).expireTime);

		host.tap(437, 277);
		assertTrue(host.awaitRequest(8011, 3000));
		host.pump(500);
		host.shot("unequipped");
		// Taking everything off clears the slot's userData to null.
		assertEquals(null, helmet.userData);

		host.tap(737, 97);
		assertTrue(host.pumpUntil(3000, () -> host.requests(8001) == 2));
		host.pump(500);
		host.tap(559, 164);
		assertTrue(host.pumpUntil(3000, () -> host.requests(8002) == 3));
		host.pump(500);
		host.shot("card");
		host.tap(400, 283);
		host.pump(500);
		// The first use of the card sends nothing; only after the tap that asks for 8017 again
		// does the same popup tap send 8032.
		assertEquals(0, host.requests(8032));
		host.tap(71, 150);
		assertTrue(host.pumpUntil(3000, () -> host.requests(8017) == 2));
		host.pump(500);
		host.tap(559, 164);
		host.pump(500);
		host.tap(400, 283);
		assertTrue(host.awaitRequest(8032, 3000));
		host.pump(500);
		host.shot("card-used");
		// Child 64 of the same sprite shows the general's value after the card.
		assertEquals("13", GameHost.text(ResourceStore.getSprite(10002).findChild(64)));
	}
}
