/*
 * A background made of a grid of image tiles, each 400 by 250 pixels, read as a list of image ids
 * followed by the map size. readFrom requests every tile image from ResourceStore. draw lays the
 * tiles out row-major from the scene's camera-adjusted origin and skips those off screen. release
 * releases each id again.
 */
package com.cyvolia.kvm.engine.scene;

import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.platform.GameEngine;
import com.cyvolia.kvm.platform.Graphics;

public final class TileLayer implements Layer {
	int rows, cols;
	private int width, height;
	int[] tiles = null;
	Scene scene = null;

	@Override
	public final int getType() {
		return 10;
	}

	@Override
	public final void readFrom(DataReader in) {
		int count = in.readShort();
		tiles = new int[count];
		for (int i = 0; i < count; i++) {
			tiles[i] = in.readShort();
			ResourceStore.getImage(tiles[i]);
		}
		width = in.readShort();
		height = in.readShort();
		// Counts round up, so a partial tile still gets a cell: a width of 1305 gives 3 full
		// columns plus one, 4 in all.
		cols = width / 400 + (width % 400 > 0 ? 1 : 0);
		rows = height / 250 + (height % 250 > 0 ? 1 : 0);
	}

	@Override
	public final void setScene(Scene scene) {
		this.scene = scene;
	}

	@Override
	public final void draw(Graphics c, int colorValue) {
		if (scene != null)
			drawTiles(c, scene.getOriginX() - scene.getCameraX(), scene.getOriginY() - scene.getCameraY());
	}

	public final void drawTiles(Graphics c, int drawX, int drawY) {
		for (int i = 0; i < rows; i++) {
			// A row is drawn only if some of its 250 pixels fall on screen.
			if (drawY + 250 > 0 && drawY <= GameEngine.getScreenHeight()) {
				int xx = drawX;
				for (int j = 0; j < cols; j++) {
					// The tiles.length bound skips cells past the id list when it is shorter than
					// rows*cols.
					if (xx + 400 >= 0 && xx <= GameEngine.getScreenWidth() && cols * i + j < tiles.length) {
						ResourceStore.loadImage(tiles[cols * i + j]).draw(c, xx, drawY, 0);
					}
					xx += 400;
				}
			}
			drawY += 250;
		}
	}

	public final void setTiles(int[] array) {
		tiles = array;
		// The fixed 1305 by 1216 size gives 4 columns and 5 rows, since 1216 / 250 = 4 with 216
		// left over.
		width = 1305;
		height = 1216;
		cols = width / 400 + (width % 400 > 0 ? 1 : 0);
		rows = height / 250 + (height % 250 > 0 ? 1 : 0);
	}

	@Override
	public final void release() {
		if (tiles != null) {
			int len = tiles.length;
			for (int i = 0; i < len; i++)
				ResourceStore.releaseImage(tiles[i]);
		}
	}

	@Override
	public final void update() {

	}

	@Override
	public final boolean isVisible() {
		return true;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}
}
