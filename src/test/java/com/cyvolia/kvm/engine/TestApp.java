package com.cyvolia.kvm.engine;

import android.content.res.AssetManager;

import com.cyvolia.kvm.engine.scene.Drawable2;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.Graphics;

/**
 * The smallest game a test can start: it starts the engine the way the game does and leaves every
 * game hook empty. When assets is set, the app reads its assets from there.
 */
public class TestApp extends AppLogic {

	public static AssetManager assets = null;

	@Override
	public AssetManager getAssets() {
		return assets != null ? assets : super.getAssets();
	}

	@Override
	public void initViews() {
		GameEngine.init(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onTick(long millis) {
	}

	@Override
	public void onGameStart() {
	}

	@Override
	public void pauseGame() {
	}

	@Override
	public void resumeGame() {
	}

	@Override
	public void paintScene(Graphics g, int x, int y, int w, int h) {
	}

	@Override
	public Drawable2 getLayer(int index) {
		return null;
	}

	@Override
	public void updateGame() {
	}

	@Override
	public boolean isModal() {
		return false;
	}

	/** The game's own part (type 82 in core.png), so that the packed core file reads whole. */
	@Override
	public ViewGroup2 createPart() {
		return new com.solnonia.ui.SpriteWidget();
	}
}
