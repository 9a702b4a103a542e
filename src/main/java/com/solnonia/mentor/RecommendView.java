/*
 * Auto-closing dialog that lists recommended roles. showRecommendations builds or reuses one
 * RecommendRow per role, sizes the scroll container to five rows, places the title and close
 * button, and centres the dialog. onPress closes it on the close button, or sends an invite by the
 * pressed row's role name and hides it.
 */
package com.solnonia.mentor;

import com.solnonia.MenuDialog;
import com.solnonia.connection.MapScene;
import com.solnonia.data.RoleData;
import com.solnonia.dialog.AutoCloseDialog;
import com.solnonia.ui.ItemFactory;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;
import java.util.Iterator;

final class RecommendView extends AutoCloseDialog {
    final Recommendation owner;

    ItemFactory list = new ItemFactory();

    GridPanel container = new GridPanel();

    PartButton button = new PartButton();

    /**
     * Space reserved above the list, three default line heights tall, for the title and banner.
     */
    int topOffset = FontCache.getDefault().getLineHeight() * 3;

    /**
     * Rows reused by index across calls, and trimmed to the number of roles.
     */
    ArrayList rowViews = new ArrayList(3);

    MenuDialog scroller = new MenuDialog();

    RecommendView(Recommendation owner) {
        this.owner = owner;
    }

    @Override
    public final void onPress(Container source, TouchEvent event) {
        if(source == this.button) {
            this.setVisible(false);
        } else {
            // Scans the rows for one whose name box or info box is the source. A row without an
            // entry does nothing, and a source that matches no row just returns.
            Iterator iterator = this.rowViews.iterator();

            while(true) {
                RecommendRow row;
                do {
                    if(!iterator.hasNext()) {
                        return;
                    }

                    row = (RecommendRow)iterator.next();
                    if(source == row.nameBox) {
                        if(row.entry != null) {
                            // A name-box press invites through MentorPanel2's static sender.
                            MentorPanel2.sendInvite(row.entry.name);
                            this.setVisible(false);
                        }

                        return;
                    }
                } while(source != row.infoBox);

                if(row.entry != null) {
                    // An info-box press invites through the mentor screen's relation panel
                    // instead.
                    MapScene.mentorScreen.relationPanel.sendInvite(row.entry.name);
                    this.setVisible(false);
                }

                return;
            }
        }
    }

    @Override
    public final void paint(Graphics g, int x, int y, int anchor) {
        super.paint(g, x, y, anchor);
        BitmapSprite banner = ResourceStore.loadImage(1081);
        if(banner != null) {
            // Clips 5 pixels in on each side, so the banner drawn near the top band stays inside
            // the frame.
            g.pushClip(x + 5, y, this.width - 10, this.height);
            banner.draw(g, x + (this.width - banner.getImageWidth()) / 2, y + this.topOffset - 5, 0);
            g.popClip();
        }

    }

    final void showRecommendations(String title, ArrayList roles) {
        // Both layouts are reset first, because every child is added again below.
        this.onLayoutChanged();
        this.container.onLayoutChanged();
        this.list.layoutAutoWrap(title);
        this.addChild(this.list);

        int index;
        RecommendRow row;
        for(index = 0; index < roles.size(); ++index) {
            RoleData role = (RoleData)roles.get(index);
            if(index < this.rowViews.size()) {
                row = (RecommendRow)this.rowViews.get(index);
            } else {
                row = new RecommendRow(this.owner);
                this.rowViews.add(row);
            }

            // A null role keeps whatever entry the row held before.
            if(role != null) {
                row.entry = role;
                row.nameBox.layoutAutoWrap(role.name + "" + role.level);
            }

            String label = "";
            if(label.length() > 0) {
                row.infoBox.setBackgroundImages(960, 961);
                row.infoBox.setTextOnly("");
            }

            // rows are at least a third of the screen wide
            int rowWidth = FontCache.getDefault().measureText(row.entry.name) + row.infoBox.getWidth() + 30;
            if(rowWidth <= GameEngine.getScreenWidth() / 3) {
                rowWidth = GameEngine.getScreenWidth() / 3;
            }

            // The row is 20 pixels taller than the info box. The name sits at x 5 and the info box
            // at the right edge, both centred vertically.
            row.setSize(rowWidth, row.infoBox.getHeight() + 20);
            row.nameBox.setPosition(5, (row.getHeight() - row.nameBox.getContentHeight()) / 2);
            row.infoBox.setPosition(row.getWidth() - row.infoBox.getWidth(), (row.getHeight() - row.infoBox.getHeight()) / 2);
            this.container.addChild(row);
        }

        if(this.rowViews.size() > roles.size()) {
            // Drops rows beyond the role count, from the end down.
            for(index = this.rowViews.size(); --index >= roles.size(); this.rowViews.remove(index)) {
                ;
            }
        }

        this.addChild(this.container);
        if(!this.rowViews.isEmpty()) {
            // The container is sized from the first row: its width plus 10, and five rows tall.
            // With no rows it keeps its old size.
            this.container.setSize(((RecommendRow)this.rowViews.get(0)).getWidth() + 10, ((RecommendRow)this.rowViews.get(0)).getHeight() * 5);
        }

        this.container.setOrientation(1);
        this.container.setColumns(1000);
        // The dialog wraps the container with a 10-pixel margin plus the top band, and the title
        // is centred within that band.
        this.setSize(this.container.getWidth() + 10, this.topOffset + this.container.getHeight() + 20);
        this.container.setPosition(5, this.topOffset);
        this.list.setPosition((this.width - this.list.getContentWidth()) / 2, (this.topOffset - this.list.getContentHeight()) / 2);
        this.button.setImage(835, PartButton.STYLE_PRESS);
        this.addChild(this.button);
        // The close button sits 5 pixels in from the top-right corner, so it is placed only after
        // the dialog has its final width.
        this.button.setPosition(this.width - this.button.getWidth() - 5, 5);
        this.showCentered();
    }
}
