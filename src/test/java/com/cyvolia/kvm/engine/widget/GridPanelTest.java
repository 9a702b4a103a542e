/*
 * Builds a vertical GridPanel of four button rows and feeds it touch events directly. It checks
 * that a tap following a fling released outside the panel presses exactly the first row, and only
 * once.
 */
package com.cyvolia.kvm.engine.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class GridPanelTest {

	/**
	 * Collects each button passed to onPress, so the test can count the presses and see which row
	 * got them.
	 */
	final List clicks = new ArrayList();

	/**
	 * In these tests, action 0 starts a touch, 2 moves it and 1 ends it, as the test's own
	 * comments use them.
	 */
	private void touch(GridPanel grid, int action, int x, int y) {
		TouchEvent event = new TouchEvent();
		event.action = action;
		event.setPosition(x, y);
		grid.dispatchTouch(event);
	}

	@Test
	public void tapAfterAFlingReleasedOutsideReachesTheRow() {
		// a 100 by 100 list scrolling down through four rows of 100 by 60 buttons
		GridPanel grid = new GridPanel();
		grid.setSize(100, 100);
		grid.setOrientation(1);
		for (int i = 0; i < 4; i++) {
			PartButton row = new PartButton();
			row.setSize(100, 60);
			row.setListener(new PartListenerAdapter() {
				@Override
				public void onPress(Container that, TouchEvent event) {
					clicks.add(that);
				}
			});
			grid.addChild(row);
		}
		grid.layoutItems(0, 1, 0, 0);
		// a fling up, released below the list
		touch(grid, 0, 50, 50);
		touch(grid, 2, 50, 30);
		touch(grid, 2, 50, 10);
		touch(grid, 1, 50, 150);
		// then a tap on the first row
		touch(grid, 0, 50, 30);
		touch(grid, 1, 50, 30);
		assertEquals(1, clicks.size());
		assertSame(grid.getChild(0), clicks.get(0));
	}
}
