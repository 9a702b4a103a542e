/*
 * Shows the corps member list. teams holds MemberItem entries, and rebuildList sorts them with
 * EntryComparator, places them in the grid MapScene.uiRoot.rootLayer and attaches that grid to
 * this panel. confirmSelection rebuilds the view and asks GuildManager for members only when
 * teamSelector allows. Both the panel's size and its background come from image 848.
 */
package com.solnonia.campaign;

import com.solnonia.campaign.item.MemberItem;
import com.solnonia.connection.MapScene;
import com.solnonia.mount.GuildManager;
import com.solnonia.throttle.VisitLimiter;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.PartGroup;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

import java.util.ArrayList;
import java.util.Collections;

public final class TeamListPanel extends ViewGroup2 {
    /**
     * One comparator is shared; the byte argument only selects the package-private constructor.
     */
    private static final EntryComparator ENTRY_ORDER = new EntryComparator((byte) 0);
    /**
     * Holds MemberItem entries; any other type fails the casts during rebuildList.
     */
    public ArrayList teams = new ArrayList(15);
    public MemberItem selectedMember = null;
    PartGroup listContainer = null;
    public VisitLimiter teamSelector = new VisitLimiter();

    @Override
    public final void draw(Graphics g, int x, int y, int anchor) {
        ResourceFacade facade = ResourceFacade.getInstance();
        BitmapSprite background = facade.findImage(848);
        if (background != null) {
           background.draw(g, x, y, 0);
        }
    }

    public final void layoutList() {
        BitmapSprite backImg = ResourceStore.getImage(848);
        this.setSize(backImg.getImageWidth(), backImg.getImageHeight());
    }

    public final void clearList() {
        this.onLayoutChanged();
        this.teams.clear();
    }

    /**
     * Rebuilds the member list from teams. MapScene.uiRoot must exist. The grid is emptied
     * even when teams is empty, and in that case is not attached.
     */
    public final void rebuildList() {
        this.onLayoutChanged();
        // rootLayer is the campaign screen's field, reached through MapScene.uiRoot, which this
        // panel only borrows.
        MapScene.uiRoot.rootLayer.onLayoutChanged();
        // The group is created on the first rebuild and cleared on each one, so it holds only the
        // rows of the latest rebuild.
        if (listContainer == null) {
            listContainer = new PartGroup();
        }
        this.listContainer.clear();

        if (!this.teams.isEmpty()) {
            // Sorting reorders teams itself, so the index reads below and any later ones see the
            // sorted order.
            Collections.sort(this.teams, ENTRY_ORDER);
            int count = this.teams.size();

            boolean alternate = false;
            for (int i = 0; i < count; i++) {
                // Alternate the style so neighboring cells are visually differentiated.
                if (!alternate) {
                    alternate = true;
                } else {
                    alternate = false;
                }

                MemberItem entry = (MemberItem)this.teams.get(i);
                entry.setSelected2(alternate);
                listContainer.add(entry);
                MapScene.uiRoot.rootLayer.addChild(entry);
            }

            // The grid is attached only after rows are added: 10 narrower than the panel, inset 5
            // on each side, at y = 50.
            this.addChild(MapScene.uiRoot.rootLayer);
            MapScene.uiRoot.rootLayer.setSize(this.width - 10, 260);
            MapScene.uiRoot.rootLayer.setPosition(5, 50);

            int m_constant_h1 = 1;
            MapScene.uiRoot.rootLayer.setOrientation(m_constant_h1);
            int m_constant_h2 = 100;
            MapScene.uiRoot.rootLayer.setColumns(m_constant_h2);
        }
    }

    public final void resetSelection() {
        // Resets the limiter that confirmSelection checks before requesting members.
        this.teamSelector.reset();
    }

    /**
     * Always rebuilds from the current teams, and returns true only when a member request was
     * sent, tagged with the limiter's version.
     */
    public final boolean confirmSelection() {
        this.rebuildList();
        boolean result = false;
        if (this.teamSelector.allowVisit()) {
            GuildManager.requestMembers(this.teamSelector.getVersion());
            result = true;
        }
        return result;
    }
}
