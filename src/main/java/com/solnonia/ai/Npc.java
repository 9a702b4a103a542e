/*
 * A named map character that walks toward a target position. It draws its name, level, grade,
 * icon, tier badge and title stacked upward above itself, along with a Wanderer companion
 * animation. Movement happens in reset: each call moves offsetX and offsetY toward targetX and
 * targetY by moveSpeed and picks the walk or idle sequence. setTarget sets the goal and can jump
 * there at once. The companion is drawn in drawOverlay while its moving flag is set and in
 * drawShadow otherwise, so each frame it appears in just one of the two passes.
 */
package com.solnonia.ai;

import com.solnonia.KnightGameLogic;
import com.solnonia.connection.MapScene;
import com.solnonia.data.Grade;
import com.solnonia.mount.PacketHub;
import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.scene.Entity;
import com.cyvolia.kvm.engine.util.HitTest;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

public final class Npc extends AbstractMover {
	public String name;
	public short level;
	public byte tier;
	public int iconId;
	public String title;
	public int equipId = 0;
	int targetX;
	int targetY;
	int moveSpeed = 10;
	public int pathId = -1;
	Wanderer wanderer = new Wanderer(this);
	
	public Npc(byte dir, long pos) {
		super(dir, pos);
		this.attach(this);
	}
	
	@Override
	public final void reset() {
		// pathId is pushed to the wanderer on every call. Wanderer only reloads its sprite when
		// the id changes.
		wanderer.setAnimId(pathId);
		if (isMoving()) {
			int x = offsetX;
			int y = offsetY;
		    int direction = 0;
			int moveSpeed = this.moveSpeed;
			// State index 4 is used when moving right and 3 when moving left. Purely vertical
			// moves keep index 0.
			if (targetX > offsetX) {
				direction = 4;
			} else if (targetX < offsetX) {
				direction = 3;
			}
			offsetX = HitTest.approach(offsetX, targetX, moveSpeed);
			offsetY = HitTest.approach(offsetY, targetY, moveSpeed);
			// If approach left both coordinates unchanged, the target is snapped to the current
			// position. isMoving then turns false and the idle sequence 0 is shown.
			if (x == offsetX && y == offsetY) {
				targetX = offsetX;
				targetY = offsetY;
				this.animation.setSequence(0);
				this.animation.setStateIndex(direction);
			} else {
			    this.animation.setSequence(1);
			    this.animation.setStateIndex(direction);
			    // If this step reached the target, the idle sequence is restored in the same call.
			    if (!isMoving()) {
			    	this.animation.setSequence(0);
			    	this.animation.setStateIndex(direction);
			    }
			}
		}
	}
	
	public final void setTarget(int newX, int newY, boolean immediate) {
		targetX = newX;
		targetY = newY;
		if (immediate) {
			offsetX = newX;
			offsetY = newY;
		}
	}
	
	@Override
	public final void load(DataReader v) {
		
	}

	@Override
	public final void add(Entity entity) {
		
	}

	@Override
	public final void drawOverlay(Graphics g2d) {
		g2d.setFont(FontCache.getDefault());
		int deltaH = g2d.getFont().getLineHeight()-3;
		int h = animation.getMaxBounds().bottom - animation.getMaxBounds().top;
		int x = MapScene.mapLayer.toScreenX(this);
		int baseY = MapScene.mapLayer.toScreenY(this);
		// Example: with line height 20, deltaH is 17. For a 100-pixel-tall animation the first
		// text line sits at baseY-100-17+10 = baseY-107.
		int y= baseY-h-deltaH+10;
		String lv = " Lv" + this.level;
		int halfNameWidth = g2d.getFont().measureText(this.name)>>1;
		int halfLevelWidth = g2d.getFont().measureText(lv)>>1;
		// The name is shifted left by half the level text width, and the level starts half the
		// name width right of that, so the two strings are laid out as one line around x.
		KnightGameLogic.drawOutlinedString(g2d, this.name, x-halfLevelWidth, y, 33, 0x0, 0xffffff);
        KnightGameLogic.drawOutlinedString(g2d, lv, x-halfLevelWidth+halfNameWidth, y, 36, 0x0, 0xfff600);
        y -=deltaH;
        Grade grade = Grade.byIndex(equipId);
		if (grade != null && grade.gradeName.length() > 0) {
			// The text colour is looked up in PacketHub.tierColors by the grade's extraBonus and
			// unboxed from Integer.
			int color = (Integer) PacketHub.tierColors.get(grade.extraBonus);
			// NOTE: 绘制名字
		    KnightGameLogic.drawOutlinedString(g2d, grade.gradeName, x, y, 33, 0, color);
		    y -=deltaH;
        }
		if (this.iconId > 0) {
		    BitmapSprite iconSprite = ResourceStore.loadImage(this.iconId);
		    if (iconSprite != null) {
		        y-=iconSprite.getImageHeight();
		        int w = x- iconSprite.getImageWidth()/2;
		        iconSprite.draw(g2d, w, y, 0);
		    }
		}
		if (tier > 0) {
        	BitmapSprite tierSprite = ResourceStore.loadImage(1123);
        	if (tierSprite != null) {
        		int width = tierSprite.getImageWidth()/2;
        		int xGroup = x -width;
        		// The badge is raised one more line height, and the tier number is drawn over it
        		// at x+9.
        		y -= deltaH; 
        	    tierSprite.draw(g2d, xGroup, y, 0);
        	    BitmapSprite num = ResourceStore.loadImage(1124);
        	    if (num != null) {
        	    	num.drawNumberAligned(g2d, x+9, y+2, tier, 0);
        	    }
        	}
        }
		if (title != null) {
			KnightGameLogic.drawOutlinedString(g2d, title, x, y, 3, 0x0, 0xffffff);
		}
		if (this.wanderer.moving) {
		    this.wanderer.draw(g2d, x, baseY-h/2);
		}
	}

	@Override
	public final void drawShadow(Graphics g2d) {
		int h = (animation.getMaxBounds().bottom - animation.getMaxBounds().top);
		int x = MapScene.mapLayer.toScreenX(this);
		int y = MapScene.mapLayer.toScreenY(this);
		g2d.drawBitmapAnchored(ResourceFacade.findImage(1079).getBitmap(), x, y, 3);
		if (!this.wanderer.moving) {
		    this.wanderer.draw(g2d, x, y-h/2);
		}
	}

	@Override
	public final boolean isMoving() {
		return offsetX != targetX || offsetY != targetY;
	}
}
