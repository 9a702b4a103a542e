/*
 * A 600×400 rewards dialog. onActivate places the close button, titles and images and creates the
 * grid. loadRewards then reads a count of cards for the grid, plus one extra card placed below it.
 * Only the close button reacts to presses, and it hides the dialog. The grid exists only from
 * onActivate to onDeactivate, so loadRewards depends on that order.
 */
package com.solnonia.challenge;

import com.solnonia.MessageDialog;
import com.solnonia.dialog.AutoCloseDialog;
import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.Logger;
import com.cyvolia.kvm.platform.TouchEvent;

public final class RewardScreen extends AutoCloseDialog
{
    private GridPanel list;
    private TextWidget titleLabel;
    private TextWidget subtitleLabel;
    private ImageWidget rewardImage;
    private ImageWidget footerImage;
    private PartButton closeButton;
    
    private final int width = 600;
    private final int height = 400;
    
    public RewardScreen()
    {
        super();
        
        titleLabel = new TextWidget();
        subtitleLabel = new TextWidget();
        rewardImage = new ImageWidget();
        footerImage = new ImageWidget();
        closeButton = new PartButton();
        
        setSize(width, height);
    }
    
    public final void loadRewards(DataReader data)
    {
        // Reads a byte count, then a short rank and a string for each grid card. It then always
        // reads one more rank and string for the final card, so a count of 2 consumes three
        // rank/text pairs.
        byte count = data.readByte();
        
        for (int i = 0; i < count; ++i)
        {
            RewardCard card = new RewardCard(this);
            card.rank = data.readShort();
            String text = data.readString();
            card.badge.layoutAutoWrap(text);
            card.layoutMode = 0;
            
            // Logs the text of each grid card; the final card's text is not logged.
            Logger.log(text);
            list.addChild(card);
        }
        
        // Last entry is the current reward, shown below the list
        RewardCard finalCard = new RewardCard(this);
        finalCard.rank = data.readShort();
        finalCard.badge.layoutAutoWrap(data.readString());
        finalCard.layoutMode = 1;
        // Runs before setPosition, so the badge is placed relative to the card's construction-time
        // origin.
        finalCard.layoutBadge();
        finalCard.setPosition(15, 270);
        
        addChild(finalCard);
        list.setPosition(35, rewardImage.getHeight() + 20 + titleLabel.getHeight());
        // The grid is 700 px wide, 100 px wider than the dialog itself.
        list.setSize(width + 100, 170);
        list.layoutItems(1, 100, 60, 5);
        MessageDialog.hideLoading();
    }
    
    @Override
    public final void onPress(Container widget, TouchEvent evt)
    {
        if (closeButton == widget)
        {
            // No other widget is handled here, and the base class's onPress is not called.
            this.setVisible(false);
        }
    }
    
    @Override
    protected final void draw(Graphics g, int x, int y, int flag)
    {
        BitmapSprite bg = ResourceFacade.getInstance().findImage(929);
        if (bg != null)
        {
            // Only the background is painted in this override; super.draw is not called.
            bg.drawDefault(g, x, y, this.width, this.height);
        }
    }
    
    @Override
    public final void setVisible(boolean visible)
    {
        super.setVisible(visible);
        
        // Reapplies the close image on every visibility change.
        this.closeButton.setImage(834, PartButton.DEFAULT_STYLE);
    }
    
    @Override
    public final void onActivate()
    {
        super.onActivate();
        
        closeButton.imageId = 834;
        if (closeButton.imageId != -1)
        {
            closeButton.setImage(834, PartButton.DEFAULT_STYLE);
            // Places the close button 10 px in from the right edge and 10 px down from the top.
            closeButton.setPosition(width - closeButton.getWidth() - 10, 10);
            addChild(closeButton);
        }
        
        titleLabel.color = 0xF5ED0C;
        titleLabel.setTextWithFont("\u7ade\u6280\u573a\u6392\u540d\u5956\u52b1", 18);
        titleLabel.setPosition((width - titleLabel.getWidth()) / 2, 6);
        
        rewardImage.setImageId(1080);
        rewardImage.setPosition((width - rewardImage.getWidth()) / 2, titleLabel.getHeight() + 8);
        
        subtitleLabel.color = 0xF5ED0C;
        subtitleLabel.setTextWithFont("\u5f53\u524d\u5956\u52b1", 18);
        // The subtitle row is fixed at y 241, which puts the final card at y 270 beneath it.
        subtitleLabel.setPosition((width - subtitleLabel.getWidth()) / 2, 241);
        
        footerImage.setImageId(1035);
        // Places the footer just below the subtitle's height, measured from y 243.
        footerImage.setPosition((width - footerImage.getWidth()) / 2, 243 + subtitleLabel.getHeight());
        
        addChild(footerImage);
        addChild(subtitleLabel);
        addChild(rewardImage);
        addChild(titleLabel);
        
        // Created only if absent, because onDeactivate sets it to null.
        if (list == null)
        {
            list = new GridPanel();
            addChild(list);
        }
    }
    
    @Override
    public final void onDeactivate()
    {
        super.onDeactivate();
        
        // Restores the close image id so the next activation finds it set.
        closeButton.imageId = 834;
        
        if (list != null)
        {
            list.release();
            list.onLayoutChanged();
        }
        
        removeChild(list);
        list = null;
    }
}
