/*
 * Dialog for choosing a title or hiding it. Each activation sends a packet built from 7825 and
 * builds the layout only the first time; loadTitles then fills the list from a packet. A press on
 * a row's use button, or on the hide button, calls GeneralScreen.applyTitle. A CountdownTimer
 * gates these presses, so one is accepted only after the timer has finished. Deactivation clears
 * the anchor's selection and releases each row's image.
 */
package com.solnonia.battle2;

import com.solnonia.ToastQueue;
import com.solnonia.connection.PacketHandler;
import com.solnonia.data.CountdownTimer;
import com.solnonia.dialog.AutoCloseDialog;
import com.solnonia.mount.PacketHub;
import com.solnonia.ui.GameUtil;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

final class TitleSelectPanel extends AutoCloseDialog {
    final GeneralScreen owner;
    private TextWidget titleLabel;
    private GridPanel titleList;
    private TextPanel hiddenTitleButton;
    private CountdownTimer selectionTracker;
    private boolean initialized;

    private TitleSelectPanel(GeneralScreen owner) {
        this.titleLabel = new TextWidget();
        this.titleList = new GridPanel();
        this.hiddenTitleButton = new TextPanel("隐藏称号");
        this.selectionTracker = new CountdownTimer();
        this.owner = owner;
    }

    TitleSelectPanel(GeneralScreen owner, byte unused) {
        this(owner);
    }

    /**
     * Populate this list with title icons from packet.
     * @param data the title data.
     */
    final void loadTitles(Packet data) {
        // A leading 0 byte means rows follow. Any other value is followed by a message string,
        // which is shown as a toast.
        if (data.readByte() == 0) {
            while(true) {
                int slot = data.readInt();
                // Rows are read as (int slot, int kind, string name) until a slot of -1. That
                // value ends the list, triggers the layout and returns.
                if (slot == -1) {
                    this.titleList.setOrientation(1);
                    this.titleList.layoutItems(Integer.MAX_VALUE, 1, 0, 20);
                    return;
                }

                int kind = data.readInt();
                String name = data.readString();
                // kind becomes the row's level, which is also its image id.
                this.titleList.addChild(new TitleItem(this, slot, kind, name));
            }
        } else {
            ToastQueue.showToast(data.readString());
        }
    }

    @Override
    public final void onPress(Container source, TouchEvent event) {
        // Base handling runs before the gate, so it applies to every press.
        super.onPress(source, event);
        // Each accepted press sets the timer to 1, so further presses are ignored until it
        // finishes again.
        if (this.selectionTracker.isFinished()) {
            if (this.hiddenTitleButton == source) {
                // The hide button passes null instead of a row.
                GeneralScreen.applyTitle(this.owner, (TitleItem)null);
                this.selectionTracker.setRemaining(1);
            } else {
                // A row's use button is recognised through its parent. The identity check ignores
                // presses on the row's other children.
                Object parent = source.getParent();
                if (parent instanceof TitleItem) {
                    TitleItem item = (TitleItem)parent;
                    if (item.useButton == source) {
                        GeneralScreen.applyTitle(this.owner, item);
                        this.selectionTracker.setRemaining(1);
                    }
                }

            }
        }
    }

    @Override
    protected final void draw(Graphics g, int left, int top, int alpha) {
        BitmapSprite background = ResourceStore.loadImage(929);
        if (background != null) {
            background.drawDefault(g, left, top, this.getWidth(), this.getHeight());
        }

        BitmapSprite divider = ResourceStore.loadImage(1035);
        if (divider != null) {
            // The divider is centred 3 pixels below the header.
            divider.draw(g, (this.width - divider.getImageWidth()) / 2 + left, this.titleLabel.getY() + top + this.titleLabel.getHeight() + 3, 0);
        }

    }

    @Override
    public final void onActivate() {
        // Layout is built once. Height starts at 0 and is fitted to the children, plus 15.
        if (!this.initialized) {
            this.setSize(380, 0);
            this.titleLabel.setTextWithFont("华丽称号", 18);
            this.addChild(this.titleLabel);
            this.titleList.setSize(360, 250);
            // The list is centred and placed 20 under the header, and the hide button 15 under the
            // list.
            this.titleList.setPosition((this.width - this.titleList.getWidth()) / 2, this.titleLabel.getY() + this.titleLabel.getHeight() + 20);
            this.addChild(this.titleList);
            this.hiddenTitleButton.setPosition((this.width - this.hiddenTitleButton.getWidth()) / 2, this.titleList.getY() + this.titleList.getHeight() + 15);
            this.addChild(this.hiddenTitleButton);
            GameUtil.fitHeightToChildren(this);
            this.setSize(this.width, this.height + 15);
            this.titleLabel.setPosition(this.getWidth() / 2 - this.titleLabel.getWidth() / 2, 6);
            this.initialized = true;
        }

        // The request is sent on every activation, not only the first.
        PacketHub.sendBuilder(PacketHandler.createPacket(7825));
        this.titleList.onLayoutChanged();
        // popupAnchor stays selected while the panel is active; onDeactivate clears it.
        this.owner.popupAnchor.setSelected(true);
    }

    @Override
    public final void onDeactivate() {
        this.owner.popupAnchor.setSelected(false);

        for(int index = 0; index < this.titleList.getChildCount(); ++index) {
            // Every child of titleList is cast to TitleItem. Its level is the image id loaded in
            // the row's constructor, so that image is released here.
            TitleItem item = (TitleItem)this.titleList.getChild(index);
            ResourceStore.releaseImage(item.level);
        }

        this.titleList.onLayoutChanged();
    }
}
