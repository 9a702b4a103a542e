package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvolia.kvm.engine.GameEngine;
import com.solnonia.UiActionDispatcher;
import com.solnonia.connection.MapScene;
import com.solnonia.ui.ActivityState;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Q3: the quiz. The daily activity list's entry runs command 801, which sends 10000; the reply
 * brings the rules and levels, then the first question (10001); an answer is refused until one is
 * chosen, then sent (10002); the next question comes with the level's reward; the end (10003)
 * closes it. Rules: src/test/resources/start/quiz.txt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuizTest {
	/** The quiz's confirm button and its first answer, on the 600x400 quiz centred on the screen. */
	static final int CONFIRM_X = 338, CONFIRM_Y = 387, ANSWER_X = 205, ANSWER_Y = 280;

	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "quiz-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	@Test
	public void quizFromTheActivityList() throws Exception {
		assertTrue(host.startToMap(GameHost.resource("/start/quiz.txt")));
		host.server.push(TaskWindowTest.FLAGS);
		assertTrue(host.pumpUntil(3000, () -> MapScene.uiManager.sideMenu.findItemById(155) != null));
		GameEngine.postInput(() -> UiActionDispatcher.onButtonClick(155));
		assertTrue(host.awaitRequest(8300, 3000));
		host.pump(800);
		host.tap(728, 151);
		assertTrue(host.awaitRequest(10000, 3000));

		// The rules first; entering shows the quiz with its first question.
		assertTrue(host.pumpUntil(3000, () -> MapScene.quizPanel.dialog.isVisible()));
		host.pump(500);
		host.shot("quiz-rules");
		host.tap(325, 290);
		assertTrue(host.pumpUntil(3000, () -> MapScene.quizPanel.isVisible()));
		host.pump(500);
		host.shot("quiz-question");

		// No answer chosen: refused, nothing sent. Chosen: sent (10002), the next level's question
		// and the reward of the one passed.
		host.tap(CONFIRM_X, CONFIRM_Y);
		host.pump(300);
		assertEquals(0, host.requests(10002));
		host.tap(ANSWER_X, ANSWER_Y);
		host.tap(CONFIRM_X, CONFIRM_Y);
		assertTrue(host.awaitRequest(10002, 3000));
		assertTrue(host.pumpUntil(3000, () -> MapScene.quizPanel.dialog.isVisible()));
		host.pump(500);
		host.shot("quiz-passed");

		// The quiz ends (10003): its message, and OK closes the quiz.
		host.server.push("send 10003 bool false");
		host.pump(1000);
		assertFalse(ActivityState.quizActive);
		host.shot("quiz-end");
		host.tap(400, 290);
		assertTrue(host.pumpUntil(3000, () -> !MapScene.quizPanel.isVisible()));
	}
}
