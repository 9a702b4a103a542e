package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.scene.Entity;
import com.solnonia.MessageDialog;
import com.solnonia.UiActionDispatcher;
import com.solnonia.connection.MapScene;
import com.solnonia.countdown.panel.TaskGuidePanel;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Q1: NPC 5001's quest, talked to on the map (the player stands at its feet), accepted (6001),
 * gone to from the task panel and from the HUD tracker (6014) and handed in (6002), each of 6001
 * and 6002 refused once first (the message shows, the game takes taps at once); the tracker
 * shows the task from the map load and its updates (6001, 6009), and its tap without a task sends
 * 6004; the side menu's entry 154 shows the task panel again; the NPC's command choice 1012 opens
 * the rank screen. Rules: src/test/resources/start/quests.txt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestTest {
	/**
	 * The village map 1101 pushed (1800): NPC 5001's name and talk, its quest 3001 to be
	 * accepted (two pages, then the offer), the tracker on task 3000.
	 */
	static final String QUEST_MAP = String.join("\n",
			"send 1800 bool false bool false bool false bool false int 1001 int 0 int 100 int 1101",
			"	short 450 short 400 byte 0",
			"	byte 1 int 5001 short 1 short 0 utf 村长 utf 年轻人，你来了。 utf 村外有野狼出没。 utf 小心行事。",
			"	utf 今天天气不错。 byte 0 byte 1 byte 0 int 1012 utf 战场排行",
			"	byte 1 int 5001 byte 0 byte 1",
			"	byte 2 int 3001 int 1 utf 击退野狼 int 2 byte 1 int 0 utf 村外的野狼越来越多了。",
			"	byte 1 int 0 utf 你能帮我击退它们吗？ utf 击退野狼，保护村庄。 byte 1",
			"	int 3000 utf 主线：初到新手村");
	/** Feature flags (7816), the twelfth (N) unlocking the side menu's entry 154. */
	static final String FLAGS = "send 7816 bool false bool false bool false bool false bool false bool false bool false"
			+ " bool false bool false bool false bool false bool true bool false bool false bool false bool false"
			+ " bool false bool false bool false bool false";
	/**
	 * The task panel's action button, at the right of the dialog at the bottom; the NPC's choices
	 * in a row under its talk: its command (1012), then its quest.
	 */
	static final int ACTION_X = 700, ACTION_Y = 425, CHOICE_Y = 420, COMMAND_X = 280, QUEST_X = 465;

	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "quest-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	@Test
	public void npcQuestAndTracker() throws Exception {
		assertTrue(host.startToMap(GameHost.resource("/start/quests.txt")));
		host.server.push(QUEST_MAP);
		assertTrue(host.pumpUntil(5000, () -> "任务村".equals(MapScene.mapLayer.getName())));
		host.pump(300);
		TaskGuidePanel tracker = MapScene.uiManager.taskGuide;
		assertEquals(3000, tracker.getTaskId());

		// The talk: the NPC's choices; its quest: two pages, then its offer; accepting sends 6001.
		talkToNpc();
		host.shot("quest-choices");
		host.tap(QUEST_X, CHOICE_Y);
		host.pump(500);
		assertEquals("击退野狼", MapScene.taskPanel.currentTask.name);
		host.shot("quest-offer-page1");
		host.tap(ACTION_X, ACTION_Y);
		host.tap(ACTION_X, ACTION_Y);
		host.shot("quest-offer");
		host.tap(ACTION_X, ACTION_Y);
		assertTrue(host.awaitRequest(6001, 3000));
		// The first acceptance is refused: the message shows and the game takes taps at once.
		assertRefused("等级不足，不能接受任务");
		talkToNpc();
		host.tap(QUEST_X, CHOICE_Y);
		host.pump(500);
		for (int i = 0; i < 3; i++) {
			host.tap(ACTION_X, ACTION_Y);
		}
		assertTrue(host.pumpUntil(3000, () -> host.requests(6001) == 2));
		assertTrue(host.pumpUntil(3000, () -> tracker.getTaskId() == 3001));
		assertEquals("击退野狼", taskName(tracker));
		host.pump(1000);
		host.shot("quest-accepted");

		// Talked to again, the quest is to be done: its go (6014) brings the tracker's progress (6009).
		talkToNpc();
		host.tap(QUEST_X, CHOICE_Y);
		host.pump(500);
		host.tap(ACTION_X, ACTION_Y);
		host.tap(ACTION_X, ACTION_Y);
		assertTrue(host.awaitRequest(6014, 3000));
		assertTrue(host.pumpUntil(3000, () -> "击退野狼 0/3".equals(taskName(tracker))));
		host.pump(1000);

		// The tracker's tap goes (6014): the quest can be handed in, the walk ends at the NPC's talk.
		host.tap(780, 98);
		assertTrue(host.pumpUntil(5000, () -> host.requests(6014) == 2 && MapScene.taskPanel.isVisible()));
		host.pump(1000);
		host.tap(QUEST_X, CHOICE_Y);
		host.pump(500);
		host.tap(ACTION_X, ACTION_Y);
		host.shot("quest-hand-in");
		host.tap(ACTION_X, ACTION_Y);
		assertTrue(host.awaitRequest(6002, 3000));
		assertRefused("背包已满，不能提交任务");
		talkToNpc();
		host.tap(QUEST_X, CHOICE_Y);
		host.pump(500);
		host.tap(ACTION_X, ACTION_Y);
		host.tap(ACTION_X, ACTION_Y);
		assertTrue(host.pumpUntil(3000, () -> host.requests(6002) == 2));
		assertTrue(host.pumpUntil(3000, () -> tracker.getTaskId() == -1));
		host.pump(1000);
		assertFalse(MapScene.taskPanel.isVisible());
		host.shot("quest-done");

		// With no task the tracker asks for one (6004).
		host.tap(780, 98);
		assertTrue(host.awaitRequest(6004, 3000));
		assertEquals(2, host.requests(6014));

		// The side menu's entry 154 (unlocked by 7816) hands its id on: the task panel again.
		host.server.push(FLAGS);
		assertTrue(host.pumpUntil(3000, () -> MapScene.uiManager.sideMenu.findItemById(154) != null));
		GameEngine.postInput(() -> UiActionDispatcher.onButtonClick(154));
		assertTrue(host.pumpUntil(3000, () -> MapScene.taskPanel.isVisible()));
		host.pump(1000);
		host.tap(100, 150);
		assertTrue(host.pumpUntil(3000, () -> !MapScene.taskPanel.isVisible()));

		// The NPC's command choice (1012) opens the rank screen.
		host.pump(500);
		talkToNpc();
		host.tap(COMMAND_X, CHOICE_Y);
		assertTrue(host.pumpUntil(3000, () -> MapScene.rankScreen.isVisible()));
		host.shot("quest-command");
	}

	/** A refusal: the server's message shows, and with it the loading dialog is gone. */
	void assertRefused(String message) {
		assertTrue(Ui.toast(host, message, 3000));
		assertFalse("the loading dialog is gone", MessageDialog.isLoading());
		host.pump(500);
	}

	/** Taps NPC 5001 where it stands; true once its task panel shows. */
	void talkToNpc() {
		Entity npc = MapScene.mapLayer.findSprite((byte) 2, 5001L);
		host.tap(MapScene.mapLayer.toScreenX(npc), MapScene.mapLayer.toScreenY(npc) - 20);
		assertTrue(host.pumpUntil(3000, () -> MapScene.taskPanel.isVisible()));
		host.pump(1000);
	}

	/** The task name the tracker shows. */
	static String taskName(TaskGuidePanel tracker) {
		try {
			Field name = TaskGuidePanel.class.getDeclaredField("taskName");
			name.setAccessible(true);
			return (String) name.get(tracker);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
