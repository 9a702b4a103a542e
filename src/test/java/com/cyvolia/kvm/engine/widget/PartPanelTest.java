/*
 * Loads a panel holding two buttons that share both a group and an id. It checks that the second
 * button is given id 102 but keeps its position, and that selecting one button of the group clears
 * the other.
 */
package com.cyvolia.kvm.engine.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvolia.io.impl.ByteArrayDataReader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class PartPanelTest {

	@Test
	public void renumbersClashingIdsAndKeepsOneButtonOfAGroupSelected() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// No part count is written after the header; the two buttons are all the input that
		// remains.
		out.writeByte(2);
		out.writeShort(400);
		out.writeShort(300);
		// two mode 2 buttons of group 7 whose ids clash: x, y, width, height, mode, group, image
		for (int i = 0; i < 2; i++) {
			out.writeByte(81);
			out.writeShort(2);
			// x is 10 for the first button and 110 for the second, which the assert on the second
			// button's x reads back.
			out.writeShort(10 + 100 * i);
			out.writeShort(60);
			out.writeShort(80);
			out.writeShort(40);
			out.writeByte(2);
			out.writeByte(7);
			out.writeShort(-1);
		}
		PartPanel panel = new PartPanel();
		panel.load(new ByteArrayDataReader(bytes.toByteArray()));

		assertEquals(2, panel.getChildCount());
		PartButton first = (PartButton) panel.getChild(0);
		PartButton second = (PartButton) panel.getChild(1);
		assertEquals(102, second.getId());
		assertEquals(110, second.getX());
		assertTrue(first.isSelected());
		second.setSelected(true);
		assertFalse(first.isSelected());
	}
}
