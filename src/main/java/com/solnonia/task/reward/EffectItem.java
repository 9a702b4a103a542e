/*
 * Draws image 2524 with drawNumberAligned, passing the frame index stored by setFrame(); TaskEntry
 * sets that index from update().
 */
package com.solnonia.task.reward;

import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.cyvolia.kvm.platform.Graphics;

/** 按帧绘制图片的控件 */
public final class EffectItem extends ImageWidget {

    private int frame = 0;

    @Override
    public final void draw(Graphics g, int x, int y, int flags) {
        ResourceFacade.getInstance().findImage(2524)
            .drawNumberAligned(g, x, y, this.frame, 0);
    }

    public final void setFrame(int index) {
        this.frame = index;
    }
}
