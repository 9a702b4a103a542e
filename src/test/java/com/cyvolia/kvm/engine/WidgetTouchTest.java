/*
 * Feeds raw touches through EngineCallbacks into a shown Widget holding a mode-1 PartButton with a
 * same-sized label over it. A tap must reach the screen's onPress with the button and leave it
 * selected, while a release outside the button must fire the button listener's onCancel instead
 * and leave it unselected.
 */
package com.cyvolia.kvm.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetTouchTest {

	final List clicks = new ArrayList();
	final List cancels = new ArrayList();
	final EngineCallbacks input = new EngineCallbacks();
	PartButton button;

	/**
	 * A shown screen at (100, 50) holding a toggle button at (20, 30), 80 by 40, that it observes,
	 * with a label over the button.
	 */
	@Before
	public void setUp() {
		GameEngine.sceneManager = new SceneManager();
		Widget screen = new Widget() {
			@Override
			public void onPress(Container that, TouchEvent event) {
				clicks.add(that);
			}
		};
		screen.setPosition(100, 50);
		screen.setSize(300, 200);
		button = new PartButton();
		button.setMode((byte) 1);
		button.setPosition(20, 30);
		button.setSize(80, 40);
		screen.addChild(button);
		TextWidget label = new TextWidget("OK");
		label.setPosition(20, 30);
		label.setSize(80, 40);
		screen.addChild(label);
		button.setListener(new com.cyvolia.kvm.engine.listener.PartListenerAdapter() {
			@Override
			public void onCancel(Container that) {
				cancels.add(that);
			}
		});
		screen.setVisible(true);
	}

	private void touch(boolean down, int x, int y) {
		if (down) {
			input.onTouchDown(x, y);
		} else {
			input.onTouchUp(x, y);
		}
		// One engine tick runs the queued touch.
		input.onKeyPress(0);
	}

	@Test
	public void tapReachesButtonListeners() {
		// Screen origin (100, 50) plus offset (20, 30) puts the button at x 120 to 200 and y 80 to
		// 120, so (130, 90) lands on it despite the label above.
		touch(true, 130, 90);
		touch(false, 135, 95);
		assertEquals(1, clicks.size());
		assertSame(button, clicks.get(0));
		assertTrue(button.isSelected());
	}

	@Test
	public void pressReleasedOffTheButtonIsCancelled() {
		touch(true, 130, 90);
		// (390, 240) is right of the button's edge at 200 but still inside the screen, which ends
		// at (400, 250), so the release must cancel.
		touch(false, 390, 240);
		assertTrue(clicks.isEmpty());
		assertEquals(1, cancels.size());
		assertFalse(button.isSelected());
	}
}
