/*
 * Holds a left column of task holders, each with a RewardRecord, and a scrolling grid of TaskEntry
 * rows for the selected holder. loadItems fills the holders from a packet and requests records for
 * the first one. onRecordsUpdated fills the selected holder's entries from a reply, and refresh
 * shows the cached entries again or asks RecordManager for them. Holders and entries are reused by
 * index, so repeated packets update existing widgets rather than adding new ones.
 */
package com.solnonia.task;

import com.solnonia.MessageDialog;
import com.solnonia.connection.MapScene;
import com.solnonia.mount.RecordManager;
import com.solnonia.task.reward.RewardHolder;
import com.solnonia.task.reward.RewardRecord;
import com.solnonia.task.reward.TaskEntry;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.PartGroup;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

public final class TaskListPanel extends ViewGroup2 {
    PartGroup items = new PartGroup();
    RewardHolder selectedItem = null;
    boolean loaded = false;
    GridPanel scrollView = null;
    private final PartListenerAdapter itemListener = new TaskSelectListener(this);

    public TaskListPanel() {
        this.scrollView = new GridPanel();
        // The grid starts at x 180, where the 160 pixel side column drawn from x 20 ends.
        this.scrollView.setPosition(180, 5);
        this.scrollView.setSize(580, 336);
        this.addChild(this.scrollView);
    }

    public final void loadItems(Packet data) {
        Object container = null;

        // The count is a signed byte, so a value above 127 reads as negative and no items are
        // read.
        byte count = data.readByte();
        for (int i = 0; i < count; ++i) {
            RewardHolder modal;
            // Existing holders are reused in order. Beyond those, new holders are created with the
            // shared listener, a fresh record and the items group. Holders past count are left as
            // they were.
            if (i < this.items.size()) {
                modal = (RewardHolder) this.items.get(i);
                container = modal.getRecord();
            } else {
                modal = new RewardHolder();
                modal.setListener(this.itemListener);
                container = new RewardRecord();
                modal.setRecord((RewardRecord) container);
                modal.setBackgroundImages(960, 961);
                modal.setGroup(this.items);
                this.addChild(modal);
            }
            RewardRecord item = (RewardRecord) container;
            item.name = data.readString();
            item.type = data.readByte();
            modal.setTextOnly(item.name);
            modal.setSize(130, modal.getHeight());
            modal.setPosition(30, modal.getHeight() * 2 * i + 70);
        }
        // Relies on at least one holder existing; the first is selected and its records are
        // requested with the current time.
        this.items.get(0).setSelected(true);
        this.selectedItem = (RewardHolder) this.items.get(0);
        RecordManager.record(this.selectedItem.getRecord().type, System.currentTimeMillis(), true);
    }

    public final void onRecordsUpdated(Packet data) {
        TaskEntry entry = null;
        boolean hasData = data.readBoolean();
        if (hasData) {
            int iconIndex = 0;
            // reads entries until an id of -1; the byte-sized index allows at most 128 entries
            for (int index = 0; (byte) index >= 0; ++index) {
                long itemId = data.readLong();
                if (itemId == -1L) break;
                // Alternates 1, 0, 1, so newly created entries get striped backgrounds: first,
                // third and later odd rows use image 903, and the others use none.
                iconIndex = iconIndex == 0 ? 1 : 0;
                if (index < this.selectedItem.getRecord().items.size()) {
                    entry = (TaskEntry) this.selectedItem.getRecord().items.get(index);
                } else {
                    entry = new TaskEntry();
                    this.selectedItem.getRecord().items.add(entry);
                    this.scrollView.addChild(entry);
                    if (iconIndex != 0) {
                        entry.setBackgroundImages(903, 952);
                    } else {
                        entry.setBackgroundImages(-1, 952);
                    }
                }
                entry.setOwnerId(itemId);
                // The displayed row number is index + 1; a string and two ints are read after the
                // id, in that order.
                entry.update(index + 1, data.readString(), data.readInt(), data.readInt());
            }
            // If the first id is already -1, no entry was read and the method returns before
            // reading the trailing value.
            if (entry == null) return;
            // refresh subtracts this value from System.currentTimeMillis() to decide whether the
            // entries are stale.
            this.selectedItem.getRecord().value = data.readLong();

            this.scrollView.setOrientation(1);
            this.scrollView.setColumns(100);
        } else {
            // The loading dialog is hidden only on an empty reply.
            MessageDialog.hideLoading();
        }
    }

    public final void refresh() {
        this.scrollView.onLayoutChanged();
        // Requires a selected holder. With no cached entries it requests them with flag true.
        // Otherwise it re-adds them to the grid, and if more than TIMEOUT_MS has passed since the
        // stored value, it requests them again with flag false while the old rows stay shown.
        if (this.selectedItem.getRecord().items.isEmpty()) {
            RecordManager.record(this.selectedItem.getRecord().type, System.currentTimeMillis(), true);
        } else {
            for (int i = 0; i < this.selectedItem.getRecord().items.size(); ++i) {
                TaskEntry item = (TaskEntry) this.selectedItem.getRecord().items.get(i);
                this.scrollView.addChild(item);
            }
            this.scrollView.setOrientation(1);
            this.scrollView.setColumns(100);
            if (System.currentTimeMillis() - this.selectedItem.getRecord().value > RewardRecord.TIMEOUT_MS) {
                RecordManager.record(this.selectedItem.getRecord().type, System.currentTimeMillis(), false);
            }
        }
    }

    @Override
    public final void draw(Graphics g, int x, int y, int frameTime) {
        BitmapSprite background = ResourceFacade.getInstance().findImage(901);
        if (background != null) {
            background.draw(g, x, y, 0);
        }

        MainScene.drawPanelBackground(g, x + 20, y + 20, this.height - 40);
    }
}
