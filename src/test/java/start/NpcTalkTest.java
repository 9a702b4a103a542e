package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvolia.kvm.engine.scene.Sprite;
import com.cyvolia.kvm.engine.widget.Container;
import com.solnonia.connection.MapScene;
import com.solnonia.quest.TaskPanel;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * M2, talking on the map: an NPC's menu and its choices, a monster's speech bubble, the activity
 * list (1821) and its "go" buttons, and the story dialogue that a sub-map's load plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NpcTalkTest {
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "npc-talk-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	/** The world map opened from the return-to-city button, and a map on it picked (twice). */
	void travel(int mapId) throws Exception {
		MapJobs.tap(host, MapScene.uiManager.findWidget(205));
		assertTrue(host.pumpUntil(3000, () -> MapScene.connection.isVisible()));
		host.pump(300);
		Container place = MapScene.connection.getChild(0).findChild(mapId);
		MapJobs.tap(host, place);
		MapJobs.tap(host, place);
	}

	Container npcMenu() throws ReflectiveOperationException {
		Container dialog = (Container) MapJobs.field(TaskPanel.class, "taskWindow").get(MapScene.taskPanel);
		return (Container) MapJobs.field(dialog.getClass(), "taskList").get(dialog);
	}

	@Test
	public void npcMenuActivityListAndStory() throws Exception {
		assertTrue(host.startToMap(GameHost.resource("/start/city.txt") + GameHost.resource("/start/submap.txt")));
		travel(1002);
		assertTrue(host.pumpUntil(5000, () -> MapScene.getMapId() == 1002));
		host.pump(500);

		// a monster's speech bubble (1846)
		Sprite monster = (Sprite) MapScene.mapLayer.findSprite((byte) 3, 20);
		Object bubble = MapJobs.field(monster.getAttachment().getClass(), "bubble").get(monster.getAttachment());
		Field words = MapJobs.field(bubble.getClass(), "textLayout");
		host.server.push("send 1846 int 1 int 20 utf \"来打我呀！\"");
		assertTrue(host.pumpUntil(2000, () -> {
			try {
				return words.get(bubble) != null && GameHost.text((Container) words.get(bubble)).contains("来打我呀！");
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}));

		// the NPC's menu: the player walks to it; a choice it marks as the NPC's own goes to the
		// server (1808); 任务 (201) waits for its feature flag (7816)
		Sprite npc = (Sprite) MapScene.mapLayer.findSprite((byte) 2, 10);
		MapJobs.tap(host, npc);
		assertTrue(host.pumpUntil(4000, () -> MapScene.taskPanel.isVisible()));
		host.pump(800);
		host.shot("npc-menu");
		assertEquals(2, npcMenu().getChildCount());
		assertNull(MapJobs.find(npcMenu(), "任务"));
		MapJobs.tap(host, npcMenu(), "领取补给");
		assertTrue(host.awaitRequest(1808, 3000));
		assertTrue(Ui.toast(host, "补给已领取", 3000));
		host.tap(600, 100);
		assertTrue(host.pumpUntil(3000, () -> !MapScene.taskPanel.isVisible()));
		host.server.push("send 7816 bool false bool false bool false bool false bool false bool false bool false"
				+ " bool false bool false bool false bool false bool true bool false bool false bool false bool false"
				+ " bool false bool false bool false bool false");
		host.pump(500);
		MapJobs.tap(host, npc);
		assertTrue(host.pumpUntil(4000, () -> MapScene.taskPanel.isVisible()));
		host.pump(800);
		assertEquals(3, npcMenu().getChildCount());
		assertNotNull(MapJobs.find(npcMenu(), "任务"));
		host.tap(600, 100);
		assertTrue(host.pumpUntil(3000, () -> !MapScene.taskPanel.isVisible()));

		// the activity list (1821): "go" runs its command; 600 asks for the list again, 1011 buys
		// stamina, and with none left to buy today it is refused with nothing sent
		host.server.push("send 1821 int 2 utf \"活动列表\" bool true utf \"刷新\" int 600 int 1 utf \"<font color='ffffff'>今日活动</font>\""
				+ "\n\tutf \"每日任务\" bool false int 1 utf \"<font color='ffffff'>去找村长</font>\"");
		assertTrue(host.pumpUntil(3000, () -> MapScene.loginHandler.isVisible()));
		host.pump(500);
		assertNotNull(MapJobs.find(MapScene.loginHandler, "每日任务"));
		host.shot("activities");
		MapJobs.tap(host, MapScene.loginHandler, "刷新");
		assertTrue(host.awaitRequest(1821, 3000));
		assertTrue(host.pumpUntil(3000, () -> {
			try {
				return MapJobs.find(MapScene.loginHandler, "每日补给") != null;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}));
		host.pump(300);
		MapJobs.tap(host, MapScene.loginHandler, "前往");
		assertTrue(Ui.toast(host, "当天购买次数已经达到上限！", 3000));
		assertFalse(MapScene.loginHandler.isVisible());
		assertEquals(0, host.requests(7814));

		// the story of scene 1003 (1807) plays when its sub-map loads, a tap a line, then ends
		host.server.push("send 1807 int 1003"
				+ "\n\tshort 2 byte 1 int 30012 utf \"村长\" utf \"前方就是副本了。\" byte 0"
				+ "\n\tbyte 2 int 30012 utf \"tester\" utf \"我准备好了！\" byte 0"
				+ "\n\tshort 0");
		host.pump(300);
		travel(1001);
		assertTrue(host.pumpUntil(5000, () -> MapScene.getMapId() == 1003 && MapScene.dialogueManager.isPlaying()));
		host.pump(1000);
		host.shot("story");
		assertFalse(MapScene.mapControl.isVisible());
		host.tap(400, 300);
		host.pump(800);
		assertTrue(MapScene.dialogueManager.isPlaying());
		host.tap(400, 300);
		assertTrue(host.pumpUntil(3000, () -> !MapScene.dialogueManager.isPlaying()));
		assertTrue(MapScene.mapControl.isVisible());
	}
}
