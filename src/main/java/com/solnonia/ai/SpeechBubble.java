/*
 * Attached to a map sprite, it draws a text label and a DialogPanel bubble above the sprite. In
 * reset it checks whether the map control has walked into the sprite from the left side. If the
 * control is moving and its x lies between the sprite's left bound and its x, movement is reset,
 * the input panel enters battle with the sprite's attribute id, and visible is cleared. The
 * trigger then fires only once until show is called.
 */
package com.solnonia.ai;

import com.solnonia.KnightGameLogic;
import com.solnonia.ai.dialog.DialogPanel;
import com.solnonia.connection.MapScene;
import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.scene.Drawable2;
import com.cyvolia.kvm.engine.scene.Entity;
import com.cyvolia.kvm.engine.scene.Sprite;
import com.cyvolia.kvm.platform.GameEngine;
import com.cyvolia.kvm.platform.Graphics;

public final class SpeechBubble implements Drawable2 {
	Sprite target = null;
	String text = null;
	boolean hidden = false;
	boolean visible = true;
	DialogPanel bubble = new DialogPanel();
	
	@Override
	public final void reset() {
		if (visible && this.target.isVisible()) {
			if (MapScene.mapControl.getX() >= this.target.getX()+this.target.animation.getMaxBounds().left
				&& MapScene.mapControl.getX() < this.target.getX()) {
				if (MapScene.mapControl.isMoving()) {
					MapScene.mapControl.resetMove();
					MapScene.inputPanel.enterBattle((byte) 0, target.getAttributes().getId());
					visible = false;
				}
			}
		}
	}

	@Override
	public final void load(DataReader v) {
		// Only the label text comes from the reader. The bubble's text is set separately through
		// setText.
		this.text = v.readString();
	}

	@Override
	public final void add(Entity entity) {
		target = (Sprite)entity;
	}

	@Override
	public final void drawOverlay(Graphics g2d) {
		KnightGameLogic.drawOutlinedString(g2d, this.text, MapScene.mapLayer.toScreenX(this.target),
				MapScene.mapLayer.toScreenY(this.target)-(this.target.animation.getMaxBounds().bottom - this.target.animation.getMaxBounds().top)-g2d.getFont().getLineHeight(), 3, 0x000000, 0xffffff);
		if (bubble != null) {
			bubble.draw(g2d, MapScene.mapLayer.toScreenX(this.target)-bubble.getWidth()/2-50,
					MapScene.mapLayer.toScreenY(this.target)-(this.target.animation.getMaxBounds().bottom - this.target.animation.getMaxBounds().top)-this.bubble.getHeight()-20, GameEngine.getFrameCount());
		}
	}
	
	public final void setText(String text) {
		// Null or empty text leaves the bubble's current content unchanged.
		if (text != null && text.length() > 0) {
			bubble.showText(text);
		}
	}
	
	/**
	 * show and hide also switch the target sprite's visibility. reset only triggers while both
	 * this flag and the sprite are visible.
	 */
	public final void show() {
		this.visible = true;
		this.hidden = false;
		this.target.setVisible(true);
	}
	
	@Override
	public final void drawShadow(Graphics g2d) {
		g2d.drawBitmapAnchored(ResourceFacade.findImage(1079).getBitmap(), MapScene.mapLayer.toScreenX(this.target), MapScene.mapLayer.toScreenY(this.target), 3);
	}

	public final void hide() {
		this.visible = false;
		this.hidden = true;
		this.target.setVisible(false);
	}

}
