/*
 * A task shortcut pinned to the right screen edge, 30 pixels below the height of image 1126. When
 * a task is set it shows the task name with an arrow, and it also draws a highlight frame and a
 * tip bubble that shifts sideways. setTask and updateTask store the task id and name and lay out
 * the text, and clearTask empties them. A release then asks TeamHandler to select the stored task,
 * or sends a request packet when no task is stored. update and tick work out the position again
 * from screen width and image sizes each time, so the panel follows screen size changes.
 */
package com.solnonia.countdown.panel;

import com.solnonia.HighlightFrame;
import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.dialog.TipBubble;
import com.solnonia.idle.IdleScene;
import com.solnonia.mount.TeamHandler;
import com.solnonia.ui.ItemFactory;
import com.solnonia.ui.UiFlags;
import com.solnonia.ui.base.BaseComponent;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.GameEngine;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public final class TaskGuidePanel extends BaseComponent
{
    /**
     * Set to -1 by clearTask. getTaskId returns it unchanged.
     */
    private int taskId;
    private String taskName;
    private ItemFactory hintText = new ItemFactory();
    int bobOffset = 0;
    TipBubble tipLabel = new TipBubble();
    HighlightFrame avatar;

    public TaskGuidePanel()
    {
        super(206);
        this.spriteId = 911;
        this.avatar = new HighlightFrame();
    }

    public final void setTask(int id, String name)
    {
        this.taskId = id;
        this.taskName = name;
        // The width limit is Integer.MAX_VALUE, so the name is laid out with no width limit.
        this.hintText.layoutAuto(FontCache.getDefault(), name, Integer.MAX_VALUE);
    }

    private boolean hasTask()
    {
        // A null or empty name means no task. draw and onRelease both branch on this.
        return (this.taskName != null) && (this.taskName.length() > 0);
    }

    @Override
    public final void update()
    {
        BitmapSprite taskIcon = com.cyvolia.kvm.engine.asset.ResourceStore.getImage(911);
        // The icon's right edge meets the screen edge. Example: screen width 480 and icon width 60
        // give x 420.
        int posX = GameEngine.getScreenWidth() - taskIcon.getImageWidth();
        int posY = com.cyvolia.kvm.engine.asset.ResourceFacade.findImage(1126).getImageHeight() + 30;
        int boxWidth = taskIcon.getImageWidth();
        int boxHeight = taskIcon.getImageHeight();
        this.setPosition(posX, posY);
        this.setSize(boxWidth, boxHeight);
    }

    public final void updateTask(int id, String status)
    {
        if (status.contains(""))
        {
            this.setTask(id, status);
        }
        else if ((id > 0) && (status != null) && (status.length() > 0))
        {
            boolean alreadyShown = false;
            if ((this.taskName != null) && (this.taskName.length() > 0))
            {
                alreadyShown = this.taskName.contains("");
            }

            if (!alreadyShown)
            {
                this.setTask(id, status);
            }
        }
    }

    @Override
    public final void onRelease(BaseComponent source, TouchEvent event)
    {
        if (MapScene.mapControl.isMoving())
        {
            // Map movement and the script runner are reset first. The isBusy check below therefore
            // sees the runner after the reset.
            MapScene.mapControl.resetMove();
            MapScene.scriptRunner.reset();
        }

        if (IdleScene.controller.isWaiting())
        {
            // While the idle controller is waiting, only a toast is shown and the selection and
            // state update are skipped.
            ToastQueue.showToast("\u6302\u673a\u4e2d\uff0c\u65e0\u6cd5\u8fdb\u884c\u6b64\u64cd\u4f5c\uff01");
        }
        else if (!MapScene.scriptRunner.isBusy())
        {
            if (this.hasTask())
            {
                // With a stored task, the release asks TeamHandler to select it. Otherwise packet
                // 6004 is sent and a loading dialog opens.
                TeamHandler.requestSelect(this.taskId);
            }
            else
            {
                OutgoingMessage out = PacketHandler.createPacket(6004);
                ConnectionManager.INSTANCE.sendToGame(out);
                MessageDialog.showLoading();
            }
            // Runs after either branch, but not after the toast or while the script runner stays
            // busy.
            MapScene.uiManager.updateState();
        }
    }

    @Override
    public final void draw(Graphics g, int x)
    {
        super.draw(g, x);
        if (this.hasTask())
        {
            // The hint text is right-aligned 20 pixels from the screen edge, with its top 10
            // pixels above the panel's bottom.
            int textX = GameEngine.getScreenWidth() - 20 - this.hintText.getWidth();
            int textY = this.y + this.height - 10;
            BitmapSprite arrow = com.cyvolia.kvm.engine.asset.ResourceFacade.findImage(917);
            if (arrow != null)
            {
                arrow.draw(g, GameEngine.getScreenWidth() - arrow.getImageWidth(), textY, 0);
            }

            // Centres the text on the arrow's height. Example: an arrow 20 high and text 14 high
            // put the text 3 pixels below textY.
            this.hintText.paint(g, textX, textY + (arrow.getImageHeight() - this.hintText.getHeight()) / 2, x);
        }

        if (!UiFlags.hidden && !com.solnonia.guide.WaitIndicator.INSTANCE.isVisible())
        {
            this.avatar.drawHighlight(g, this.x, this.y, this.width - 5, this.height);
            // Bob the hint bubble back and forth every 20 frames
            if (x % 20 == 0)
            {
                // The offset cycles 0, 5, -5 and back to 0, taking one step whenever x is a
                // multiple of 20. It is subtracted from the tip's x, so the bubble moves 5 left,
                // then 5 right, then returns.
                this.bobOffset = (this.bobOffset == 0) ? 5 : (this.bobOffset == 5) ? -5 : 0;
            }

            // Places the tip 20 pixels inside the panel's left edge, since the panel's right edge
            // sits on the screen edge, and level with the panel's vertical middle.
            int tipX = GameEngine.getScreenWidth() - this.width + 20;
            int tipY = this.y + this.height / 2;
            this.tipLabel.showAt(tipX - this.bobOffset, tipY, "\u70b9\u51fb\u53bb\u505a\u4efb\u52a1");
            this.tipLabel.paint(g, this.tipLabel.getX(), this.tipLabel.getY(), x);
        }
    }

    public final void clearTask()
    {
        // A null name makes hasTask false, so a release then sends the request packet instead of
        // selecting. onLayoutChanged is called on the hint text.
        this.taskId = -1;
        this.taskName = null;
        this.hintText.onLayoutChanged();
    }

    @Override
    public final void tick(int elapsed)
    {
        int posX = GameEngine.getScreenWidth() - com.cyvolia.kvm.engine.asset.ResourceStore.getImage(911).getImageWidth();
        int posY = com.cyvolia.kvm.engine.asset.ResourceFacade.findImage(1126).getImageHeight() + 30;
        if (this.pressed)
        {
            // The icon is lifted 5 pixels while pressed. Every tick sets the position again from
            // scratch, so it drops back on the first tick after release.
            posY -= 5;
            this.setPosition(posX, posY);
        }
        else
        {
            this.setPosition(posX, posY);
        }
    }

    public final int getTaskId()
    {
        return this.taskId;
    }
}
