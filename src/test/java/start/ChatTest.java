package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvolia.html.HtmlTags;
import com.cyvolia.kvm.engine.widget.Container;
import com.solnonia.connection.MapScene;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The chat (C1): the HUD's chat strip opens the chat panel; lines the server sends show there and
 * on the strip, and under their channel's tab; a line is sent on a channel (7600), not when empty; a whisper to a player from his
 * popup (7600 with his id); feedback to the GM (101), refused when too short.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "chat-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	/** The map, a line from bob on the world channel, then the chat opened from the HUD strip. */
	void openChat() throws Exception {
		assertTrue(host.startToMap(GameHost.resource("/start/social.txt")));
		host.server.push("send 7600 byte 1 int 16 utf \"<font fcolor=ffffff line=default roleID=2002 playerName=bob>bob</font>\" utf \"hi there\"");
		assertTrue(host.pumpUntil(3000, () -> {
			try {
				return Ui.strip().contains("【世界】bob：hi there");
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}));
		host.tap(30, 465);
		assertTrue(MapScene.chatManager.isVisible());
		assertTrue(GameHost.text(MapScene.chatManager).contains("【世界】bob：hi there"));
	}

	/** Modified UTF-8 length of a string as the client writes it, with its short length. */
	static int utf(String s) {
		return 2 + s.getBytes(StandardCharsets.UTF_8).length;
	}

	@Test
	public void channelsWhisperAndFeedback() throws Exception {
		openChat();
		host.tap(620, 445);
		host.pump(300);
		assertEquals("an empty line is not sent", 0, host.requests(7600));
		host.tap(300, 438);
		host.type("hello");
		host.tap(620, 445);
		assertTrue(host.awaitRequest(7600, 3000));
		assertEquals(4 + utf(HtmlTags.colorFont("hello", "ffffff")), Ui.length(host, 7600));
		assertTrue(host.pumpUntil(3000, () -> GameHost.text(MapScene.chatManager).contains("【世界】tester：hello")));
		assertTrue(Ui.strip().startsWith("【世界】tester：hello\n【世界】bob：hi there"));
		host.shot("chat");

		host.server.push("send 7600 byte 1 int 32 utf carol utf \"corps news\"");
		assertTrue(host.pumpUntil(3000, () -> Ui.find(MapScene.chatManager, "：corps news") != null));
		host.tap(420, 33);
		host.pump(200);
		assertTrue("the corps tab shows the corps line", Ui.find(MapScene.chatManager, "：corps news").getParent().getY() >= 0);
		assertTrue("and not the world's", Ui.find(MapScene.chatManager, "：hello").getParent().getY() < 0);
		host.tap(90, 33);

		Ui.tap(host, Ui.find(MapScene.chatManager, "bob"));
		assertTrue(MapScene.playerMenu.isVisible());
		assertTrue(Ui.tap(host, MapScene.playerMenu, "私密聊天"));
		assertTrue(Ui.find(MapScene.chatManager, "对bob") != null);
		host.tap(300, 438);
		host.type("psst");
		host.tap(620, 445);
		assertTrue(host.pumpUntil(3000, () -> host.requests(7600) == 2));
		assertEquals("channel, text and bob's id", 4 + utf(HtmlTags.colorFont("psst", "ffffff")) + 8, Ui.length(host, 7600));
		assertTrue(GameHost.text(MapScene.chatManager).contains("你对bob说：psst"));

		assertTrue(Ui.tap(host, MapScene.chatManager, "给GM留言"));
		host.tap(300, 438);
		host.type("short");
		host.tap(620, 445);
		assertTrue(Ui.toast(host, "您输入的字数太少，请重新输入！", 2000));
		assertEquals(0, host.requests(101));
		host.tap(300, 438);
		host.type("and long enough");
		host.tap(620, 445);
		assertTrue(host.awaitRequest(101, 3000));
		assertEquals(utf("shortand long enough"), Ui.length(host, 101));
		assertTrue(host.pumpUntil(3000, () -> GameHost.text(MapScene.chatManager).contains("感谢您的热情参与")));

		// the clear button asks first, then empties the history
		Ui.tap(host, (Container) Ui.field(MapScene.chatManager, "clearRecordDialog"));
		assertTrue(Ui.tap(host, "是"));
		assertTrue(host.pumpUntil(3000, () -> !GameHost.text(MapScene.chatManager).contains("bob：hi there")));
	}
}
