/*
 * Plays a fight through GameHost from a pushed field message. It reads the battle screen's private
 * state by reflection: the unit list, each unit's hp, and the playback controller's step, which
 * the test polls to know when the result and chest screens are up. The first retry is paid with
 * the one point of stamina FIELD gives, leaving 0, so the second retry sends no further 1809. A
 * separate test checks, through the private allFinished method, that a particle spawned beside the
 * progress icon ends after one step.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvolia.kvm.engine.GameEngine;
import com.solnonia.battle.FlyingEffects;
import com.solnonia.connection.MapScene;
import com.solnonia.data.Actor;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A fight as the map starts it: the player walks past a monster (1901), the battle (1918, 1925,
 * 1919, 1902) plays, the chest is picked (1903), a retry is paid with stamina (1809) and refused
 * without it, and the way back leads to the city (1804).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleTest {
	/** The field of fights (raw 15101) with one point of stamina, the player at 300, 400. */
	static final String FIELD = "send 1800 bool false bool false bool false bool false int 1002 int 0 int 1 int 15101\n"
			+ "short 300 short 400 byte 0 byte 0 byte 0 int -99\n";

	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "battle-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	/**
	 * Reads a field declared on the object's own class, whatever its access. getDeclaredField does
	 * not search superclasses, so a field inherited from a parent would throw NoSuchFieldException
	 * here.
	 */
	static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	static int step(Object result) {
		try {
			// Checked reflection errors are rethrown unchecked so the step can be read inside the
			// pumpUntil lambdas.
			return ((Number) field(result, "step")).intValue();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void npcFight() throws Exception {
		assertTrue(host.startToMap(GameHost.resource("/start/battle.txt")));
		host.server.push(FIELD);
		assertTrue(host.pumpUntil(5000, () -> "野狼谷".equals(MapScene.mapLayer.getName())));
		host.pump(500);
		host.shot("field");
		host.tap(700, 240);
		assertTrue(host.awaitRequest(1901, 5000));
		host.pump(1200);
		host.shot("fight");
		List units = (List) field(MapScene.inputPanel, "units");
		assertEquals(2, units.size());
		Object result = field(MapScene.inputPanel, "playbackController");
		assertTrue(host.pumpUntil(10000, () -> step(result) == 10));
		host.shot("result");
		assertEquals(-5, field(units.get(1), "hp"));
		assertEquals(88, field(units.get(0), "hp"));
		host.tap(400, 240);
		assertTrue(host.pumpUntil(5000, () -> step(result) == 11));
		host.shot("chests");
		host.tap(400, 265);
		assertTrue(host.awaitRequest(1903, 3000));
		host.pump(800);
		host.shot("chest-picked");
		host.tap(300, 362);
		host.pump(500);
		host.shot("retry");
		host.tap(320, 241);
		assertTrue(host.awaitRequest(1809, 3000));
		assertEquals(0, Actor.getInstance().stamina);
		assertTrue(host.pumpUntil(10000, () -> step(result) == 10));
		assertEquals(0, field(units.get(1), "hp"));
		host.tap(400, 240);
		assertTrue(host.pumpUntil(5000, () -> step(result) == 11));
		host.tap(400, 265);
		assertTrue(host.pumpUntil(3000, () -> host.requests(1903) == 2));
		host.pump(800);
		host.tap(300, 362);
		host.pump(800);
		host.shot("retry-refused");
		assertEquals(1, host.requests(1809));
		host.tap(500, 362);
		assertTrue(host.awaitRequest(1804, 3000));
		assertTrue(host.pumpUntil(5000, () -> "新手村".equals(MapScene.mapLayer.getName())));
		host.pump(500);
		host.shot("city");
		assertFalse(MapScene.inputPanel.isVisible());
	}

	/** A particle that dies next to the progress icon flies there in one step, not by zero. */
	@Test
	public void particleNextToTheIconFinishes() throws Exception {
		FlyingEffects effects = new FlyingEffects();
		// The particle is placed 5 beyond GameEngine.getPlatformLimit() at y 90. The first
		// allFinished call returns false and the second true, so it arrives in a single step.
		effects.spawnParticle(GameEngine.getPlatformLimit() + 5, 90);
		Method allFinished = FlyingEffects.class.getDeclaredMethod("allFinished");
		allFinished.setAccessible(true);
		assertFalse((Boolean) allFinished.invoke(effects));
		assertTrue((Boolean) allFinished.invoke(effects));
	}
}
