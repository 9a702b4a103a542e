/*
 * Singleton widget that swings a pair of icons horizontally back and forth, then hides and waits
 * until a map position check starts it again. setState picks a tween leg and counts how many legs
 * have started. draw advances the tween on each call and switches to the other leg on arrival; in
 * the hidden state it polls the map every checkInterval draw calls.
 */
package com.solnonia.guide;

import com.solnonia.connection.MapScene;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.util.Tween;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

public final class WaitIndicator extends Widget {
	public static final WaitIndicator INSTANCE = new WaitIndicator();
	private int state;
	private int showCount;
	private int tickCount;
	private Tween tween = new Tween();
	private final int checkInterval = 40;
	
	private WaitIndicator() {
		active = false;
	}
	
	/**
	 * The right icon is drawn beside the left one and vertically centred on it; a left icon 40
	 * high and a right icon 60 high put the right one 10 pixels higher.
	 */
	private static void drawIcons(Graphics g, int x, int y) {
		BitmapSprite left = ResourceStore.getImage(858);
		BitmapSprite right = ResourceStore.getImage(859);
		left.draw(g, x, y, 0);
		right.draw(g, x + left.getImageWidth(),
				   y - (right.getImageHeight() - left.getImageHeight()) / 2, 0);
	}
	
	@Override
	public final void draw(Graphics g, int x, int y, int w) {
		switch(state) {
		case 1:
			tween.moveTowardsEased(1, 4);
			if(tween.isAtTarget()) {
				setState(2);
				return;
			} 
			setPosition(tween.getX(), tween.getY());
			drawIcons(g, x, y);
			break;
		case 2:
			tween.moveTowardsEased(1, 4);
			if(tween.isAtTarget()) {
				setState(1);
				return;
			}
			setPosition(tween.getX(), tween.getY());
			drawIcons(g, x, y);
			break;
			
		case 3:
			tickCount += 1;
			// The swing restarts only while the map control's x lies more than half a screen width
			// short of the map's full width.
			if(tickCount >= checkInterval) {
				tickCount = 0;
				if(MapScene.mapControl.getX()
						< MapScene.mapLayer.getMapWidth()
						- GameEngine.getScreenWidth() / 2) {
					setState(1);
				}
			}
			break;
		}
	}
	
	@Override
	public final void onActivate() {
		setEnabled(false);
		setAttached(false);
		setIndex(-1);
		BitmapSprite left = ResourceStore.getImage(858);
		BitmapSprite right = ResourceStore.getImage(859);
		// The size is both icon widths side by side and the taller height; setState uses this
		// width for the swing distance.
		int maxHeight = left.getImageHeight() > right.getImageHeight() 
				 ? left.getImageHeight() : right.getImageHeight();
		setSize(left.getImageWidth() + right.getImageWidth(), maxHeight);
	}
	
	public final void setState(int newState) {
		state = newState;
		int y = GameEngine.getScreenHeight() / 3;
		// Example: a 960x540 screen and a 90-wide indicator give y 180, startX 640 and endX 670,
		// with division done before multiplication.
		int startX = GameEngine.getScreenWidth() / 3 * 2;
		int endX = startX + width / 3;
		switch(newState) {
		case 1:
			tween.setTarget(true, startX, endX, y, y);
			if(!visible) {
				setVisible(true);
			}
			break;
		case 2:
			tween.setTarget(true, endX, startX, y, y);
			if(!visible) {
				setVisible(true);
			}
			break;
		case 3:
			setVisible(false);
			break;
		}
		
		// after more than five swings the indicator hides itself
		if(newState != 3) {
			// The sixth leg still sets its tween and becomes visible, then the nested setState(3)
			// hides it; the count resets only after that call returns.
			++showCount;
			if(showCount > 5) {
				setState(3);
				showCount = 0;
			}
		}
	}
}
