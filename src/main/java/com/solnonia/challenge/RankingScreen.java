/*
 * Shows a ranking dialog. onActivate builds the title and footer image and creates the grid,
 * loadRankings reads rows from a DataReader into that grid, and pressing a row hands its score to
 * MapScene.playerPanel. The grid exists only between onActivate and onDeactivate, which releases
 * it and sets it to null, so onActivate must run before loadRankings.
 */
package com.solnonia.challenge;

import com.solnonia.MessageDialog;
import com.solnonia.connection.MapScene;
import com.solnonia.dialog.AutoCloseDialog;
import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public final class RankingScreen extends AutoCloseDialog
{
    private GridPanel list;
    private TextWidget titleLabel;
    private ImageWidget footerImage;
    
    private final int width = 250;
    private final int height = 270;
    
    public RankingScreen()
    {
        super();
        
        titleLabel = new TextWidget();
        footerImage = new ImageWidget();
    }
    
    public final void loadRankings(DataReader data)
    {
        // Reads a byte count, then for each row a byte rank, a string name, a short level and a
        // long score, in that order. A count of zero or less adds no rows, but the grid is still
        // laid out and the loading indicator is still hidden.
        byte count = data.readByte();
        
        for (int i = 0; i < count; ++i)
        {
            RankingRow row = new RankingRow(this);
            row.rank = data.readByte();
            row.playerName = data.readString();
            row.level = data.readShort();
            row.score = data.readLong();
            
            list.addChild(row);
        }
        
        // Places the grid 8 px below the stacked title and footer heights. For example, heights of
        // 20 and 10 put it at y 38, and it is 250 wide by 233 high.
        list.setPosition(0, footerImage.getHeight() + titleLabel.getHeight() + 8);
        list.setSize(this.width, this.height - 37);
        list.setOrientation(1);
        list.layoutItems(100, 1, 5, 5);
        MessageDialog.hideLoading();
    }
    
    @Override
    public final void onPress(Container widget, TouchEvent evt)
    {
        // The base class handles every press first; only presses on a RankingRow go further.
        super.onPress(widget, evt);
        
        if (widget instanceof RankingRow)
        {
            RankingRow row = (RankingRow)widget;
            MapScene.playerPanel.enter(row.score);
        }
    }
    
    @Override
    protected final void draw(Graphics g, int x, int y, int flag)
    {
        BitmapSprite image = ResourceFacade.getInstance().findImage(929);
        if (image != null)
        {
            // Stretches the background to the fixed 250×270 size before super.draw, so the
            // children paint over it.
            image.drawDefault(g, x, y, this.width, this.height);
        }
        super.draw(g, x, y, flag);
    }
    
    @Override
    public final void onActivate()
    {
        setSize(width, height);
        
        titleLabel.color = 0xF5ED0C;
        titleLabel.setTextWithFont("\u82f1\u96c4\u699c", 18);
        titleLabel.setPosition((width - titleLabel.getWidth()) / 2, 6);
        
        footerImage.setImageId(1035);
        // Centers the footer horizontally, 8 px below the title.
        footerImage.setPosition((width - footerImage.getWidth()) / 2, titleLabel.getHeight() + 8);
        
        addChild(footerImage);
        addChild(titleLabel);
        
        // The grid is created only when absent, so a second activation without a deactivation does
        // not add another grid.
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
        
        if (list != null)
        {
            // Releases the rows and refreshes the layout before detaching, so the next activation
            // starts with an empty grid.
            list.release();
            list.onLayoutChanged();
        }
        
        removeChild(list);
        list = null;
    }
}
