package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.Container;
import com.solnonia.arena.ArenaPage;
import com.solnonia.arena.ArenaTipPage;
import com.solnonia.arena.RewardScreen;
import com.solnonia.battle2.GeneralScreen;
import com.solnonia.connection.MapScene;
import com.solnonia.countdown.SideMenuItem;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The arena's page from side-menu entry 156: sign up (1920, once while its timer runs), the
 * records by page (1916, the second page asked for when the list is dragged to it), an opponent's
 * picture there opening his hero screen (7805 with his id), quitting the match (1921, which closes
 * the records), and the first tab of the rank rewards (1923, asked for once), where a ranked player
 * is sent a flower (8045).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArenaTest {
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "arena-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	@Test
	public void signUpRecordsQuitAndRewards() throws Exception {
		assertTrue(host.startToMap(GameHost.resource("/start/arena.txt")));
		ArenaTipPage page = MapScene.arenaTipPage;
		openSideMenuEntry(host, 156);
		assertTrue(host.pumpUntil(2000, page::isVisible));
		host.pump(300);
		host.shot("arena");

		tapIn(page, 70, 311);
		assertTrue(host.awaitRequest(1920, 3000));
		assertTrue(host.pumpUntil(2000, () -> Toasts.shown().contains("报名成功，请等待比赛开始")));
		tapIn(page, 70, 311);
		host.pump(300);
		assertEquals(1, host.requests(1920));

		ArenaPage records = page.arenaPage;
		tapIn(page, 275, 312);
		assertTrue(host.awaitRequest(1916, 3000));
		assertTrue(CorpsTest.sent(host, 1916, 4));
		Container list = records.getChild(1);
		assertTrue(host.pumpUntil(2000, () -> list.getChildCount() > 0 && list.getChild(0).getChildCount() == 2));
		host.shot("arena-records");
		host.drag(600, 250, 200, 250);
		assertTrue(host.pumpUntil(3000, () -> host.requests(1916) == 2 && list.getChild(1).getChildCount() == 1));

		GeneralScreen hero = MapScene.playerPanel;
		host.tap(611, 89);
		assertTrue(host.awaitRequest(7805, 3000));
		assertTrue(CorpsTest.sent(host, 7805, 8));
		assertTrue(host.pumpUntil(2000, () -> hero.isVisible()
				&& "11".equals(GameHost.text(ResourceStore.getSprite(10001).findChild(202)))));
		host.shot("arena-opponent");
		host.tap(760, 40);
		assertTrue(host.pumpUntil(2000, () -> !hero.isVisible() && records.isVisible()));

		host.tap(55, 228);
		host.tap(480, 282);
		assertTrue(host.awaitRequest(1921, 3000));
		assertTrue(host.pumpUntil(2000, () -> !records.isVisible() && Toasts.shown().contains("你已退出比赛")));

		RewardScreen rewards = page.rankSection;
		tapIn(page, 415, 310);
		assertTrue(host.pumpUntil(2000, rewards::isVisible));
		tapIn(rewards, 130, 75);
		assertTrue(host.awaitRequest(1923, 3000));
		assertTrue(CorpsTest.sent(host, 1923, 4));
		Container grid = rewards.getChild(4).getChild(0).getChild(1);
		assertTrue(host.pumpUntil(2000, () -> grid.getChildCount() == 2));
		assertTrue(GameHost.text(grid).contains("900积分对手甲"));
		host.shot("arena-rewards");
		tapIn(rewards, 130, 75);
		host.pump(300);
		assertEquals(1, host.requests(1923));

		tapIn(rewards, 406, 118);
		host.tap(320, 252);
		assertTrue(host.awaitRequest(8045, 3000));
	}

	/**
	 * Side-menu entry ID released as the side menu hands it on (SideMenuItem.onRelease), on the
	 * game's input thread; the side menu's own sliding and touches are the HUD's.
	 */
	static void openSideMenuEntry(GameHost host, int id) {
		SideMenuItem item = MapScene.uiManager.sideMenu.findItemById(id);
		GameEngine.postInput(() -> item.onRelease(item, null));
		host.pump(GameHost.SETTLE);
	}

	/** A tap at x, y within a widget placed on the screen. */
	void tapIn(Container widget, int x, int y) {
		host.tap(widget.getX() + x, widget.getY() + y);
	}
}
