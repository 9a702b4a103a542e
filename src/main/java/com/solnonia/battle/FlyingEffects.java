/*
 * Draws a floating progress icon and animates pooled particles that fly toward a target area.
 * Below the maximum, the icon fills from the bottom in proportion to progress / maxProgress; at
 * the maximum it is drawn whole with a pulsing overlay. spawnParticle takes a particle from
 * freeParticles, or creates one, and places it in activeParticles. allFinished is called
 * repeatedly: on a particle's first pass it gives it a velocity, and on later passes it moves it.
 * recycleParticles returns every active particle to the pool. The progress counters are static and
 * shared by all instances; the particle lists belong to each instance.
 */
package com.solnonia.battle;

import com.solnonia.ui.Oscillator;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

import java.util.ArrayList;
import java.util.List;

/**
 * 飞行效果: 进度图标的上下浮动, 以及飞向目标位置的粒子
 */
public final class FlyingEffects {

  // 进度: 当前值; 每次增加值; 最大值
  public static int progress, progressStep, maxProgress;
  
  // 图标上下浮动的偏移
  int  bobOffset;
  boolean bobDown;

  // 飞行中的粒子
  List  activeParticles = new ArrayList();
  
  // 准备使用的粒子
  List  freeParticles = new ArrayList();
  
  private static final Oscillator palette = new Oscillator();

  static void init() {}

  public static void advanceProgress() {
    progress += progressStep;
    // maxProgress is raised to match whenever progress passes it, so after this call progress
    // never exceeds maxProgress, and render switches to its full-icon branch once the two are
    // equal.
    if (maxProgress <= progress) maxProgress = progress;
  }

  public final void spawnParticle(int x, int y) {
    Particle particle;
    // Taking the last pooled particle avoids shifting the list; a new particle is allocated only
    // when the pool is empty.
    if (freeParticles.size() > 0)
      particle = (Particle)freeParticles.remove(freeParticles.size() - 1);
    else 
      particle = new Particle(this);
    particle.x = x;
    particle.y = y;
    activeParticles.add(particle);
  }

  // 粒子动画帧的资源编号
  static final int[] frameIds = new int[] { 1142, 1143, 1144, 1145 };

  public final void render(Graphics g) {
    final int screenCenter = GameEngine.getScreenWidth() / 2;
    final int baseX = screenCenter  - 36;
    
    BitmapSprite s;
    if (progress < maxProgress) {
      s = ResourceStore.loadImage(1147);
      // progress * 50 is an integer division before it becomes a float, so scale is a whole number
      // of pixels from 0 to 49. For example, progress 30 and max 60 give 25: 25 rows are drawn
      // from source row 25, at screen y 69 plus the bob offset.
      float scale = progress * 50 / maxProgress;
      int h = 50 - (int)scale;
      g.drawBitmapPart(s.getBitmap(), baseX + 14, 94 - (int)scale + bobOffset, 0, h, 50, (int)scale);
      ResourceStore.loadImage(1141).draw(g, baseX, 5 + bobOffset, 0);
    } else {
      ResourceStore.loadImage(1147).draw(g, baseX + 14, 44 + bobOffset, 0);
      ResourceStore.loadImage(1141).draw(g, baseX, 5 + bobOffset, 0);
      int old = g.getAlpha();
      // The alpha comes from palette.step(10) on every render. The previous alpha is restored
      // afterwards so that later drawing is not faded.
      g.setAlpha(palette.step(10));
      ResourceStore.loadImage(1146).draw(g, baseX - 11, 18 + bobOffset, 0);
      g.setAlpha(old);
    }

    // 每三帧更新一次上下浮动的偏移
    if (com.cyvolia.kvm.platform.GameEngine.getTickCount() % 3 == 0) {
      // The direction reverses only after the offset passes ±2, so bobOffset swings between -3 and
      // 3 and changes on ticks divisible by 3.
      if (bobDown) {
        bobOffset--;
        if (bobOffset < -2) {
          bobDown = false;
        }
      } else {
        bobOffset++;
        if (bobOffset > 2) {
          bobDown = true;
        }
      }
    }
    
    for (int i = 0; i < activeParticles.size(); i++) {
      Particle pt = (Particle)activeParticles.get(i);
      s = ResourceStore.loadImage(frameIds[pt.frame]);
      // Each particle image is anchored at its bottom centre, on the particle's position.
      s.draw(g, pt.x - s.getImageWidth() / 2, pt.y - s.getImageHeight(), 0);
      
      if (com.cyvolia.kvm.platform.GameEngine.getTickCount() % 3 == 0) {
        // Frames advance on ticks divisible by 3 and wrap back to 0 after the fourth id.
        if (++pt.frame >= frameIds.length) pt.frame = 0;
      }
    }
  }

  /** 回收活动粒子 */
  final void recycleParticles() {
    for (int i = 0; i < activeParticles.size(); i++) {
      Particle pt = (Particle)activeParticles.get(i);
      // Resetting state to 0 makes a reused particle compute a fresh velocity on its next
      // allFinished pass.
      pt.state = 0;
      freeParticles.add(pt);
    }
    activeParticles.clear();
  }

  /**
   * 推进粒子运动, 所有粒子运动结束时返回 true。
   * 粒子状态: 0 - 初始状态; 1 - 运动中; 2 - 结束
   */
  final boolean allFinished() {
    boolean m = true;
    for (int i = 0; i < activeParticles.size(); i++) {
      Particle pt = (Particle)activeParticles.get(i);
      boolean b = false;
      if (pt.state == 0) {
        pt.state = 1;
        // The step is sized so that the longer axis is covered in about 10 steps. For a particle
        // at (300, 187) with a platform limit of 100, the distances are 100 and 200, so max is 200
        // and the divisor is 20. That gives dy 5 and dx 10, each plus a random offset.
        int max = Math.max(pt.y - 87, pt.x - GameEngine.getPlatformLimit());
        // A max below 10, including a negative one, is replaced by 10, which makes the divisor 1
        // and avoids a division by zero.
        if (max / 10 == 0) max = 10;
        pt.dy = (pt.y - 87) / (max / 10) + com.cyvolia.kvm.platform.GameEngine.getRandomOffset();
        pt.dx = (pt.x - GameEngine.getPlatformLimit()) / (max / 10) + com.cyvolia.kvm.platform.GameEngine.getRandomOffset();
        pt.fx = pt.x;
        pt.fy = pt.y;
        if (pt.state == 2) b = true;
      } else if (pt.state == 1) {
        pt.fx -= pt.dx;
        pt.x = (int)pt.fx;
        
        pt.fy -= pt.dy;
        pt.y = (int)pt.fy;
      
        // Movement stops once x reaches the platform limit or y reaches 80. Finished particles
        // stay in activeParticles until recycleParticles runs.
        if (pt.x <= GameEngine.getPlatformLimit() || pt.y <= 80) {
          pt.state = 2;
          b = true;
        }
      } else
      if (pt.state == 2) b = true;
      // Any particle that is not finished, including one that was only initialised on this pass,
      // makes the result false. An empty list returns true.
      if (!b) m = false;
    }
    return m;
  }
}
