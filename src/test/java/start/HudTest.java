package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.widget.Container;
import com.solnonia.connection.MapScene;
import com.solnonia.gift.GiftPage;
import com.solnonia.mail.MailHandler;
import com.solnonia.mount.BuffManager;
import com.solnonia.session.GameManager;
import com.solnonia.ui.WidgetManager;
import com.solnonia.ui.base.BaseComponent;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * M4, the HUD: the menu button slides the side menu and the button bar in and out, the toolbar's
 * tab slides the toolbar, and each entry hands its id to the dispatcher, which opens what its case
 * says; feature unlocks (7816) add entries; a request prompt (7817) waits for the next map, plays
 * and opens its feature (here the settings page, 10024, whose toggles go to the server); guide
 * steps (7819) highlight and advance on touch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HudTest {
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "hud-shots"));
	WidgetManager hud;

	@After
	public void stop() throws Exception {
		host.stop();
	}

	/** The menu button slides the side menu in, its entries side by side up to the button bar. */
	void openMenu() {
		int x = 800 - 80 * (hud.sideMenu.getItems().size() + 1);
		if (hud.isLayoutShown() || hud.sideMenu.getX() != x) {
			MapJobs.tap(host, hud.menuButton);
		}
		assertTrue(host.pumpUntil(3000, () -> !hud.isLayoutShown() && hud.sideMenu.getX() == x
				&& hud.buttonBar.getY() == 240));
		host.pump(200);
	}

	/**
	 * Taps an entry and sees the screen its dispatcher case opens; then the server's answer ends the
	 * wait and the test closes the screen (closing it is that screen's own job).
	 */
	void open(int id, Widget screen) throws Exception {
		MapJobs.tap(host, hud.findWidget(id));
		assertTrue("entry " + id, host.pumpUntil(3000, screen::isVisible));
		endWait();
		com.cyvolia.kvm.engine.GameEngine.postMain(() -> screen.setVisible(false));
		assertTrue(host.pumpUntil(2000, () -> !screen.isVisible()));
		endWait();
	}

	/**
	 * Taps an entry whose screen may wait for data of its own (other tests give it): its case runs,
	 * the game goes on drawing, and the screen is closed again.
	 */
	void reach(int id, Widget screen) throws Exception {
		MapJobs.tap(host, hud.findWidget(id));
		endWait();
		com.cyvolia.kvm.engine.GameEngine.postMain(() -> screen.setVisible(false));
		assertTrue("entry " + id, host.pumpUntil(2000, () -> !screen.isVisible()) && host.screen.drawer.isAlive());
		endWait();
	}

	/** The server's answer (1899, no message) ends the wait that a screen's request started. */
	void endWait() throws Exception {
		host.pump(500);
		host.server.push("send 1899 utf \"\"");
		assertTrue(host.pumpUntil(3000, () -> !GameManager.dataCache.isVisible()));
	}

	@Test
	public void hudEntriesUnlocksRequestsAndGuide() throws Exception {
		assertTrue(host.startToMap(GameHost.resource("/start/city.txt")));
		hud = MapScene.uiManager;

		// the side menu (151, 153, 156) and the button bar (158, 159) slide in, and out again
		openMenu();
		host.shot("hud-menu");
		int x = 480;
		for (int id : new int[] {151, 153, 156}) {
			assertEquals(x, hud.sideMenu.findItemById(id).getX());
			assertEquals(395, hud.sideMenu.findItemById(id).getY());
			x += 80;
		}
		assertEquals(240, hud.findWidget(158).getY());
		assertEquals(320, hud.findWidget(159).getY());
		MapJobs.tap(host, hud.menuButton);
		assertTrue(host.pumpUntil(3000, () -> hud.isLayoutShown() && !hud.buttonBar.isEnabled()));
		openMenu();
		open(153, MailHandler.getInstance());
		assertTrue(host.requests(5000) > 0);
		openMenu();
		open(158, MapScene.rechargeScreen);

		// the toolbar's tab slides the toolbar (100, 101, 105) down
		host.tap(455, 15);
		assertTrue(host.pumpUntil(3000, () -> hud.toolbar.getY() == 0));
		host.pump(200);
		open(100, MapScene.shopScreen);
		MapJobs.tap(host, hud.findWidget(101));
		assertTrue(Ui.toast(host, "你还没有开启圣灵", 3000));

		// feature unlocks: D, E, I, N add side menu entries 157, 152, 155, 154; J, K toolbar 104, 109
		assertNull(hud.findWidget(152));
		host.server.push("send 7816 bool false bool true bool true bool false bool false bool false bool true"
				+ " bool true bool true bool false bool false bool true bool false bool false bool false bool false"
				+ " bool false bool false bool false bool false");
		assertTrue(host.pumpUntil(3000, () -> hud.findWidget(109) != null));
		for (int id : new int[] {152, 154, 155, 157, 104}) {
			assertNotNull("entry " + id, hud.findWidget(id));
		}
		MapJobs.tap(host, hud.menuButton);
		assertTrue(host.pumpUntil(3000, () -> hud.isLayoutShown() && !hud.buttonBar.isEnabled()));

		// a request prompt (on the main map it shows at once): its line plays, then its button
		// opens the feature it names (tab 12, the settings page)
		host.server.push("send 7817 byte 2 byte 0 byte 12 short 1 byte 1 int 30012 utf \"村长\" utf \"签到开启了！\"");
		host.pump(1500);
		host.shot("request-line");
		host.tap(400, 300);
		host.pump(1000);
		host.shot("request-menu");
		host.tap(400, 240);
		assertTrue(host.pumpUntil(3000, () -> MapScene.settingsPage.isVisible()));
		host.pump(300);
		host.shot("settings");
		// its first toggle (show players) goes to the server; its close button
		host.tap(110, 82);
		assertTrue(host.awaitRequest(1822, 3000));
		host.tap(370, 30);
		assertTrue(host.pumpUntil(3000, () -> !MapScene.settingsPage.isVisible()));

		// a guide of two steps: each highlights its place and a touch there moves it on
		host.server.push("send 7819 byte 20 byte 2"
				+ "\n\tbyte 0 int 400 int 150 int 350 int 200 int 450 int 260 byte 2 byte 1 byte 1 byte 0 byte 0 utf \"点这里\""
				+ "\n\tbyte 0 int 600 int 150 int 550 int 200 int 650 int 260 byte 2 byte 1 byte 1 byte 0 byte 0 utf \"再点这里\"");
		assertTrue(host.pumpUntil(3000, () -> BuffManager.getInstance().findById(20) != null
				&& BuffManager.getInstance().findById(20).layer.isVisible()));
		host.shot("guide");
		host.tap(400, 230);
		assertTrue(host.pumpUntil(2000, () -> BuffManager.getInstance().findById(20).anchorY == 1));
		host.tap(600, 230);
		assertTrue(host.pumpUntil(2000, () -> BuffManager.getInstance().findById(20) == null));

		// the gift entry (159) offers the gift that the server's online-gift state (8851) names
		host.server.push("send 8851 bool true utf 在线礼包 long 0 utf \"在线满10分钟可领取\"");
		openMenu();
		host.shot("hud-unlocked");
		MapJobs.tap(host, hud.findWidget(159));
		Container giftBox = (Container) MapJobs.field(GiftPage.class, "sender").get(MapScene.giftPage);
		assertTrue(host.pumpUntil(3000, giftBox::isVisible));

		// every entry opens its screen without a throw: the side menu's and the toolbar's now
		com.cyvolia.kvm.engine.GameEngine.postMain(() -> giftBox.setVisible(false));
		assertTrue(host.pumpUntil(2000, () -> !giftBox.isVisible()));
		Widget[] screens = {MapScene.playerPanel, MapScene.signInPanel, MapScene.taskPanel, MapScene.taskWindow,
				MapScene.arenaTipPage, MapScene.buildingPanel};
		int[] ids = {151, 152, 154, 155, 156, 157};
		for (int i = 0; i < ids.length; i++) {
			openMenu();
			reach(ids[i], screens[i]);
		}
		if (hud.toolbar.getY() != 0) {
			host.tap(455, 15);
			assertTrue(host.pumpUntil(3000, () -> hud.toolbar.getY() == 0));
			host.pump(200);
		}
		reach(104, MapScene.rankScreen);
		reach(109, MapScene.guildPanel);
		MapJobs.tap(host, hud.findWidget(105));
		assertTrue(Ui.toast(host, "请升级或做任务开启系统！", 3000));
		assertTrue(host.screen.drawer.isAlive());
	}
}
