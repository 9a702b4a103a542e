package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.solnonia.UiActionDispatcher;
import com.solnonia.connection.MapScene;
import com.solnonia.data.Actor;
import com.solnonia.task.MainScene;
import com.solnonia.ui.TextLabel;
import com.solnonia.ui.TextPanel;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Q2: the quest log / daily activity / rankings window (task.MainScene), opened by side menu
 * entry 155 (unlocked by 7816), each tab with its rows and claims: the activity list (8300) and
 * its actions (8304, a command, a refused one), the reward boxes (7823, 7824), the rankings
 * (8301, 8302) with a flower (8045), the quest log (6012) with its look (6005) and go (6014).
 * Rules: src/test/resources/start/taskwindow.txt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskWindowTest {
	/** Feature flags (7816), the seventh (I) unlocking the side menu's entry 155. */
	static final String FLAGS = "send 7816 bool false bool false bool false bool false bool false bool false bool true"
			+ " bool false bool false bool false bool false bool false bool false bool false bool false bool false"
			+ " bool false bool false bool false bool false";
	/** The tabs' centres: activity, info, quest log, rankings. */
	static final int TAB_Y = 38, ACTIVITY = 200, INFO = 310, QUESTS = 420, RANKS = 530;

	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "taskwindow-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	@Test
	public void windowTabs() throws Exception {
		assertTrue(host.startToMap(GameHost.resource("/start/taskwindow.txt")));
		host.server.push(FLAGS);
		assertTrue(host.pumpUntil(3000, () -> MapScene.uiManager.sideMenu.findItemById(155) != null));
		MainScene window = MapScene.taskWindow;
		openWindow();

		// Daily activity: the list (8300) and the points with their boxes (7823).
		assertTrue(host.awaitRequest(8300, 3000));
		assertTrue(host.pumpUntil(3000, () -> texts(window).contains("每日签到未签到")));
		host.shot("window-activity");
		host.tap(728, 199);
		assertTrue(host.awaitRequest(8304, 3000));
		assertTrue(host.pumpUntil(3000, () -> texts(window).contains("每日签到已完成")));
		host.tap(728, 247);
		host.pump(300);
		assertEquals(1, host.requests(8304));
		host.tap(160, 370);
		assertTrue(host.awaitRequest(7824, 3000));
		assertTrue(host.pumpUntil(3000, () -> window.statsPanel.itemDetail.selected.getImage() == ResourceStore.getImage(932)));
		host.shot("window-claimed");

		// Rankings: the categories (8301), the first one's records (8302), a flower (8045).
		host.tap(RANKS, TAB_Y);
		assertTrue(host.awaitRequest(8302, 3000));
		assertTrue(host.pumpUntil(3000, () -> texts(window).contains("人气榜")));
		host.pump(300);
		host.shot("window-rankings");
		host.tap(520, 105);
		host.pump(500);
		host.shot("window-flower");
		host.tap(320, 254);
		assertTrue(host.awaitRequest(8045, 3000));
		assertTrue(host.pumpUntil(3000, () -> Actor.getInstance().freeFlowerCount == 4));

		// Info: nothing asked.
		host.tap(INFO, TAB_Y);
		host.pump(300);
		host.shot("window-info");

		// The quest log (6012): accepted and available quests; looking at one (6005) closes it.
		host.tap(QUESTS, TAB_Y);
		assertTrue(host.awaitRequest(6012, 3000));
		assertTrue(host.pumpUntil(3000, () -> texts(window).contains("击退野狼马上去做")));
		host.shot("window-quests");
		host.tap(108, 290);
		host.pump(300);
		assertTrue(texts(window).contains("拜访铁匠去看看"));
		host.tap(716, 116);
		assertTrue(host.awaitRequest(6005, 3000));
		assertFalse(window.isVisible());

		// Opened again on the quest log, its go (6014).
		openWindow();
		assertTrue(host.pumpUntil(3000, () -> host.requests(6012) == 2));
		host.pump(500);
		host.tap(716, 116);
		assertTrue(host.awaitRequest(6014, 3000));
		assertFalse(window.isVisible());

		// The activity's command entry (801, the quiz): the window closes over the map.
		openWindow();
		host.tap(ACTIVITY, TAB_Y);
		host.pump(500);
		host.tap(728, 151);
		assertTrue(host.awaitRequest(10000, 3000));
		assertFalse(window.isVisible());
		assertTrue(MapScene.instance.isVisible());
	}

	/** The side menu's entry 155 hands its id to the dispatcher, as its tap does. */
	void openWindow() {
		GameEngine.postInput(() -> UiActionDispatcher.onButtonClick(155));
		assertTrue(host.pumpUntil(3000, () -> MapScene.taskWindow.isVisible()));
		host.pump(500);
	}

	/** The words a widget and all within it show: labels, text panels and text parts. */
	static String texts(Container widget) {
		StringBuilder sb = new StringBuilder(widget instanceof TextWidget ? ((TextWidget) widget).getText()
				: widget instanceof TextLabel ? ((TextLabel) widget).getText()
				: widget instanceof TextPanel ? ((TextPanel) widget).getText() : "");
		for (int i = 0; i < widget.getChildCount(); i++) {
			sb.append(texts(widget.getChild(i)));
		}
		return sb.toString();
	}
}
