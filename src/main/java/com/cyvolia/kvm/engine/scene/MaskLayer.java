/*
 * A grid of per-cell passability bytes read from the scene stream. Scene.canPass reads cells
 * straight from mask and treats 0 and -1 as blocked. draw outlines exactly those cells in colour
 * 0.
 */
package com.cyvolia.kvm.engine.scene;

import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.Logger;

public final class MaskLayer implements Layer {
	int tileWidth, tileHeight;
	int rows, cols;
	int originX, originY;
	byte[] mask;
	Scene scene;
	boolean visible = true;

	@Override
	public final int getType() {
		return 0;
	}

	@Override
	public final void readFrom(DataReader in) {
		tileWidth = in.readShort();
		tileHeight = in.readShort();
		rows = in.readShort();
		cols = in.readShort();
		originX = in.readShort();
		originY = in.readShort();
		Logger.log("tilew=" + tileWidth + ", tileh=" + tileHeight + ", row=" + rows + ", col=" + cols + ", x=" + originX + ", y=" + originY);
		// The mask is row-major with rows*cols bytes, and cell (row, col) sits at cols*row + col.
		// For example, row 2, col 3 of a 5-column grid is index 13.
		mask = new byte[rows * cols];
		in.readBytes(mask);
	}

	@Override
	public final void setScene(Scene scene) {
		this.scene = scene;
	}

	@Override
	public final void draw(Graphics c, int colorValue) {
		// The layer origin goes into screen space by subtracting the camera and adding the scene's
		// screen origin.
		int drawX = originX - scene.getCameraX() + scene.getOriginX();
		int drawY = originY - scene.getCameraY() + scene.getOriginY();
		c.setColor(0);
		for (int i = 0; i < rows; i++) {
			// Each blocked cell is stroked one tile in size, shifted 2 pixels right and down from
			// its grid position.
			for (int j = 0; j < cols; j++)
				if (mask[cols * i + j] == 0 || mask[cols * i + j] == -1)
					c.strokeRect(tileWidth * j + 2 + drawX, tileHeight * i + 2 + drawY, tileWidth, tileHeight);
		}
	}

	@Override
	public final void release() {
		mask = null;
	}

	@Override
	public final void update() {
	}

	@Override
	public final boolean isVisible() {
		return visible;
	}
}
