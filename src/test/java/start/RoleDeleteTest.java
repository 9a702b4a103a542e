package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solnonia.data.Actor;
import com.solnonia.session.GameManager;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Deleting a role: the delete mark of the selected role asks to confirm, the confirmed delete
 * goes to the server (7804), and its reply takes the role off the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoleDeleteTest {
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "delete-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	@Test
	public void deleteRole() throws Exception {
		assertTrue(host.startToRoleList(GameHost.resource("/start/delete.txt")));
		assertEquals(2, Actor.actors.size());
		host.tap(205, 200);
		host.tap(150, 118);
		assertTrue(host.pumpUntil(3000, () -> GameManager.mainMenu.isVisible()));
		host.shot("delete-confirm");
		host.tap(324, 300);
		assertTrue(host.awaitRequest(7804, 5000));
		assertTrue(host.pumpUntil(3000, () -> Actor.actors.size() == 1));
		assertEquals("archer", ((Actor) Actor.actors.get(0)).text);
		host.pump(300);
		assertTrue(GameHost.text(GameManager.mainMenu).contains("删除角色成功"));
	}
}
