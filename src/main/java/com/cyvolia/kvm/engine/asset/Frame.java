/*
 * Holds one animation frame read from a binary stream: a few layout shorts, a byte blob and a flat
 * command array drawn as groups of five shorts. draw walks the commands, looks up each part's
 * image through the caller's palette table and ResourceStore.loadImage, and combines the caller's
 * transform with the part's own. readFrom must run before draw, because commands stays null until
 * then.
 */
package com.cyvolia.kvm.engine.asset;

import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.GameEngine;

public final class Frame {

	private int duration;
	private int width;
	private int offsetX;
	private int offsetY;
	private int anchor;
	private int flags;
	private int paletteIndex;
	private int frameTime; 
	private byte[] data;
	private short[] commands;

	public Frame() {
		this.data = null;
		this.commands = null;
	}

	/**
	 * 获得剩余时间
	 */
	public final int getRemaining() {
		// Time left is duration minus GameEngine.getGameState(), clamped at zero: duration 10 with
		// state 12 gives 0.
		int remaining = this.duration - GameEngine.getGameState();
		if(remaining < 0)
			remaining = 0;
		return remaining;
	}

	public final void readFrom(DataReader in) {
		this.duration = in.readShort();
		// Durations of 4 or more are stored one lower, so 6 becomes 5, while 3 stays 3.
		if(this.duration >= 4)
			this.duration--;
		this.width = in.readShort();
		this.offsetX = in.readShort();
		this.offsetY = in.readShort();
		this.anchor = in.readShort();
		this.flags = in.readShort();
		this.paletteIndex = in.readShort();
		this.frameTime = in.readShort();
		// The blob's length comes from a single byte, and that many bytes follow it.
		this.data = new byte[in.readByte()];
		in.readBytes(this.data);
		short s;
		// A short count is followed by that many shorts; draw reads them five at a time.
		this.commands = new short[s = in.readShort()];
		for(int i = 0; i < s; i++)
			this.commands[i] = in.readShort();

	}
	
	public final void draw(Graphics g, int x, int y, int trans, int[] palettes) {
		
		int idx = 0;
		int translate;
		// Each group is dx, dy, palette slot, part transform and clip, where clip -1 draws the
		// whole image and any other value is a frame index into it.
		while (idx < commands.length) {
			short dx = commands[idx];
			short dy = commands[idx + 1];
			
			int realX = dx + x;
			int realY = dy + y;
			
			int resId = palettes[commands[idx +2]];
			short t = commands[idx +3];
			short clip =  commands[idx +4];
			
			// A part whose image is not loaded yet is skipped on this draw only.
			BitmapSprite image = ResourceStore.loadImage(resId);
			if (image != null) {
				if (clip == -1) {
				
					// Equal transforms cancel to 0, and if either one is 0 the other is used. Two
					// different non-zero transforms, such as -1 and -2, return at once, so no
					// later part of the frame is drawn.
					if (trans == t) {
						translate = 0;
					} else if (trans == 0 || t == 0) {
						translate = trans + t;
					} else {
						return;
					}

					// Mirroring uses the caller's trans, not the combined value. With -1, dy 5,
					// image height 20 and y 100, the part is drawn at 75.
					if (trans == -1) {
						realY = ((-dy - image.getHeight()) + y);
					} else if (trans == -2) {
						realX = ((-dx - image.getWidth()) + x);
					}
					
					image.draw(g, realX, realY, translate);
					
				} else {
					
					if (trans == t) {
						translate = 0;
					} else if (trans == 0 || t == 0) {
						translate = trans + t;
					} else {
						return;
					}
					
					if (trans == -1) {
						// This is the same mirroring as above, sized by the clip frame instead of
						// the whole image.
						realY = ((-dy - image.getFrameHeight(clip)) + y);
					} else if (trans == -2) {
						realX = ((-dx - image.getFrameWidth(clip)) + x);
					}
					image.drawFrame(g, realX, realY, clip, translate);
				}
			}
			idx += 5;
		}
	}

	public final int getWidth() {
		return this.width;
	}

	public final int getOffsetX() {
		return this.offsetX;
	}

	public final int getOffsetY() {
		return this.offsetY;
	}

	public final int getAnchor() {
		return this.anchor;
	}

}
