/*
 * Base class for the game the engine drives; subclasses supply painting, layers, updating, a modal
 * flag and part creation, and onGameStop is final so it always runs updateGame.
 */
package com.cyvolia.kvm.engine;

import com.cyvolia.kvm.engine.scene.Drawable2;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.App;
import com.cyvolia.kvm.platform.Graphics;

public abstract class AppLogic extends App {

	@Override
	public final void onGameStop() {
		updateGame();
	}
	
	public abstract void paintScene(Graphics g, int scrx, int scry, int scrw,
			int scrh);

	public abstract Drawable2 getLayer(int index);

	public abstract void updateGame();
	
	/**
	 * While true, SceneManager declines the back key.
	 */
	public abstract boolean isModal();
	
	public abstract ViewGroup2 createPart();
}
