package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solnonia.campaign.CampaignScreen;
import com.solnonia.campaign.ConstructionList;
import com.solnonia.campaign.item.JoinRequestItem;
import com.solnonia.connection.MapScene;
import com.solnonia.ui.CorpsStatus;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The corps screen of a player in no corps, opened from an NPC's menu (command 300) once the
 * corps is open (7816): the city list (2802) and its pages (the other tabs refused outside a
 * corps), a search by page (a page past the last refused) and by name (2813), an application
 * (2803, once), and the creation of a corps (2801): an empty name refused by the client, a long
 * one by the server, then the new corps' own tab with its info (2804).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CorpsTest {
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "corps-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	@Test
	public void cityListSearchApplyAndCreate() throws Exception {
		assertTrue(host.startToMapFirst(GameHost.resource("/start/corps.txt")));
		assertTrue(CorpsStatus.opened);
		host.tap(595, 146);
		assertTrue(host.awaitRequest(2802, 5000));
		host.pump(300);
		host.shot("corps-city");
		CampaignScreen screen = MapScene.uiRoot;
		ConstructionList list = screen.getConstructionList();
		assertTrue(screen.isVisible());
		assertEquals(1, host.requests(2804));
		assertFalse(CorpsStatus.joined);
		assertEquals(2, list.pageCount);
		assertEquals("雄鹰", ((JoinRequestItem) list.getChild(1)).guildName);
		host.tap(340, 38);
		assertTrue(host.pumpUntil(2000, () -> Toasts.shown().contains("你还没有军团")));
		assertEquals(1, host.requests(2804));

		host.tap(390, 441);
		assertTrue(host.pumpUntil(3000, () -> host.requests(2802) == 2 && list.getChildCount() == 1));
		assertEquals(2, list.currentPage);
		assertEquals("长风", ((JoinRequestItem) list.getChild(0)).guildName);

		host.tap(74, 441);
		host.tap(400, 258);
		host.type("9");
		host.tap(400, 315);
		assertTrue(host.pumpUntil(2000, () -> Toasts.shown().contains("没有你查找的页码")));
		// a page number too long for an int is no such page either
		assertTrue(host.pumpUntil(5000, () -> !Toasts.shown().contains("没有你查找的页码")));
		host.tap(400, 258);
		host.type("12345678901");
		host.tap(400, 315);
		assertTrue(host.pumpUntil(2000, () -> Toasts.shown().contains("没有你查找的页码")));
		host.tap(485, 203);
		host.tap(400, 258);
		host.type("长风");
		host.tap(400, 315);
		assertTrue(host.awaitRequest(2813, 3000));
		assertTrue(sent(host, 2813, 8));
		assertTrue(host.pumpUntil(3000, () -> list.getChildCount() == 1 && list.getChild(0) == list.list));
		assertEquals(13L, list.list.guildId);

		host.tap(700, 150);
		assertTrue(host.awaitRequest(2803, 3000));
		assertTrue(host.pumpUntil(3000, () -> GameHost.text(list.list).contains("已申请")));
		host.shot("corps-applied");
		host.tap(700, 150);
		assertTrue(host.pumpUntil(2000, () -> Toasts.shown().contains("你已经申请过了")));
		assertEquals(1, host.requests(2803));

		host.tap(705, 441);
		host.tap(400, 313);
		assertTrue(host.pumpUntil(2000, () -> Toasts.shown().contains("请输入你要创建的军团名字")));
		assertEquals(0, host.requests(2801));
		host.tap(400, 233);
		host.type("一个很长很长的军团名字");
		host.tap(400, 313);
		assertTrue(host.awaitRequest(2801, 3000));
		assertTrue(host.pumpUntil(2000, () -> Toasts.shown().contains("军团名字太长")));
		assertFalse(CorpsStatus.joined);

		host.tap(705, 441);
		host.tap(400, 233);
		host.type("新军团");
		host.tap(400, 313);
		assertTrue(host.pumpUntil(3000, () -> host.requests(2804) == 2));
		assertTrue(sent(host, 2801, 11));
		assertTrue(host.pumpUntil(3000, () -> "新军团".equals(screen.getConstructionPanel().state.guildName)));
		host.shot("corps-created");
		assertTrue(CorpsStatus.joined);
		assertSame(screen, screen.getConstructionPanel().getParent());
	}

	/** Whether the game server stand-in received a request with this id and body length. */
	static boolean sent(GameHost host, int id, int length) {
		return host.server.getLog().stream().anyMatch(line -> line.startsWith("recv ") && line.endsWith(" id " + id + " len " + length));
	}
}
