/*
 * Shows three label tiles in a row over a background and, on refresh, requests the stats data from
 * the game server. The tiles are static and built once, in the static block, with fixed labels,
 * text size 20 and one color. refresh lazily creates its TaskListScreen and BonusPanel, sends
 * packet 7823 carrying an enabled flag, shows the loading dialog and then loads entries.
 */
package com.solnonia.task;

import com.solnonia.MessageDialog;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.task2.BonusPanel;
import com.solnonia.task2.TaskListScreen;
import com.solnonia.ui.GridTile;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

public final class StatsPanel extends ViewGroup2 {
    private static final String[] itemNames = new String[]{"可做事项", "次数", "单次活跃值"};
    private static final GridTile[] valueLabels = new GridTile[]{new GridTile(), new GridTile(), new GridTile()};
    public TaskListScreen currentItem;
    public BonusPanel itemDetail;
    public boolean enabled = true;

    static {
        for (int i = 0; i < valueLabels.length; ++i) {
            GridTile tile = valueLabels[i];
            tile.setup(itemNames[i], 20, 13282412);
        }
    }

    @Override
    public final void draw(Graphics g, int x, int y, int frameTime) {
        BitmapSprite bg = ResourceFacade.getInstance().findImage(901);
        if (bg != null) {
            bg.draw(g, x, y, 0);
        }

        x += 40;
        for (int tileIndex = 0; tileIndex < valueLabels.length; ++tileIndex) {
            int internalHeight;
            GridTile tile = valueLabels[tileIndex];
            int rowHeight = ResourceStore.getImage(903).getImageHeight();
            internalHeight = FontCache.forSize(20).getLineHeight();
            // Centers each tile vertically within a row as tall as image 903.
            tile.draw(g, x, y + (rowHeight - internalHeight) / 2);
            // Each step is a quarter of the panel width plus the label's width: with width 773 and
            // a 60 pixel label, the next tile starts 253 pixels further right.
            x += width / 4 + FontCache.forSize(20).measureText(itemNames[tileIndex]);
        }
    }

    public final void refresh() {
        if (this.currentItem == null) {
            this.currentItem = new TaskListScreen(this);
        }

        if (this.itemDetail == null) {
            this.itemDetail = new BonusPanel(this);
        }

        BonusPanel modal = this.itemDetail;
        // The flag is read through the global MapScene.taskWindow, not from this instance.
        boolean currentState = MapScene.taskWindow.statsPanel.enabled;
        OutgoingMessage request = PacketHandler.createPacket(7823);
        request.writeBoolean(currentState);
        ConnectionManager.sendToGame(request);
        MessageDialog.showLoading();

        this.currentItem.loadEntries();
    }
}
