/*
 * Starts TestApp so the engine reads the build's own assets, loads the packed core file, then
 * checks the parts the start screens look up. Panels are fetched by sprite id and their children
 * either by part id with findChild or by position with getChild, each checked for the expected
 * widget class. A second test loads image 2701 from pack0.png and polls until its bitmap exists,
 * then checks its size and centre colour.
 */
package com.cyvolia.kvm.engine.asset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.cyvolia.kvm.engine.TestApp;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.PartPanel;
import com.cyvolia.kvm.engine.widget.TextField;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The built assets/core.png and pack0.png, read by the engine as the game reads them at its start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoreFileTest {

	@Before
	public void startEngine() {
		// Clears any asset override a previous test set, so the default assets are read.
		TestApp.assets = null;
		Robolectric.buildActivity(TestApp.class).create();
		assertTrue(ResourceStore.loadCore());
	}

	private static void assertPart(Container part, Class<?> type) {
		assertNotNull(part);
		assertTrue(part.getClass().getSimpleName(), type.isInstance(part));
	}

	@Test
	public void startPanelsHoldThePartsTheirScreensLookUp() {
		// select.LoginScene: the login, menu, password, register, security and recovery panels
		int[][] byId = {
				{10029, 5, 6}, {10031, 21, 23, 24, 28}, {10032, 12, 13, 15}, {10033, 21, 22, 23},
				{10034, 15, 1, 24, 9}};
		// Each row is a panel id followed by part ids under it that must all be text fields.
		for (int[] panel : byId) {
			for (int i = 1; i < panel.length; i++) {
				assertPart(ResourceStore.getSprite(panel[0]).findChild(panel[i]), TextField.class);
			}
		}
		assertPart(ResourceStore.getSprite(10029).findChild(3), PartButton.class);
		PartPanel menu = ResourceStore.getSprite(10030);
		PartPanel survey = ResourceStore.getSprite(10033);
		for (int id = 2; id <= 5; id++) {
			assertPart(menu.findChild(id), PartButton.class);
		}
		// Buttons 2 to 7 pair with text widgets 8 to 13, six ids apart, and button 2 starts
		// selected.
		for (int id = 2; id <= 7; id++) {
			assertPart(survey.findChild(id), PartButton.class);
			assertPart(survey.findChild(id + 6), TextWidget.class);
		}
		assertTrue(((PartButton) survey.findChild(2)).isSelected());
		assertPart(ResourceStore.getSprite(10034).findChild(10), TextWidget.class);

		// RoleCreateScreen, RoleSelectScreen and SettingsPage take parts by index
		PartPanel create = ResourceStore.getSprite(10035);
		assertPart(create.getChild(5), TextField.class);
		for (int i = 15; i < 24; i++) {
			assertNotNull(create.getChild(i));
		}
		PartPanel roles = ResourceStore.getSprite(10036);
		for (int i = 0; i < 3; i++) {
			assertPart(roles.getChild(1 + i), ImageWidget.class);
			assertPart(roles.getChild(7 + i), TextWidget.class);
			assertPart(roles.getChild(10 + i), PartButton.class);
			// Index and id agree for these buttons, so both lookups return the same object.
			assertSame(roles.getChild(10 + i), roles.findChild(10 + i));
		}
		PartPanel settings = ResourceStore.getSprite(10024);
		for (int i = 2; i < 8; i++) {
			assertPart(settings.getChild(i), PartButton.class);
		}
	}

	@Test
	public void imageIdResolvesToItsPlaceholderBitmap() throws InterruptedException {
		// 2701 is the login background for an 800x480 screen; AddPngcRunnable loads it from pack0.png
		BitmapSprite background = ResourceStore.loadImage(2701);
		assertNotNull(background);
		// Polls up to 100 times at 50 ms, about five seconds, because the bitmap is only filled
		// after loadImage returns.
		for (int i = 0; i < 100 && background.getBitmap() == null; i++) {
			Thread.sleep(50);
		}
		Bitmap bitmap = background.getBitmap();
		assertNotNull(bitmap);
		assertEquals(800, bitmap.getWidth());
		assertEquals(480, bitmap.getHeight());
		int pixel = bitmap.getPixel(400, 240);
		// the background placeholder colour, 0x1B2838, as RGB_565 keeps it
		assertEquals(0x1B, Color.red(pixel), 8);
		assertEquals(0x28, Color.green(pixel), 4);
		assertEquals(0x38, Color.blue(pixel), 8);
		assertEquals(800, background.getImageWidth());
	}
}
