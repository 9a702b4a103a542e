/*
 * A companion animation drawn at an offset around its owner, drifting toward a new random point
 * each time a countdown ends. All movement happens inside draw, so it advances once per draw call,
 * and nothing happens while animId is -1. While the owner moves, the companion copies the owner's
 * facing state index. Otherwise it faces toward its new target.
 */
package com.solnonia.ai;

import com.solnonia.data.CountdownTimer;
import com.cyvolia.kvm.engine.sprite.AnimationPlayer;
import com.cyvolia.kvm.engine.util.HitTest;
import com.cyvolia.kvm.platform.Graphics;

public final class Wanderer {
	private final AbstractMover owner;
    private final AnimationPlayer sprite;
    private int x, y, targetX, targetY;
    private int animId = -1;
    private CountdownTimer timer = new CountdownTimer();
    boolean moving;

    // Moves value toward target by step without passing it.
    private static int approach(int value, int target, int step) {
        if (value > target) {
           value -= step;
           if (value < target) {
              return target;
           }
        } else if (value < target) {
           value += step;
           if (value > target) {
              return target;
           }
        }
        return value;
     }
	
	public Wanderer(AbstractMover owner) {
		this.owner = owner;
		// The sprite is created with animId still -1. setAnimId loads a real sprite and also
		// enables drawing.
		this.sprite = new AnimationPlayer(animId);
	}

	public final void setAnimId(int animId) {
		if (this.animId != animId) {
			this.sprite.setSprite(animId);
			this.animId = animId;
		}
	}
	
	final void draw(Graphics g2d, int px, int py) {
		if (this.animId != -1) {
		    try {
		        this.sprite.advance();
		        this.sprite.draw(g2d, this.x+px, this.y+py+20);
		        if (timer.isFinished()) {
		           // Subtracting 75 centres each coordinate's range on zero, so targets fall on
		           // both sides of the owner.
		           targetX = HitTest.random(150)-75;
		           // targetY is chosen independently of targetX.
		           targetY = HitTest.random(150)-75;
		           if (!owner.isMoving()) {
		              if (this.targetX < this.x) {
		                 this.sprite.setStateIndex(3);
		              } else {
		                 this.sprite.setStateIndex(4);
		              }
		           }  
		           // The timer is restarted with random(3)+4, so a new target is chosen only after
		           // it runs out.
		           timer.setRemaining(HitTest.random(3)+4);
		        }
		        if (owner.isMoving()) {
		              this.sprite.setStateIndex(owner.animation.getStateIndex());
		        }
		        int dx = this.x-this.targetX;
		        int dy = this.y-this.targetY;
		        int stepX = HitTest.random(10)+10;
		        int stepY;
		        int absX = Math.abs(dx);
		        int absY = Math.abs(dy);
		        // The longer axis gets the full random step and the other axis a proportional
		        // share, so the path follows a straight line. Example: dx -60, dy -30 and step 12
		        // give stepX 12 and stepY 12*30/60 = 6. The ternaries avoid dividing by zero when
		        // both distances are 0.
		        if (absX > absY) {
		           stepY = stepX*absY/(absX == 0?1:absX);
		        } else {
		           int scaled = absX*stepX/(absY == 0?1:absY);
		           stepY = stepX;
		           stepX = scaled;
		        }
		        this.x = approach(this.x, this.targetX, stepX);
		        this.y = approach(this.y, this.targetY, stepY);
		        // This is true exactly when the offset y is positive, i.e. the companion sits
		        // below the owner's reference point. Npc uses it to pick the draw pass.
		        moving = this.y+py > py;
		    } catch (Throwable ignored) {
		    	
		    }
		}	
	}
}
