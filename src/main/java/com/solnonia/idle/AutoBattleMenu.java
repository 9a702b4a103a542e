/*
 * A 300×200 popup with three text entries and a close button. onActivate builds the entries from
 * menuLabels and recenters the widget. onPress maps each entry to an action: the first resets
 * MapScene's script runner, hides IdleScene's controller and disables the NPC manager. The second
 * and third ask the controller for a confirmation with codes 1 and 4. Every handled press also
 * hides the menu.
 */
package com.solnonia.idle;

import com.solnonia.connection.MapScene;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public final class AutoBattleMenu extends Widget
{
    private String[] menuLabels;
    private PartButton closeButton;
    private TextPanel[] menuItems;
    private TextWidget titleLabel;
    
    public AutoBattleMenu()
    {
        menuLabels = new String[]{"\u6700\u5c0f\u5316\u6302\u673a", "\u53d6\u6d88\u6302\u673a", "\u79bb\u7ebf\u6302\u673a"};
        closeButton = null;
        // One panel slot per label. The slots stay null until onActivate fills them.
        menuItems = new TextPanel[menuLabels.length];
        
        closeButton = new PartButton();
        closeButton.imageId = 834;
        titleLabel = new TextWidget();
    }
    
    @Override
    public final void onPress(Container widget, TouchEvent evt)
    {
        // Comparisons are by identity, so before onActivate the null slots never match a pressed
        // widget.
        if (closeButton == widget)
        {
            this.setVisible(false);
        }
        else if (widget == menuItems[0])
        {
            MapScene.scriptRunner.reset();
            IdleScene.controller.setVisible(false);
            MapScene.npcManager.setEnabled(false);
            setVisible(false);
        }
        else if (widget == menuItems[1])
        {
            IdleScene.controller.showConfirm("\u786e\u5b9a\u53d6\u6d88\u6302\u673a?", 1);
            this.setVisible(false);
        }
        else if (widget == menuItems[2])
        {
            IdleScene.controller.showConfirm("\u662f\u5426\u9000\u51fa\u6e38\u620f?", 4);
            this.setVisible(false);
        }
    }
    
    @Override
    protected final void draw(Graphics g, int x, int y, int flag)
    {
        BitmapSprite image = ResourceFacade.getInstance().findImage(2484);
        if (image != null)
        {
            image.drawDefault(g, x, y, this.getWidth(), this.getHeight());
        }
    }
    
    @Override
    public final void setVisible(boolean visible)
    {
        super.setVisible(visible);
        closeButton.setImage(834, PartButton.DEFAULT_STYLE);
    }
    
    @Override
    public final void onActivate()
    {
        attached = true;
        setSize(300, 200);
        
        for (int i = 0; i < menuLabels.length; i++)
        {
            // New panels are created and added on every activation.
            menuItems[i] = new TextPanel(menuLabels[i]);
            menuItems[i].setSize(180, menuItems[i].getHeight());
            // Centers each 180 px entry and spaces the entries by their height plus 20. With 30 px
            // panels they sit at x 60 and y 30, 80 and 130.
            menuItems[i].setPosition((this.getWidth() - menuItems[i].getWidth()) / 2, i * (menuItems[i].getHeight() + 20) + 30);
            this.addChild(menuItems[i]);
        }
        
        if (closeButton.imageId != -1)
        {
            closeButton.setImage(834, PartButton.DEFAULT_STYLE);
            // Uses the width just set to 300, so the button's right edge sits 10 px inside the
            // popup.
            closeButton.setPosition(this.width - closeButton.getWidth() - 10, 10);
            addChild(closeButton);
        }
        // Recentering comes last so it sees the final size.
        recenter();
    }
    
    @Override
    public final void onDeactivate()
    {
        super.onDeactivate();
        // Restores the image id that onActivate checks.
        closeButton.imageId = 834;
    }
}
