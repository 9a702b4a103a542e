package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvolia.kvm.engine.widget.Container;
import com.solnonia.LoadingTransition;
import com.solnonia.connection.MapScene;
import com.solnonia.session.GameManager;
import com.solnonia.session.MessageBox;
import com.cyvolia.kvm.engine.GameEngine;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * M4, what the session shows and keeps: the tips (1825) that the loading screen picks from, the
 * marquee of a broadcast (7600, channel 4), the keep-alive (88) every 30 s, and the kick (990) that
 * takes the player back to the login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SessionTest {
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "session-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	@Test
	public void tipsMarqueeKeepAliveAndKick() throws Exception {
		long start = System.currentTimeMillis();
		assertTrue(host.startToMap(GameHost.resource("/start/city.txt")));

		// a tip from the server shows on the next loading screen
		host.server.push("send 1825 short 1 utf \"小提示：体力可以在主城购买。\"");
		host.pump(300);
		MapJobs.tap(host, MapScene.uiManager.findWidget(205));
		assertTrue(host.pumpUntil(3000, () -> MapScene.connection.isVisible()));
		host.pump(300);
		Container city = MapScene.connection.getChild(0).findChild(1002);
		MapJobs.tap(host, city);
		MapJobs.tap(host, city);
		assertTrue(host.pumpUntil(5000, () -> MapScene.getMapId() == 1002));
		assertEquals("小提示：体力可以在主城购买。",
				MapJobs.field(LoadingTransition.class, "currentTip").get(LoadingTransition.INSTANCE));

		// a broadcast scrolls along the marquee
		host.server.push("send 7600 byte 1 int 4 utf \"系统\" utf \"服务器将在今晚维护\"");
		assertTrue(host.pumpUntil(3000, () -> MapScene.marquee.isVisible()));
		host.pump(500);
		host.shot("marquee");
		Container scrolling = (Container) MapJobs.field(MapScene.marquee.getClass(), "currentText").get(MapScene.marquee);
		assertTrue(GameHost.text(scrolling).contains("服务器将在今晚维护"));

		// the keep-alive goes out every 30 s while connected
		assertEquals(0, host.requests(88));
		assertTrue(host.pumpUntil(45000, () -> host.requests(88) == 1));
		assertTrue(System.currentTimeMillis() - start > 30000);

		// a broadcast that comes while the marquee slides out scrolls next
		assertTrue(host.pumpUntil(30000, () -> !MapScene.marquee.isVisible()));
		host.server.push("send 7600 byte 1 int 4 utf \"系统\" utf \"维护时间为两小时\"");
		Field phase = MapJobs.field(MapScene.marquee.getClass(), "phase");
		assertTrue(host.pumpUntil(30000, () -> {
			try {
				return MapScene.marquee.isVisible() && phase.getInt(MapScene.marquee) == 2;
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}));
		host.server.push("send 7600 byte 1 int 4 utf \"系统\" utf \"维护后开放新地图\"");
		host.pump(1000);
		scrolling = (Container) MapJobs.field(MapScene.marquee.getClass(), "currentText").get(MapScene.marquee);
		assertTrue(GameHost.text(scrolling).contains("维护后开放新地图"));

		// kicked: the link closes and the only way on is back to the login
		host.server.push("send 990");
		MessageBox[] box = new MessageBox[1];
		assertTrue(host.pumpUntil(3000, () -> (box[0] = shownMessageBox()) != null));
		host.pump(300);
		host.shot("kicked");
		assertTrue(GameHost.text(box[0]).contains("对不起，你的帐号在别处登陆，被逼下线。"));
		MapJobs.tap(host, box[0], "重新登录");
		assertTrue(host.pumpUntil(3000, () -> GameManager.battleManager.isVisible()));
		assertFalse(MapScene.instance.isVisible());
	}

	/** The message box on screen, if one shows. */
	static MessageBox shownMessageBox() {
		try {
			Object scenes = GameEngine.getSceneManager();
			for (Object layer : new ArrayList<>((List<?>) MapJobs.field(scenes.getClass(), "layers").get(scenes))) {
				for (Object widget : new ArrayList<>((List<?>) MapJobs.field(layer.getClass(), "widgets").get(layer))) {
					if (widget instanceof MessageBox && ((MessageBox) widget).isVisible()) {
						return (MessageBox) widget;
					}
				}
			}
			return null;
		} catch (ReflectiveOperationException | java.util.ConcurrentModificationException e) {
			return null;
		}
	}
}
