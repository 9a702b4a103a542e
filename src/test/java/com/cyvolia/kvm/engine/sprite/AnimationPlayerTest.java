/*
 * Reads a small sprite data block into SpriteData and checks that a state whose parts do not begin
 * at the first part still plays all its frames. The frames are indexed from zero, and the player
 * is finished after the last advance.
 */
package com.cyvolia.kvm.engine.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvolia.io.impl.ByteArrayDataReader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class AnimationPlayerTest {

	@Test
	public void drawsEveryFrameOfAStateThatStartsPastPartZero() throws Exception {
		// No textures and one type 3 sequence: state 3 has parts 0 and 1, state 4 parts 2 to 4.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(0);
		out.writeByte(1);
		out.writeByte(3);
		out.writeByte(3);
		out.writeShort(2);
		out.writeShort(2);
		out.writeShort(3);
		out.writeShort(5);
		for (int part = 0; part < 5; part++) {
			for (int field = 0; field < 8; field++) {
				out.writeShort(0);
			}
			out.writeByte(0);
			out.writeShort(0);
		}
		SpriteData data = new SpriteData();
		data.readFrom(new ByteArrayDataReader(bytes.toByteArray()));
		AnimationPlayer player = new AnimationPlayer();
		player.data = data;

		player.setState(0, 4);
		// State 4 covers parts 2, 3 and 4, so it has three frames, and the loop checks frame
		// indices 0 to 2.
		assertEquals(3, player.getFrameCount());
		for (int frame = 0; frame < 3; frame++) {
			assertEquals(frame, player.getFrameIndex());
			player.draw(null, 0, 0);
			player.advance();
		}
		assertTrue(player.finished);
	}
}
