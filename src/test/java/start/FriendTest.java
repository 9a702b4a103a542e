/*
 * Walks the chat panel's friend tab, a pushed add request, the invite list and a pairing update,
 * each step waiting for the request it sends or for the panel that a pushed message opens. Several
 * panels here, such as the player menu, the friend panel and its chat screen, are opened by the
 * server's pushes rather than by taps. The steps run in order on one host: the single pending
 * invite is what makes the second one refused, and the pairing screen's whisper button leads back
 * to the chat panel opened at the start.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cyvolia.kvm.engine.widget.Container;
import com.solnonia.connection.MapScene;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Friends, invites and pairing (C3): the friend list (7103) in the chat panel and the popup from
 * it; a player who added us (7101) added back (7106, 7100); the invite list the server pushes
 * (8551): an invite (8552), refused while one is pending, a refresh (8551), the friends to invite
 * (7107); a pairing update (8553) and a whisper from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendTest {
	/**
	 * A fresh host per instance, with screenshots under the system temp folder.
	 */
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "friend-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	@Test
	public void friendsInvitesAndPairing() throws Exception {
		assertTrue(host.startToMap(GameHost.resource("/start/social.txt")));
		host.tap(30, 465);
		assertTrue(Ui.tap(host, MapScene.chatManager, "好友"));
		assertTrue(host.awaitRequest(7103, 3000));
		assertEquals("type 1 and its version", 9, Ui.length(host, 7103));
		// The list arrives after the request, so the entry is polled for before it is used.
		assertTrue(host.pumpUntil(3000, () -> Ui.find(MapScene.chatManager, "carol") != null));
		assertEquals(2, MapScene.mentorScreen.mentorPanel.firstGroup.size());
		Ui.tap(host, Ui.find(MapScene.chatManager, "carol"));
		assertTrue(MapScene.playerMenu.isVisible());
		assertNotNull(Ui.find(MapScene.playerMenu, "carol"));
		// The popup's frame field is read by reflection, and tapping it closes the menu.
		Ui.tap(host, (Container) Ui.field(MapScene.playerMenu, "frame"));
		assertFalse(MapScene.playerMenu.isVisible());

		host.server.push("send 7101 bool false byte 1 utf dan");
		assertTrue(host.pumpUntil(3000, () -> {
			try {
				// Ui.find without a container can throw a checked reflection exception, which is
				// rethrown unchecked inside the poll.
				return Ui.find("确定") != null;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}));
		host.shot("added-by-dan");
		assertTrue(Ui.tap(host, "确定"));
		assertTrue(host.awaitRequest(7106, 3000));
		// The 5 bytes are the 2-byte length prefix plus the 3 bytes of "dan".
		assertEquals("dan's name", 2 + 3, Ui.length(host, 7106));
		// Accepting sends 7106 and then 7100 as well.
		assertTrue(host.awaitRequest(7100, 3000));

		host.server.push("send 8551 bool true long 10000 byte 2 long 2002 utf bob int 12 long 2003 utf carol int 15");
		// The pushed 8551 opens the friend panel by itself, with no tap.
		assertTrue(host.pumpUntil(3000, () -> MapScene.friendPanel.isVisible()));
		host.shot("invite");
		assertTrue(Ui.tap(host, MapScene.friendPanel, "邀请"));
		assertTrue(host.awaitRequest(8552, 3000));
		assertEquals("the player's id", 8, Ui.length(host, 8552));
		host.pump(300);
		assertTrue(Ui.tap(host, MapScene.friendPanel, "邀请"));
		assertTrue(Ui.toast(host, "已经邀请对方了，请耐心等待对方的回复！", 2000));
		// The second invite is refused on the client while the first is pending, so 8552 stays at
		// one.
		assertEquals(1, host.requests(8552));

		assertTrue(Ui.tap(host, MapScene.friendPanel, "刷新"));
		assertTrue(host.awaitRequest(8551, 3000));
		assertTrue(Ui.tap(host, MapScene.friendPanel, "邀请好友"));
		assertTrue(host.awaitRequest(7107, 3000));

		host.server.push("send 8553 bool true bool false bool false bool true long 60000 long 1001 int 2482 utf tester int 1"
				+ " long 2002 int 2482 utf bob int 12 utf 情缘 utf bob送了一朵花 utf tester送了一朵花");
		// The pushed pairing update opens the chat screen and fills it with the pushed lines.
		assertTrue(host.pumpUntil(3000, () -> MapScene.friendPanel.chatScreen.isVisible()
				&& GameHost.text(MapScene.friendPanel.chatScreen).contains("bob送了一朵花")));
		host.shot("pairing");
		assertTrue(Ui.tap(host, MapScene.friendPanel.chatScreen, "私聊"));
		assertTrue(MapScene.chatManager.isVisible());
		// The whisper button opens the chat panel already aimed at bob.
		assertNotNull(Ui.find(MapScene.chatManager, "对bob"));
	}
}
