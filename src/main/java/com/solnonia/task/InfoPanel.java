/*
 * Draws the info tab of MainScene: background image 901, the shared side column, a header label
 * and divider image 904. Its list child is created lazily by MainScene.switchPanel, not here.
 */
package com.solnonia.task;

import com.solnonia.connection.MapScene;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

public final class InfoPanel extends ViewGroup2 {
    ViewGroup2 list = null;
    public int paddingLeft = 10;
    public int paddingTop = 10;
    public int paddingRight = 10;
    public int paddingBottom = 10;
    public int rowHeight = 7;
    public int columnGap = 5;

    public InfoPanel() {
        // These are the same bounds that MainScene.switchPanel applies to every panel it shows.
        this.setPosition(13, 75);
        this.setSize(773, 370);
    }

    @Override
    public final void draw(Graphics g, int x, int y, int frameTime) {
        BitmapSprite bg = ResourceFacade.getInstance().findImage(901);
        if (bg != null) {
            bg.draw(g, x, y, 0);
        }

        MainScene.drawPanelBackground(g, x + 20, y + 20, this.height - 40);
        g.setColor(0xffd384);
        g.drawText("我的信息", x + 60, y + 40, 0);

        BitmapSprite divider = ResourceFacade.getInstance().findImage(904);
        if (divider != null) {
            divider.draw(g, x + 20, y + 60, 0);
        }
    }
}
