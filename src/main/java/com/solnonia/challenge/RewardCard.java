/*
 * A reward card drawn in one of two layouts: as a grid cell (layoutMode 0) or as the wider
 * standalone card (layoutMode 1). It draws a ribbon sprite and a label built around rank, and its
 * child RichTextView badge holds the wrapped reward text. RewardScreen sets rank, text and mode
 * after construction, and calls layoutBadge for mode 1.
 */
package com.solnonia.challenge;

import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

final class RewardCard extends ViewGroup2
{
    int rank;
    
    final RewardScreen owner;
    int layoutMode = 0;
    RichTextView badge;
    
    public RewardCard(RewardScreen owner)
    {
        super();
        
        this.owner = owner;
        setSize(150, 170);
        
        badge = new RichTextView();
        badge.setSize(width, height);
        // Uses the card's coordinates at construction time, before any setPosition call, so the
        // badge sits 90 px below that origin.
        badge.setPosition(x, y + 90);
        
        addChild(badge);
        layoutMode = 0;
    }
    
    @Override
    public final void draw(Graphics g, int x, int y, int flag)
    {
        BitmapSprite ribbon = ResourceFacade.getInstance().findImage(931);
        String text = "\u7b2c" + rank + "\u540d\u5956\u52b1";
   
        if (layoutMode == 0)
        {
            if (ribbon != null)
            {
                // Centers the ribbon on the 150 px card, then shifts it 20 px left. For example, a
                // 100 px ribbon lands at x + 5.
                ribbon.draw(g, x + (width - ribbon.getImageWidth()) / 2 - 20, y - 1, 0);
            }
            
            g.setColor(0xFFFFFF);
            // Places the text just under the ribbon, or at y + 1 when the ribbon is missing.
            g.drawText(text, x + (width / 2 - g.getFont().measureText(text) / 2) - 20, y + (ribbon != null ? ribbon.getImageHeight() : 0) + 1, 0);
        }
        else
        {
            if (ribbon != null)
            {
                // This layout is anchored to a fixed 300 px offset rather than to the card width.
                ribbon.draw(g, x + 300 - g.getFont().measureText(text) / 2 - 100, (150 - ribbon.getImageHeight()) / 2 + y - 15, 0);
            }
            
            g.setColor(0xFFFFFF);
            g.drawText(text, x + 300 - g.getFont().measureText(text) / 2 - 20, y + 5, 0);
        }
    }
    
    public final void layoutBadge()
    {
        // Reads x and y at call time, so the result depends on whether setPosition has already
        // been called.
        badge.setPosition(x + 300 - 70, y + 30);
    }
}
