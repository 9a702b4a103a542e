/*
 * Plays three splash frames in turn, then shows the login scene. setVisible(true) starts phase 1,
 * and each LoadingFrame fades itself in and moves to phase 2. A tap moves to phase 3, and the
 * frame's fade-out calls setPhase(4), which either starts the next frame or finishes. index2
 * counts the frames already added.
 */
package com.solnonia.splash;

import com.solnonia.DimmingHelper;
import com.solnonia.LoginScene;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

// 闪屏:依次淡入淡出三张画面 1淡入，2等待点击，3淡出，4切换下一张或结束
// 每张画面由 LoadingFrame 绘制,透明度与阶段通过变量控制。
public final class LoadingScreen
  extends Widget
{
    private final int[] imageIds = { 2594, 2595, 2596 };
    LoadingFrame[] frames = new LoadingFrame[imageIds.length];
    static final byte PHASE_FADE_IN = 1;
    int phase;
    int index2;
    DimmingHelper helper;
    public LoginScene soundPlayer;

    public LoadingScreen()
    {
        setSize(GameEngine.getScreenWidth(), GameEngine.getScreenHeight());

        for (int indx = 0; indx < imageIds.length; indx ++)
        {
            frames[indx] = (new LoadingFrame(this, this));
            frames[indx].titleImage = imageIds[indx];
            frames[indx].subtitleImage = 3265;
            frames[indx].buttonImage = 3264;
        }

        helper = new DimmingHelper();
        soundPlayer = new LoginScene();
    }

    @Override
    public final void onPress(Container source, TouchEvent event)
    {
      if (phase == 2) {
        //阶段2,画面已完全显示,点击后开始淡出.
        setPhase(3);
      }
    }

    @Override
    protected final void draw(Graphics g, int x, int y, int tick)
    {
      helper.dimScreen(g);
    }

    @Override
    public final void setVisible(boolean visible)
    {
      super.setVisible(visible);
      if (visible) {
        // Phase 1 adds frames[index2], which relies on phase 4 having reset index2 to 0 after the
        // last frame.
        active = false;
        setPhase(1);
      }
    }

    final void setPhase(int pPhase)
    {
      // The loop lets phase 4 continue into phase 1 without recursion; phases 2 and 3 are only
      // stored. After frames 0 and 1, index2 is 2, so phase 4 loads frame 2. After that index2 is
      // 3, and the screen hides and shows soundPlayer.
      for (;;)
      {
        phase = pPhase;

        switch (phase)
        {
        default:
            return;
        case 4:
            //第四阶段,切换到下一张画面,全部播放完毕则结束.
            if (index2 >= imageIds.length)
            {
                setVisible(false);
                index2 = 0;
                soundPlayer.setVisible(true);
                return;
            }
            pPhase = 1;
            continue;
        case PHASE_FADE_IN:
          onLayoutChanged();
          addChild(frames[index2]);
          index2 += 1;
          return;
        }
      }
    }

    @Override
    public final void onDeactivate()
    {
        for (int indx = 0; indx < imageIds.length; indx ++)
        {
            ResourceStore.releaseImage(this.frames[indx].titleImage);
            ResourceStore.releaseImage(this.frames[indx].subtitleImage);
            ResourceStore.releaseImage(this.frames[indx].buttonImage);
        }
    }


}
