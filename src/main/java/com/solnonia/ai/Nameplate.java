/*
 * Draws a name, plus either a marker image or an icon, above a sprite on the map, and fills its
 * fields from a DataReader. add must have supplied the target Sprite, because both draw methods
 * dereference it. A marker set through setMarkId takes priority: once its image loads, drawOverlay
 * returns before the icon is considered.
 */
package com.solnonia.ai;

import com.solnonia.KnightGameLogic;
import com.solnonia.connection.MapScene;
import com.solnonia.quest.TaskInfo;
import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.scene.Drawable2;
import com.cyvolia.kvm.engine.scene.Entity;
import com.cyvolia.kvm.engine.scene.Sprite;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.GameEngine;
import com.cyvolia.kvm.platform.Graphics;

import java.util.ArrayList;
import java.util.List;

public final class Nameplate implements Drawable2 {
	String text = "";
	int titleId = -1;
	
	private Sprite target = null;
	private String extra = null;
	String[] lines = null;
	private byte flags = 0x00;
	private int iconId = 0;
	/**
	 * readState fills this with TaskInfo records, one per non-empty slot.
	 */
	public List buffs = new ArrayList(5);
	public List tags = new ArrayList(10);
	private int markId = -1;
	
	@Override
	public final void reset() {
	}
	
	public final void setMarkId(int markId) {
		this.markId  = markId;
	}

	@Override
	public final void load(DataReader v) {
		
	}

	@Override
	public final void add(Entity entity) {
	    this.target = (Sprite) entity;
	}

	@Override
	public final void drawOverlay(Graphics g2d) {
		// NOTE: 绘制名字
		int x = MapScene.mapLayer.toScreenX(this.target);
		// The label starts above the sprite's screen position by the height of the animation's
		// largest bounds.
		int  y= MapScene.mapLayer.toScreenY(this.target)-(this.target.animation.getMaxBounds().bottom - this.target.animation.getMaxBounds().top);
		if (text != null) {
			KnightGameLogic.drawOutlinedString(g2d, text, x, y, 3, 0x543e0d, 0xffed4a);
			// After the name is drawn, y moves up 5 pixels so the marker or icon sits above the
			// text.
			y -=5;
			
		} 
		if (markId >= 0) {
        	BitmapSprite tips = null;
        	// markId 0 and 1 each select their own image. Any higher value uses a third one.
        	switch (markId) {
        		case 0:
        			tips = ResourceStore.loadImage(1465);
        			break;
        		case 1:
        			tips = ResourceStore.loadImage(1122);
        			break;
        		default:
        			tips = ResourceStore.loadImage(1464);
        	}
        	if(tips != null) {
        		int w = x- tips.getImageWidth()/2;
        		// On every tenth engine tick the marker is drawn 2 pixels higher, which makes it
        		// bob.
        		if (GameEngine.getTickCount() % 10 == 0) {
            		tips.draw(g2d, w, y-tips.getImageHeight()-2, 0);
        		} else {
            		tips.draw(g2d, w, y-tips.getImageHeight(), 0);
        		}
        		return ;
        	}
		}
		if (this.iconId > 0) {
			BitmapSprite iconSprite = ResourceStore.loadImage(this.iconId);
			if (iconSprite != null) {
			    int w = x- iconSprite.getImageWidth()/2;
			    iconSprite.draw(g2d, w, y-iconSprite.getImageHeight(), 0);
			    iconSprite.getImageWidth();
			}

		}
	}
	
	public final String getExtra() {
		return extra;
	}

	public final void readState(DataReader div) {
		this.buffs.clear();
		this.tags.clear();
		// Record layout: two shorts, the name string, three line strings, an extra string, a flags
		// byte, then a count byte followed by that many task slots.
		this.titleId = div.readShort();
		this.iconId = div.readShort();
		this.text = div.readString();
		this.lines = new String[3];
		for (int i = 0; i < lines.length; i++) {
			this.lines[i] = div.readString();
		}
	    this.extra = div.readString();
	    this.flags = div.readByte();
	    byte size = div.readByte();
	    for (int i = 0; i < size; i++) {
	        TaskInfo task = new TaskInfo();
	        byte state = div.readByte();
	        // A state byte of -1 marks an empty slot. Nothing more is read for it, so that slot
	        // takes one byte and adds no TaskInfo.
	        if (state == -1) {
	        	continue;
	        }
	        task.state = state;
		    task.count = div.readInt();
			task.name = div.readString();
	        this.buffs.add(task);
	    }
	}

	@Override
	public final void drawShadow(Graphics g2d) {
		g2d.drawBitmapAnchored(ResourceFacade.findImage(1079).getBitmap(), MapScene.mapLayer.toScreenX(this.target), MapScene.mapLayer.toScreenY(this.target), 3);
	}
}
