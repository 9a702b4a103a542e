/*
 * One row of the ranking list. RankingScreen fills its rank, name, level and score fields from
 * network data, and the row draws itself as a 250×40 button: a text label, a centered bar sprite,
 * and a highlight frame while the row is active.
 */
package com.solnonia.challenge;

import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

final class RankingRow extends PartButton
{
    byte rank;
    String playerName;
    short level;
    long score;
    
    final RankingScreen owner;
    
    public RankingRow(RankingScreen owner)
    {
        super();
        
        this.owner = owner;
        setSize(250, 40);
    }
    
    @Override
    public final void draw(Graphics g, int x, int y, int flag)
    {
        // The label is rebuilt from the fields on every draw, so later changes to them show at
        // once. For example, rank 3, name "Ann" and level 12 give "3. Ann Lv12".
        String text = rank + ". " + playerName + " Lv" + level;
        g.setColor(0xFFFFFF);
        g.drawText(text, x + 35, y + 11, 0);
        
        BitmapSprite bar = ResourceFacade.getInstance().findImage(904);
        if (bar != null)
        {
            // Centers the bar on the row's width. If the image is not yet available, the bar is
            // skipped and only the text is drawn.
            bar.draw(g, x + width / 2 - bar.getImageWidth() / 2, y, 0);
        }
        
        // Highlight frame for the selected row
        if (super.isActive())
        {
            BitmapSprite ref = ResourceStore.loadImage(952);
            // The frame is inset 2 px on each side and reaches 10 px below the row, so with the
            // 250×40 size it covers 246×50.
            ref.drawDefault(g, x + 2, y, this.getWidth() - 4, this.getHeight() + 10);
        }
    }
}
