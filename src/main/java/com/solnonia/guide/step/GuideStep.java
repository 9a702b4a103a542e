/*
 * One guided sequence: an ordered list of StepData entries, with anchorY indexing the current one
 * and a GuideLayer of its own to display it. advance moves the index forward and lays the layer
 * out again. After the last entry it hides the layer, removes this step from BuffManager, empties
 * the list and resets the index to 0.
 */
package com.solnonia.guide.step;

import com.solnonia.connection.MapScene;
import com.solnonia.guide.GuideLayer;
import com.solnonia.mount.BuffManager;

import java.util.ArrayList;

public final class GuideStep {
	public byte stepId;
	public int anchorX;
	public int anchorY;
	public ArrayList steps = new ArrayList();
	public GuideLayer layer = null;
	
	
	public GuideStep() {
		layer = new GuideLayer();
	}
	
	/**
	 * Returns null when the list is empty or the index has run past its end.
	 */
	public final StepData currentData() {
		return !steps.isEmpty() && anchorY < steps.size() ?
			   (StepData)steps.get(anchorY) : null;
	}
	
	public final void hide() {
		if(!steps.isEmpty()) {
			layer.setVisible(false);
		}
	}
	
	public final void show() {
		if(!steps.isEmpty()) {
			if(layer.isVisible()) {
				layer.setVisible(false);
			}
			
			layer.showStep(stepId);
		}
	}
	
	public final void advance() {
		boolean isLastStep = anchorY == steps.size() - 1;
		if(isLastStep) {
			layer.setVisible(false);
			BuffManager.getInstance().entries.remove(this);
			steps.clear();
			anchorY = 0;
			// refreshAll is skipped while the map's loading screen is visible.
			if(!MapScene.loadingScreen.isVisible()) {
				BuffManager.getInstance().refreshAll();
			}
		} 
		else{
			++anchorY;
			layer.layoutStep(this);
		}
	}
}
