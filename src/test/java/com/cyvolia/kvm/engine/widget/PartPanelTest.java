package com.cyvolia.kvm.engine.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvolia.io.impl.ByteArrayDataReader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PartPanelTest {

	@Test
	public void loadsPartsByTypeAndGroupsRadioButtons() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(3);
		out.writeShort(400);
		out.writeShort(300);
		// a label: x, y, a skipped byte, font size, colour (0 reads as white), text
		out.writeByte(24);
		out.writeShort(1);
		out.writeShort(10);
		out.writeShort(20);
		out.writeByte(0);
		out.writeByte(18);
		out.writeInt(0);
		out.writeUTF("Name");
		// two mode 2 buttons of group 7 whose ids clash
		for (int i = 0; i < 2; i++) {
			out.writeByte(81);
			out.writeShort(2);
			out.writeShort(10 + 100 * i);
			out.writeShort(60);
			out.writeShort(80);
			out.writeShort(40);
			out.writeByte(2);
			out.writeByte(7);
		}
		PartPanel panel = new PartPanel();
		panel.load(new ByteArrayDataReader(bytes.toByteArray()));

		assertEquals(400, panel.getWidth());
		assertEquals(3, panel.getChildCount());
		TextWidget label = (TextWidget) panel.getChild(0);
		assertEquals("Name", label.getText());
		assertEquals(0xffffff, label.color);
		PartButton first = (PartButton) panel.getChild(1);
		PartButton second = (PartButton) panel.getChild(2);
		assertEquals(102, second.getId());
		assertEquals(110, second.getX());
		assertTrue(first.isSelected());
		second.setSelected(true);
		assertFalse(first.isSelected());
	}
}
