/*
 * A selectable list row that paints one role's name, camp, level and status text, with an optional
 * action button at x 600. One DetailListener instance handles presses on both the row and its
 * button. setInfo must be called before paint draws anything, and before showButtons(1), which
 * reads the role's unlocked flag. sendPlayerId is the static request that the button can trigger.
 */
package com.solnonia.mentor;

import com.solnonia.MessageDialog;
import com.solnonia.battle2.GeneralScreen;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.PacketHandler;
import com.solnonia.data.RoleData;
import com.solnonia.ui.StateIcon;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.listener.PartListener;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

public final class ApprenticeDetailPanel extends StateIcon {
    /**
     * Role shown by this row; while it is null, paint draws nothing at all.
     */
    RoleData info = null;

    /**
     * Created on the first showButtons call and reused afterwards; it stays null until then, so
     * getMenu can return null.
     */
    PartButton menu = null;

    /**
     * The row and its button share this listener, so DetailListener tells them apart by comparing
     * the press source.
     */
    private final PartListener listener = new DetailListener(this);

    public ApprenticeDetailPanel() {
        super(true);
        this.setListener(this.listener);
    }

    /**
     * Writes the id as a long into a new outgoing packet, sends it on the game connection and
     * shows the loading indicator.
     */
    static void sendPlayerId(long playerId) {
        OutgoingMessage message = PacketHandler.createPacket(7104);
        message.writeLong(playerId);
        ConnectionManager.INSTANCE.sendToGame(message);
        MessageDialog.showLoading();
    }

    /**
     * Kind 2 always shows the button with one image, and kind 1 shows it with another only for an
     * unlocked role. Any other kind leaves the button detached.
     */
    public final void showButtons(byte kind) {
        if(this.menu == null) {
            this.menu = new PartButton();
            this.menu.setPosition(600, 0);
            this.menu.setListener(this.listener);
        }

        // Removing before re-adding keeps repeated calls from attaching the button twice.
        if(this.menu != null) {
            this.removeChild(this.menu);
        }

        if(kind == 2) {
            this.menu.setImage(834, PartButton.STYLE_PRESS);
            this.addChild(this.menu);
        } else if(kind == 1 && this.info.unlocked) {
            this.menu.setImage(1128, PartButton.STYLE_PRESS);
            this.addChild(this.menu);
        }

    }

    public final void setInfo(RoleData info) {
        this.info = info;
    }

    @Override
    public final void paint(Graphics g, int x, int y, int anchor) {
        if(this.info != null) {
            super.paint(g, x, y, anchor);
            g.setColor(16777215);
            int nameX = x + 35;
            // Centres one line of text vertically inside the row.
            int textY = y + (this.height - g.getFont().getLineHeight()) / 2;
            g.drawText("" + this.info.name, nameX, textY, 0);
            int campX = nameX + 200;
            // profession indexes campNames directly, so it must be a valid index; a profession
            // above 0 moves the column 30 pixels left.
            g.drawText("" + GeneralScreen.campNames[this.info.profession], this.info.profession > 0 ? campX - 30 : campX, textY, 0);
            int levelX = campX + 100;
            g.drawText("" + this.info.level, levelX, textY, 0);
            int statusX = levelX + 130;
            String status;
            // An unlocked role shows an empty status; otherwise iconPath is drawn as text, 16
            // pixels further left.
            if(this.info.unlocked) {
                status = "";
            } else {
                status = this.info.iconPath;
                statusX -= 16;
            }

            g.drawText("" + status, statusX, textY, 0);
            // The highlight is painted after the text, across the full row, when the row is active
            // or selected.
            if(this.isActive() || this.isSelected()) {
                BitmapSprite highlight = ResourceFacade.findImage(952);
                if(highlight != null) {
                    highlight.drawDefault(g, x, y, this.width, this.height);
                }
            }
        }

    }

    public final PartButton getMenu() {
        return this.menu;
    }

    public final RoleData getInfo() {
        return this.info;
    }
}
