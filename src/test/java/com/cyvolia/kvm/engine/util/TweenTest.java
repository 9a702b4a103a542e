package com.cyvolia.kvm.engine.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TweenTest {

	@Test
	public void reachesAGoalNearerThanItsStepCount() {
		Tween tween = new Tween();
		// As the callers pass it: shown, from x, to x, from y, to y.
		tween.setTarget(true, 0, 10, 5, 0);
		for (int i = 0; i < 20; i++) {
			tween.moveTowards(20);
		}
		assertTrue(tween.isAtTarget());
		assertEquals(10, tween.getX());
		assertEquals(0, tween.getY());
	}
}
