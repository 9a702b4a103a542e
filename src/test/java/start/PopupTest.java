/*
 * Starts the game on the map with the rules in social.txt, pushes a chat line (7600) whose font
 * tag carries bob's roleID and playerName, then taps bob's name in the chat to open the player
 * menu. Each of the three menu choices is checked by the request the game sends, that request's
 * length, and what then shows on screen. The name's expected size comes from ChatTest.utf, so the
 * lengths follow its encoding of "bob".
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvolia.kvm.engine.widget.Container;
import com.solnonia.connection.MapScene;
import com.solnonia.dialog.GiftSender;
import com.solnonia.mail.MailHandler;
import com.solnonia.mentor.ApprenticeDetailPanel;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The player popup from a name in the chat (C1): add friend (7106, then 7100), a flower after
 * its confirmation (8045), the mail written to that player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PopupTest {
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "popup-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	@Test
	public void playerPopup() throws Exception {
		assertTrue(host.startToMap(GameHost.resource("/start/social.txt")));
		host.server.push("send 7600 byte 1 int 16 utf \"<font fcolor=ffffff line=default roleID=2002 playerName=bob>bob</font>\" utf \"hi there\"");
		host.pump(300);
		host.tap(30, 465);
		// The name can only be tapped once the chat manager holds a widget reading bob, so this
		// wait must come first.
		assertTrue(host.pumpUntil(3000, () -> Ui.find(MapScene.chatManager, "bob") != null));
		Ui.tap(host, Ui.find(MapScene.chatManager, "bob"));
		host.shot("popup");
		assertTrue(Ui.tap(host, MapScene.playerMenu, "加为好友"));
		assertTrue(host.awaitRequest(7106, 3000));
		// The length is only bob's encoded name, so 7106 carries nothing else.
		assertEquals("bob's name", ChatTest.utf("bob"), Ui.length(host, 7106));
		assertTrue(host.awaitRequest(7100, 3000));
		// One byte more than 7106: the type comes before the same name.
		assertEquals("type and name", 1 + ChatTest.utf("bob"), Ui.length(host, 7100));
		assertTrue(Ui.toast(host, "建立好友成功", 3000));
		assertEquals("bob", ((ApprenticeDetailPanel) MapScene.mentorScreen.mentorPanel.firstGroup.get(0)).getInfo().name);

		// The popup is opened again from bob's name before each choice.
		Ui.tap(host, Ui.find(MapScene.chatManager, "bob"));
		assertTrue(Ui.tap(host, MapScene.playerMenu, "送鲜花"));
		assertTrue(Ui.tap(host, (Container) Ui.field(GiftSender.INSTANCE, "flowerConfirm"), "是"));
		assertTrue(host.awaitRequest(8045, 3000));
		// Two 8-byte values (sender, then bob) and two single bytes (flower, true) give 18.
		assertEquals("sender, bob, flower, true", 8 + 8 + 1 + 1, Ui.length(host, 8045));
		assertTrue(Ui.toast(host, "你送给bob一朵鲜花", 3000));

		Ui.tap(host, Ui.find(MapScene.chatManager, "bob"));
		assertTrue(Ui.tap(host, MapScene.playerMenu, "发送邮件"));
		// Request 5000 goes out before the mail window fills in the recipient, which the next wait
		// checks.
		assertTrue(host.awaitRequest(5000, 3000));
		assertTrue("the recipient filled in", host.pumpUntil(3000, () -> Ui.find(MailHandler.getInstance(), "bob") != null));
		assertTrue(MailHandler.getInstance().isVisible());
		assertFalse(MapScene.playerMenu.isVisible());
	}
}
