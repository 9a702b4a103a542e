/*
 * Dialog announcing new equipment from the first RewardRecord in the owner's groupList. It lays
 * the record's items out in a three-column grid beside wrapped title text, with a confirm button
 * and a close button. Confirming sends a request with the record's details, hides the panel and,
 * while groupList is not empty, constructs another panel. Deactivation removes this panel's record
 * from groupList. The constructor makes the panel visible at once.
 */
package com.solnonia.battle2;

import com.solnonia.data.Actor;
import com.solnonia.dialog.AutoCloseDialog;
import com.solnonia.mount.PacketHub;
import com.solnonia.mount.RequestHandler;
import com.solnonia.shop2.Item;
import com.solnonia.shop2.ItemCell;
import com.solnonia.shop2.ItemGridPanel;
import com.solnonia.ui.GameUtil;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.PartGroup;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

final class NewEquipPanel extends AutoCloseDialog {
    final GeneralScreen owner;
    private TextWidget headerLabel;
    private ViewGroup2 itemStore;
    private TextPanel confirmButton;
    private PartButton closeButton;
    private PartGroup buttonStore;
    private RichTextView scrollPanel;
    private ViewGroup2 contentPanel;
    /**
     * Fixed at construction. onDeactivate removes exactly this object from groupList.
     */
    private final RewardRecord record;

    public NewEquipPanel(GeneralScreen owner) {
        super(false);
        this.headerLabel = new TextWidget();
        this.itemStore = new ViewGroup2();
        this.confirmButton = new TextPanel();
        this.closeButton = new PartButton();
        this.buttonStore = new PartGroup();
        this.scrollPanel = new RichTextView();
        this.contentPanel = new ViewGroup2();
        this.owner = owner;
        // groupList must hold at least one record here. The head of the list is always taken.
        this.record = (RewardRecord)owner.groupList.get(0);
        this.setVisible(true);
    }

    @Override
    public final void onPress(Container source, TouchEvent event) {
        if (this.closeButton == source) {
            this.setVisible(false);
        } else if (this.confirmButton == source) {
            long actorKey = Actor.getInstance().key;
            PacketHub hub = PacketHub.INSTANCE;
            // Sends the actor key, whether the record's type is 1, the record's timestamp, true
            // and 0.
            hub.sendRequest(actorKey, this.record.type == 1, this.record.timestamp, true, 0L);
            this.setVisible(false);
            // Show the next pending record, if any.
            if (this.owner.groupList.size() > 0) {
                // The new panel reads groupList.get(0), so which record it shows depends on
                // whether onDeactivate has already removed this one.
                new NewEquipPanel(this.owner);
            }
        } else if (source.getClass() == ItemCell.class) {
            Item item = ((ItemCell)source).getItem();
            if (item != null) {
                // Passes the actor key, true, the item's slot and its expireTime. Empty cells do
                // nothing.
                ItemGridPanel.columnLayout.show(Actor.getInstance().key, true, item.getSlot(), item.expireTime);
            }
        }

    }

    @Override
    public final void paint(Graphics g, int left, int top, int alpha) {
        super.paint(g, left, top, alpha);
        BitmapSprite divider = ResourceStore.loadImage(1081);
        if (divider != null) {
            // Two centred copies of the divider frame the content, one 10 above its top and one 8
            // below its bottom.
            int dividerX = (this.width - divider.getImageWidth()) / 2 + left;
            divider.draw(g, dividerX, this.contentPanel.getY() + top - 10, alpha);
            divider.draw(g, dividerX, this.contentPanel.getY() + top + this.contentPanel.getHeight() + 8, alpha);
        }

    }

    @Override
    public final void onActivate() {
        this.confirmButton.setBackgroundImages(962, 963);
        this.confirmButton.setTextOnly("立刻穿上");
        this.confirmButton.setSize(180, this.confirmButton.getHeight());
        this.closeButton.setImage(834, PartButton.DEFAULT_STYLE);
        this.addChild(this.headerLabel);
        this.addChild(this.confirmButton);
        this.addChild(this.closeButton);
        this.addChild(this.contentPanel);
        this.headerLabel.setText(this.record.name + "的新装备");
        this.itemStore.onLayoutChanged();
        this.buttonStore.clear();

        for(int index = 0; index < this.record.items.size(); ++index) {
            Item item = (Item)this.record.items.get(index);
            ItemCell cell = new ItemCell();
            cell.setGroup(this.buttonStore);
            cell.setItem(item);
            // Cell i goes to column i % 3 and row i / 3 with 15-pixel gaps. For example, index 4
            // lands at column 1, row 1.
            cell.setPosition((cell.getWidth() + 15) * (index % 3), (cell.getHeight() + 15) * (index / 3));
            this.itemStore.addChild(cell);
        }

        GameUtil.fitToChildren(this.itemStore);
        // The title text is wrapped with no width limit.
        this.scrollPanel.layoutWrapped(this.record.title, Integer.MAX_VALUE);
        this.contentPanel.addChild(this.itemStore);
        this.contentPanel.addChild(this.scrollPanel);
        this.itemStore.setPosition(0, 0);
        // The text starts 20 pixels right of the grid.
        this.scrollPanel.setPosition(this.itemStore.getX() + this.itemStore.getWidth() + 20, 0);
        GameUtil.fitToChildren(this.contentPanel);
        // Whichever of grid and text is shorter is centred vertically against the taller one
        // inside contentPanel.
        if (this.itemStore.getHeight() < this.scrollPanel.getHeight()) {
            this.itemStore.setPosition(this.itemStore.getX(), (this.contentPanel.getHeight() - this.itemStore.getHeight()) / 2);
        } else {
            this.scrollPanel.setPosition(this.scrollPanel.getX(), (this.contentPanel.getHeight() - this.scrollPanel.getHeight()) / 2);
        }

        // Width is set to 440 first so the header, content and button are centred against it
        // before the panel is fitted to its children.
        this.setSize(440, this.height);
        this.headerLabel.setPosition((this.width - this.headerLabel.getWidth()) / 2, 8);
        this.contentPanel.setPosition((this.width - this.contentPanel.getWidth()) / 2, this.headerLabel.getY() + this.headerLabel.getHeight() + 18);
        this.confirmButton.setPosition(this.width / 2 - this.confirmButton.getWidth() / 2, this.contentPanel.getY() + this.contentPanel.getHeight() + 17);
        GameUtil.fitToChildren(this);
        // The fitted width is floored at 400, then 40 wider and 20 taller is added as padding. A
        // fitted 350, for instance, ends at 440.
        if (this.width < 400) {
            this.width = 400;
        }

        this.setSize(this.width + 40, this.height + 20);
        // The close button is placed 5 in from the top-right corner only after the final size is
        // known.
        this.closeButton.setPosition(this.width - this.closeButton.getWidth() - 5, 5);
        this.recenter();
    }

    @Override
    public final void onDeactivate() {
        // Removing the record here lets the next groupList.get(0) reach the following record.
        // RequestHandler is also cleared.
        this.owner.groupList.remove(this.record);
        this.onLayoutChanged();
        this.itemStore.onLayoutChanged();
        RequestHandler.INSTANCE.clear();
    }
}
