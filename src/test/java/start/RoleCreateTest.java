package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvolia.kvm.engine.widget.TextField;
import com.solnonia.session.GameManager;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Creating a role: with no role on the server the creation screen opens; the random name
 * (7933) fills the name box, and creating (7800) enters the game with the new role (7802).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoleCreateTest {
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "create-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	@Test
	public void createRole() throws Exception {
		assertTrue(host.startToRoleList(GameHost.resource("/start/create.txt")));
		host.shot("create");
		host.tap(490, 365);
		assertTrue(host.awaitRequest(7933, 5000));
		host.pump(500);
		host.shot("create-named");
		host.tap(400, 436);
		assertTrue(host.awaitRequest(7800, 5000));
		assertTrue(host.awaitRequest(7802, 5000));
		assertEquals(2002L, GameManager.playerData.key);
	}
}
