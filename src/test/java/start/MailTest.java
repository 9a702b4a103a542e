package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvolia.kvm.platform.GameEngine;
import com.solnonia.MessageDialog;
import com.solnonia.UiActionDispatcher;
import com.solnonia.connection.MapScene;
import com.solnonia.mail.MailHandler;
import com.solnonia.mail.MailScreen;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Mail (C2), opened from side-menu entry 153: the inbox (5000), a mail read (5001) and its
 * attachments claimed (5005), a mail deleted (5002), another box; a mail written and sent (5003),
 * its recipient picked from the friend list (7103); one with no recipient is refused; new mail
 * (5004) marks the side menu's entry and the inbox is asked for again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MailTest {
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "mail-shots"));
	MailScreen mail;

	@After
	public void stop() throws Exception {
		host.stop();
	}

	/** The map, then side-menu entry 153 as the side menu hands it on; the inbox asked for. */
	void openMail() throws Exception {
		assertTrue(host.startToMap(GameHost.resource("/start/social.txt")));
		GameEngine.queueRunnable(() -> UiActionDispatcher.onButtonClick(153));
		assertTrue(host.awaitRequest(5000, 3000));
		assertEquals("box 0 and its sync point", 9, Ui.length(host, 5000));
		mail = MailHandler.getInstance();
		assertTrue(host.pumpUntil(3000, () -> capacity().equals("容量：2/50")));
		assertTrue(mail.isVisible());
	}

	/** The box's capacity label, once no loading dialog shows. */
	String capacity() {
		if (MessageDialog.isLoading()) {
			return "";
		}
		try {
			return (String) Ui.field(Ui.field(mail, "headerPanel"), "capacityLabel");
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void boxesReadClaimDeleteWriteSend() throws Exception {
		openMail();
		host.tap(400, 71);
		assertTrue(host.awaitRequest(5001, 3000));
		assertEquals("box and mail id", 9, Ui.length(host, 5001));
		assertTrue(host.pumpUntil(3000, () -> GameHost.text(mail).contains("发件人：系统")));
		assertTrue(GameHost.text(mail).contains("道具1001 x5"));
		host.shot("mail-read");
		assertTrue(Ui.tap(host, mail, "领取附件"));
		assertTrue(host.awaitRequest(5005, 3000));
		assertEquals(9, Ui.length(host, 5005));
		assertTrue(Ui.toast(host, "领取成功", 3000));
		assertNull("the attachments are gone", Ui.find(mail, "领取附件"));

		assertTrue(Ui.tap(host, mail, "返回"));
		host.tap(40, 108);
		assertTrue(Ui.tap(host, mail, "删除"));
		assertTrue(host.awaitRequest(5002, 3000));
		assertEquals("box, count, one id", 1 + 2 + 8, Ui.length(host, 5002));
		assertTrue(Ui.toast(host, "删除邮件成功", 3000));
		assertEquals("容量：1/50", capacity());

		host.tap(340, 28);
		assertTrue(host.pumpUntil(3000, () -> host.requests(5000) == 2));
		assertTrue(host.pumpUntil(3000, () -> capacity().equals("容量：0/50")));

		host.tap(540, 28);
		assertTrue(Ui.tap(host, mail, "发送"));
		assertTrue(host.awaitRequest(5003, 3000));
		assertEquals("no one, 无主题, no text", 2 + 11 + 2, Ui.length(host, 5003));
		assertTrue(Ui.toast(host, "收件人不存在", 3000));

		assertTrue(Ui.tap(host, mail, "好友"));
		assertTrue(host.awaitRequest(7103, 3000));
		assertTrue(host.pumpUntil(3000, () -> MapScene.mentorScreen.detailPanel.isVisible()));
		// the last row, below the first: the popup is sized to all its rows on its first opening
		assertTrue(Ui.tap(host, MapScene.mentorScreen.detailPanel, "carolLv 15"));
		assertNotNull("carol is the recipient", Ui.find(mail, "carol"));
		host.tap(340, 114);
		host.type("Hello");
		host.tap(300, 230);
		host.type("see you");
		host.shot("mail-write");
		assertTrue(Ui.tap(host, mail, "发送"));
		assertTrue(host.pumpUntil(3000, () -> host.requests(5003) == 2));
		assertEquals("carol, Hello, see you", 7 + 7 + 9, Ui.length(host, 5003));
		assertTrue(Ui.toast(host, "发送邮件成功", 3000));

		host.server.push("send 5004 byte 0");
		assertTrue("the side menu's mail entry marked", host.pumpUntil(3000, () -> {
			try {
				return (Boolean) Ui.field(MapScene.uiManager.findWidget(153), "hasOverlay");
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}));
		host.tap(240, 28);
		assertTrue("the inbox asked for again", host.pumpUntil(3000, () -> host.requests(5000) == 3));
		assertTrue(host.pumpUntil(3000, () -> capacity().equals("容量：2/50")));

		host.server.push("send 5004 byte 0");
		host.pump(300);
		host.tap(750, 20);
		host.pump(500);
		assertFalse(mail.isVisible());
		assertEquals("closing asks for no box", 3, host.requests(5000));
	}
}
