/*
 * Each step taps or types on the leader's corps screen, waits for the request id that step must
 * send to the scripted server, then polls the panel state that the server's reply updates. The
 * host owns the server, the surface and the screenshot folder, and is stopped after the test. The
 * steps must stay in this order: the screen and its panels are captured once and reused, so later
 * checks rely on what earlier replies left behind, such as the single build, the notice's edit
 * time and the applicant count.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solnonia.campaign.CampaignScreen;
import com.solnonia.campaign.ConstructionPanel;
import com.solnonia.campaign.TeamListPanel;
import com.solnonia.campaign.item.MemberItem;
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
 * The corps screen of a corps' leader, opened from an NPC's menu on the corps' tab (command
 * 500): its info (2804), the daily build (2817) and then a lack of silver, the notice (2812, not
 * again within a minute), an applicant approved (2807) and one rejected (2808); the members (2806), apply for leader (2805)
 * and a member's rank from the member menu (2809); the menu's army (400: 2819, 2820) and members
 * (101) commands on a screen opened again, and leaving (2811) back to the city list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CorpsMemberTest {
	/**
	 * JUnit builds a fresh instance for each test method, so each run gets its own host, writing
	 * screenshots under the system temp folder.
	 */
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "corps-member-shots"));

	@After
	public void stop() throws Exception {
		// Runs after the test even when an assertion fails, so one test's host does not carry over
		// into the next.
		host.stop();
	}

	@Test
	public void leaderRunsTheCorps() throws Exception {
		assertTrue(host.startToMapFirst(GameHost.resource("/start/corps-member.txt")));
		host.tap(595, 146);
		// Waits longer than later steps because the screen's first opening comes straight after
		// login.
		assertTrue(host.awaitRequest(2804, 5000));
		// The same screen and panel objects are read for the rest of the test; the checks below on
		// getParent show that later openings reuse them.
		CampaignScreen screen = MapScene.uiRoot;
		ConstructionPanel corps = screen.getConstructionPanel();
		// awaitRequest only proves 2804 was sent; the reply is handled later, so the guild name is
		// polled for.
		assertTrue(host.pumpUntil(3000, () -> "铁血".equals(corps.state.guildName)));
		host.pump(300);
		host.shot("corps-info");
		assertTrue(CorpsStatus.joined);
		assertTrue(GameHost.text(corps).contains("欢迎加入铁血"));
		// Two applicants here, one after the approval and none after the rejection, so each
		// reply's effect can be told apart.
		assertEquals(2, corps.state.applicantRows.size());

		host.tap(389, 241);
		host.tap(320, 241);
		// The build request is awaited only after both taps; the later tap on the first spot alone
		// ends in the silver toast.
		assertTrue(host.awaitRequest(2817, 3000));
		assertTrue(host.pumpUntil(3000, () -> corps.state.progress == 500));
		assertTrue(Toasts.shown().contains("消耗银币500,建设成功"));
		host.pump(300);
		host.tap(389, 241);
		assertTrue(host.pumpUntil(2000, () -> Toasts.shown().contains("阁下的银币不够")));
		// A count still at 1 shows that the silver refusal came from the client, with no second
		// request sent.
		assertEquals(1, host.requests(2817));

		// The same spot both starts the edit and submits it.
		host.tap(719, 276);
		host.type("新的公告");
		host.tap(719, 276);
		assertTrue(host.awaitRequest(2812, 3000));
		// A body of 14 bytes is the 2-byte length plus 4 CJK characters at 3 UTF-8 bytes each, so
		// it carries the typed notice.
		assertTrue(CorpsTest.sent(host, 2812, 14));
		// A non-zero edit time is what the next edit is checked against.
		assertTrue(host.pumpUntil(3000, () -> corps.lastEditTime > 0));
		assertTrue(GameHost.text(corps).contains("新的公告"));
		host.tap(719, 276);
		host.type("又一个公告");
		host.tap(719, 276);
		assertTrue(host.pumpUntil(2000, () -> Toasts.shown().contains("不要频繁修改公告")));
		// The refused second edit sends nothing and leaves the stored notice as it was.
		assertEquals(1, host.requests(2812));
		assertEquals("新的公告", corps.notice);

		host.tap(345, 341);
		assertTrue(host.awaitRequest(2807, 3000));
		assertTrue(host.pumpUntil(3000, () -> corps.state.applicantRows.size() == 1));
		// The approval's reply also updates the member count.
		assertEquals(13, corps.state.memberCount);
		host.tap(415, 341);
		assertTrue(host.awaitRequest(2808, 3000));
		assertTrue(host.pumpUntil(3000, () -> corps.state.applicantRows.isEmpty()));

		TeamListPanel members = screen.getMemberPanel();
		host.tap(440, 38);
		assertTrue(host.awaitRequest(2806, 3000));
		assertTrue(host.pumpUntil(3000, () -> members.teams.size() == 3 && CorpsStatus.leaderApplyOpen));
		host.pump(300);
		host.shot("corps-members");
		host.tap(110, 431);
		assertTrue(host.awaitRequest(2805, 3000));
		// Unlike the build and the notice, this refusal comes from the server's reply to a request
		// that was sent.
		assertTrue(host.pumpUntil(2000, () -> Toasts.shown().contains("团长在线,不能申请")));

		host.tap(300, 210);
		assertEquals("张三", members.selectedMember.getMember().text);
		host.shot("corps-member-menu");
		host.tap(400, 280);
		assertTrue(host.awaitRequest(2809, 3000));
		assertTrue(CorpsTest.sent(host, 2809, 10));
		// After the rank change the client asks for the member list again, which is why 2806
		// reaches two, and the third row's defense type shows the new rank.
		assertTrue(host.pumpUntil(3000, () -> host.requests(2806) == 2 && ((MemberItem) members.teams.get(2)).getMember().defenseType == 3));

		host.tap(760, 40);
		assertFalse(screen.isVisible());
		// Pushes an activity entry for command 400, so the same tap that opened the info now opens
		// the army panel.
		host.server.push("send 1821 int 1 utf \"军团战况\" bool true utf \"前往\" int 400 int 0");
		host.pump(500);
		host.tap(595, 146);
		assertTrue(host.awaitRequest(2820, 3000));
		assertTrue(host.pumpUntil(3000, () -> screen.getArmyPanel().getChild(0).getChildCount() == 2
				&& screen.getArmyPanel().getChild(1).getChildCount() == 1));
		// The army panel is attached to the same screen instance rather than a new one.
		assertSame(screen, screen.getArmyPanel().getParent());
		host.shot("corps-army");

		host.tap(760, 40);
		host.server.push("send 1821 int 1 utf \"军团成员\" bool true utf \"前往\" int 101 int 0");
		host.pump(500);
		host.tap(595, 146);
		// No request is awaited here; the check is only that the member panel was moved into the
		// screen.
		assertTrue(host.pumpUntil(2000, () -> members.getParent() == screen));
		host.tap(700, 441);
		host.tap(325, 290);
		// Leaving sends 2811, and then the client requests the city list again with 2802.
		assertTrue(host.awaitRequest(2811, 3000));
		assertTrue(host.awaitRequest(2802, 3000));
		assertTrue(host.pumpUntil(3000, () -> screen.getConstructionList().getChildCount() == 1));
		assertFalse(CorpsStatus.joined);
		// Leaving clears the joined flag and empties the member list the panel held.
		assertTrue(members.teams.isEmpty());
		host.shot("corps-left");
	}
}
