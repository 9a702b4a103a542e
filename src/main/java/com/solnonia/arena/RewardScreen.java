/*
 * Dialog with three tab boxes, each paired inside boxList with its own GridPanel. onActivate
 * builds the widgets on its first call only; on every call it clears each box's claimed flag and
 * focuses the first box. Pressing an unclaimed box sends a request carrying its position, 0 to 2.
 * loadRewards later fills the focused box's grid with RewardRow entries and marks that box
 * claimed, so later presses on it send nothing. Presses inside a row use that row's timestamp
 * either to call GiftSender, with true or false depending on the button, or to open the player
 * panel.
 */
package com.solnonia.arena;

import com.solnonia.connection.MapScene;
import com.solnonia.dialog.AutoCloseDialog;
import com.solnonia.dialog.GiftSender;
import com.solnonia.mount.MessageDispatcher;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.LayoutContainer;
import com.cyvolia.kvm.engine.widget.LayoutItem;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public final class RewardScreen extends AutoCloseDialog {
    private final PartButton titleBar = new PartButton();
    private final ClaimState firstBox = new ClaimState();
    private final ClaimState secondBox = new ClaimState();
    private final ClaimState thirdBox = new ClaimState();
    /**
     * Each item pairs a ClaimState with a GridPanel attachment; the focused item decides which
     * grid loadRewards fills.
     */
    private final LayoutContainer boxList = new LayoutContainer();

    /**
     * Totals read from the head of the reward packet and drawn by draw at y + 405.
     */
    private int coins;
    private int gems;

    /**
     * Set once the widgets exist, so a second activation does not add the children again.
     */
    private boolean initialized;

    /**
     * Packet order is int coins, int gems, byte count, and then for each row long timestamp, byte
     * type, string name, int points, int gold, int exp; every field must be read in this order to
     * keep the stream aligned.
     */
    public final void loadRewards(Packet packet) {
        coins = packet.readInt();
        gems = packet.readInt();
        LayoutItem item = boxList.getFocused();
        GridPanel grid = (GridPanel) boxList.getFocused().attachment;
        grid.onLayoutChanged();

        // The count is a signed byte, so a value above 127 reads as negative and the loop adds no
        // rows.
        byte rewardCount = packet.readByte();
        for (int i = 0; i < rewardCount; ++i) {
            RewardData data = new RewardData();
            data.timestamp = packet.readLong();
            data.rewardType = packet.readByte();
            data.name = packet.readString();
            data.points = packet.readInt();
            data.index = i + 1;
            data.gold = packet.readInt();
            data.exp = packet.readInt();

            RewardRow row = new RewardRow(data);
            // Rows are stacked by index: the third row (i = 2) goes to y = 72.
            row.setPosition(0, i * 36);

            grid.addChild(row);
        }

        ((ClaimState) item.widget).claimed = true;
    }

    @Override
    public final void onPress(Container target, TouchEvent event) {
        // The title bar acts as the close button and only hides the dialog.
        if (titleBar == target) {
            setVisible(false);
        } else {
            // Row buttons are direct children of a RewardRow, so the parent check separates row
            // presses from box presses.
            Container parent = target.getParent();
            if (parent instanceof RewardRow) {
                RewardRow row = (RewardRow) parent;
                if (row.infoBar == target) {
                    GiftSender.INSTANCE.send(row.data.timestamp, true);
                } else if (row.rankBar == target) {
                    GiftSender.INSTANCE.send(row.data.timestamp, false);
                } else if (row.nameLabel == target) {
                    MapScene.playerPanel.enter(row.data.timestamp);
                }
            } else if (firstBox == target) {
                // Sends a request only until loadRewards has filled this box; the request id is
                // the box's position.
                if (!firstBox.claimed) {
                    MessageDispatcher.sendRequestIdAlt(0);
                }
            } else if (secondBox == target) {
                if (!secondBox.claimed) {
                    MessageDispatcher.sendRequestIdAlt(1);
                }
            } else if (thirdBox == target) {
                if (!thirdBox.claimed) {
                    MessageDispatcher.sendRequestIdAlt(2);
                }
            }
        }
    }

    @Override
    protected final void draw(Graphics graphics, int x, int y, int anchor) {
        BitmapSprite image = ResourceStore.loadImage(1111);
        if (image != null) {
            image.draw(graphics, x, y, 0);
        }

        image = ResourceStore.loadImage(1113);
        if (image != null) {
            // Coins are drawn at x + 142 and gems at x + 432, both on the same baseline.
            image.drawNumberAligned(graphics, x + 142, y + 405, coins, 0);
            image.drawNumberAligned(graphics, x + 432, y + 405, gems, 0);
        }
    }

    @Override
    public final void onActivate() {
        if (!initialized) {
            BitmapSprite background = ResourceStore.getImage(1111);
            // The dialog takes the size of background image 1111, which is loaded with getImage
            // here.
            setSize(background.getImageWidth(), background.getImageHeight());

            titleBar.setImage(834, PartButton.DEFAULT_STYLE);
            // The x uses the button's image width, read before it is resized to 60x60, which pins
            // the button to the right edge.
            titleBar.setPosition(getWidth() - titleBar.getWidth(), 7);
            titleBar.setSize(60, 60);
            addChild(titleBar);

            firstBox.setSpriteIds(960, 961);
            // Each box uses its own overlay frame pair from image 1112 (1/0, 3/2, 5/4) on the same
            // sprite pair 960/961.
            firstBox.setOverlay(1112, 1, 1112, 0);
            firstBox.setPosition(115, 60);
            addChild(firstBox);

            // The three grids share size and position, so each box's list fills the same area
            // under the tabs.
            GridPanel grid = new GridPanel();
            grid.setSize(500, 266);
            grid.setPosition(36, 110);
            grid.setOrientation(1);
            grid.layoutItems(Integer.MAX_VALUE, 1, 0, 20);
            boxList.addWidget(firstBox, grid);

            secondBox.setSpriteIds(960, 961);
            secondBox.setOverlay(1112, 3, 1112, 2);
            secondBox.setPosition(246, 60);
            addChild(secondBox);

            grid = new GridPanel();
            grid.setSize(500, 266);
            grid.setPosition(36, 110);
            grid.setOrientation(1);
            grid.layoutItems(Integer.MAX_VALUE, 1, 0, 20);
            boxList.addWidget(secondBox, grid);

            thirdBox.setSpriteIds(960, 961);
            thirdBox.setOverlay(1112, 5, 1112, 4);
            thirdBox.setPosition(377, 60);
            addChild(thirdBox);

            grid = new GridPanel();
            grid.setSize(500, 266);
            grid.setPosition(36, 110);
            grid.setOrientation(1);
            grid.layoutItems(Integer.MAX_VALUE, 1, 0, 20);
            boxList.addWidget(thirdBox, grid);

            addChild(boxList);
            initialized = true;
        }

        // Recentred on every activation, not only the first.
        recenter();
        // Clearing every claimed flag on reopening lets each box send its request again on its
        // next press.
        for (int i = 0; i < boxList.getChildCount(); ++i) {
            LayoutItem item = boxList.getItem(i);
            ((ClaimState) item.widget).claimed = false;
        }

        // Always reopens on the first box, whose grid loadRewards fills next.
        boxList.focusAtIndex(0);
    }

    @Override
    public final void onDeactivate() {
        // Frees the background image; draw checks loadImage for null and skips it while it is
        // absent.
        ResourceStore.releaseImage(1111);
    }
}
