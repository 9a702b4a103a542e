/*
 * Lays out tag markup with a RichTextView in the menu font and checks the spans it makes: text,
 * colour, position, line breaks, wrapping at a width, and an image moved to the next row. Native
 * graphics mode is used so the text is measured by the native graphics library, and the expected
 * values are taken from the same font.
 */
package com.cyvolia.kvm.engine.widget;

import static org.junit.Assert.assertEquals;

import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.GameEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RichTextViewTest {

	FontCache font;
	RichTextView view = new RichTextView();

	@Before
	public void setUp() {
		// The menu font the game sets at start.
		GameEngine.setMenuState();
		font = FontCache.getDefault();
	}

	private TextWidget span(int index) {
		return (TextWidget) view.getChild(index);
	}

	@Test
	public void laysOutMarkupAsStyledSpans() {
		view.layoutAuto(font, "<font>AB</font><br><font fcolor=ff0000>CD</font>", 500);
		assertEquals(2, view.getChildCount());
		assertEquals("AB", span(0).getText());
		assertEquals(0, span(0).getY());
		// A font tag without fcolor gives white, 0xffffff.
		assertEquals(0xffffff, span(0).color);
		assertEquals("CD", span(1).getText());
		assertEquals(0, span(1).getX());
		assertEquals(font.getLineHeight(), span(1).getY());
		assertEquals(0xff0000, span(1).color);
		assertEquals(2 * font.getLineHeight(), view.getHeight());
	}

	@Test
	public void wrapsSpanAtWidthAndReplacesEarlierLayout() {
		int m = font.measureChar('M');
		view.layoutAuto(font, "<font>AB</font>", 500);
		// A width of three and a half 'M's fits three, so six 'M's wrap into two spans; a count of
		// two also shows the earlier "AB" layout was dropped.
		view.layoutAuto(font, "<font>MMMMMM</font>", 3 * m + m / 2);
		assertEquals(2, view.getChildCount());
		assertEquals("MMM", span(0).getText());
		assertEquals("MMM", span(1).getText());
		assertEquals(0, span(1).getX());
		assertEquals(font.getLineHeight(), span(1).getY());
	}

	@Test
	public void putsAnImageTooWideForTheRowUnderTheText() {
		// The 500-wide image cannot follow "AB" within 500, so it starts at x 0 on the second
		// line.
		view.layoutAuto(font, "<font>AB</font><png id=1 width=500 height=10>", 500);
		assertEquals(2, view.getChildCount());
		assertEquals(0, view.getChild(1).getX());
		assertEquals(font.getLineHeight(), view.getChild(1).getY());
	}
}
