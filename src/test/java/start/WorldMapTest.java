package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvolia.kvm.engine.widget.Container;
import com.solnonia.LoadingTransition;
import com.solnonia.connection.MapScene;
import com.solnonia.countdown.panel.BuyPowerPanel;
import com.solnonia.countdown.panel.ReturnCityButton;
import com.solnonia.data.Actor;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * M3, travelling and stamina: the world map that the return-to-city button opens (1820) lists the
 * areas, a pick travels (1804, and 1842 for an area) to a new map (1800), the city picked there
 * brings the player back; buying stamina (7814) until the day's purchases run out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorldMapTest {
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "world-map-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	/** Opens the world map with the return-to-city button; its field of places. */
	Container openWorldMap() {
		MapJobs.tap(host, MapScene.uiManager.findWidget(205));
		assertTrue(host.pumpUntil(3000, () -> MapScene.connection.isVisible()));
		host.pump(300);
		return MapScene.connection.getChild(0);
	}

	/** Picks a place: the first tap selects it, the second acts (at its lower left, clear of its label). */
	void pick(Container field, int id) {
		Container place = field.findChild(id);
		for (int i = 0; i < 2; i++) {
			host.tap(place.getAbsoluteX() + 4, place.getAbsoluteY() + place.getHeight() - 4);
		}
	}

	/** Picks an area as a player does: two taps on the middle of its 132x160 picture (image 30012's corner cells). */
	void pickArea(Container field, int id) {
		Container area = field.findChild(id);
		for (int i = 0; i < 2; i++) {
			host.tap(area.getAbsoluteX() + 66, area.getAbsoluteY() + 80);
		}
	}

	/** Whether the loading screen, which takes every touch, is gone: the map's load has ended. */
	static boolean loaded() {
		return !LoadingTransition.INSTANCE.isVisible();
	}

	/** The map name on the return-to-city button, set as the map's load ends. */
	String returnLabel() {
		try {
			return (String) MapJobs.field(ReturnCityButton.class, "label2").get(MapScene.uiManager.returnCityButton);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void worldMapTravelAndStamina() throws Exception {
		assertTrue(host.startToMap(GameHost.resource("/start/city.txt") + GameHost.resource("/start/worldmap.txt")));
		Container field = openWorldMap();
		assertEquals(1, host.requests(1820));
		String names = GameHost.text(field);
		for (String area : new String[] {"北境", "西陵", "南疆", "东海", "中州"}) {
			assertTrue(area, names.contains(area));
		}
		host.shot("world-map");
		// a closed area takes no pick
		assertFalse(field.findChild(8007).isEnabled());
		pick(field, 8007);
		assertEquals(0, host.requests(1804));
		pick(field, 1002);
		assertTrue(host.awaitRequest(1804, 3000));
		assertTrue(host.pumpUntil(5000, () -> MapScene.getMapId() == 1002 && "主城".equals(returnLabel()) && loaded()));
		assertFalse(MapScene.connection.isVisible());

		pickArea(openWorldMap(), 8001);
		assertTrue(host.awaitRequest(1842, 3000));
		assertTrue(host.pumpUntil(5000, () -> MapScene.getMapId() == 2001 && loaded()));

		// back to the city it came from, on the world map that stays open over the area (the
		// return button, in state 1 there, would close it)
		assertTrue(MapScene.connection.isVisible());
		host.pump(300);
		pick(MapScene.connection.getChild(0), 1001);
		assertTrue(host.pumpUntil(5000, () -> host.requests(1804) == 3 && MapScene.getMapId() == 1001
				&& "新手村".equals(returnLabel())));
		host.pump(500);

		// stamina: none to buy before the server says how many today's purchases are
		BuyPowerPanel bar = MapScene.uiManager.buyPowerPanel;
		Container buyDialog = (Container) MapJobs.field(BuyPowerPanel.class, "confirmDialog").get(bar);
		host.tap(140, 99);
		assertTrue(Ui.toast(host, "当天购买次数已经达到上限！", 3000));
		assertFalse(buyDialog.isVisible());
		host.server.push("send 7814 byte 0 byte 2 byte 20 short 0");
		assertTrue(host.pumpUntil(3000, () -> Actor.getInstance().remainingBuys == 2));
		int stamina = Actor.getInstance().stamina;
		for (int left = 1; left >= 0; left--) {
			host.tap(140, 99);
			assertTrue(host.pumpUntil(3000, buyDialog::isVisible));
			host.pump(300);
			MapJobs.tap(host, buyDialog, "是");
			assertTrue(host.awaitRequest(7814, 3000));
			int expected = left;
			assertTrue(host.pumpUntil(3000, () -> Actor.getInstance().remainingBuys == expected));
		}
		assertEquals(stamina + 40, Actor.getInstance().stamina);
		assertTrue(Ui.toast(host, "当天购买次数已经达到上限！", 3000));
		host.pump(2500);
		host.tap(140, 99);
		assertTrue(Ui.toast(host, "当天购买次数已经达到上限！", 3000));
		assertEquals(2, host.requests(7814));
	}
}
