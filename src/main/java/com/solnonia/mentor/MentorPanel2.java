/*
 * Builds the mentor relation panel from server replies. Each reply handler reads fields in the
 * exact order they were written, updates the panel, and ends by hiding the loading indicator that
 * the static senders show. Text lines live in entries and are laid out by layoutList into a
 * five-line scrolling list below the MentorRow summary. A rank and name title sits along the
 * bottom edge. mode and state from the list reply decide which input prompt appears.
 */
package com.solnonia.mentor;

import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.data.RoleData;
import com.solnonia.throttle.VisitLimiter;
import com.solnonia.ui.ItemFactory;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public final class MentorPanel2 extends ViewGroup2 {
    /**
     * One ItemFactory per text line of the list; layoutList positions them inside listView.
     */
    ArrayList entries = new ArrayList();

    TextPanel header = new TextPanel();

    ItemFactory rankText = new ItemFactory();

    ItemFactory nameText = new ItemFactory();

    /**
     * Takes the version read from the list reply and is reset after a successful invite.
     */
    VisitLimiter sender = new VisitLimiter();

    MentorRow rowPanel = new MentorRow(this);

    /**
     * Relation kind from the last list reply, or -1 before any; 1 also shows the title, and 1 and
     * 2 choose the input prompt.
     */
    byte mode = -1;

    /**
     * Relation state from the list reply, or -1 before any; 0 means relation details follow in the
     * packet, and any other value shows an input prompt.
     */
    byte state = -1;

    GridPanel listView = new GridPanel();

    /**
     * RoleData objects reused by index across candidate replies.
     */
    ArrayList candidates = new ArrayList();

    /**
     * Both labels are removed before re-adding, so repeated calls never duplicate them. The rank
     * is centred on the bottom edge and the name is right-aligned 10 pixels from the right edge. A
     * null or empty name lays out as an empty label.
     */
    private void showTitle(int rank, String name) {
        this.removeChild(this.rankText);
        this.rankText.layoutAutoWrap("" + rank);
        this.rankText.setPosition((this.width - this.rankText.getContentWidth()) / 2, this.height - this.rankText.getContentHeight());
        this.addChild(this.rankText);
        this.removeChild(this.nameText);
        if(name != null && name.length() > 0) {
            this.nameText.layoutAutoWrap("" + name);
        } else {
            this.nameText.layoutAutoWrap("");
        }

        this.nameText.setPosition(this.width - this.nameText.getContentWidth() - 10, this.height - this.nameText.getContentHeight());
        this.addChild(this.nameText);
    }

    /**
     * Sends the target name in a new packet and shows the loading indicator until a reply handler
     * hides it.
     */
    static void sendInvite(String targetName) {
        OutgoingMessage message = PacketHandler.createPacket(7110);
        message.writeString(targetName);
        ConnectionManager.INSTANCE.sendToGame(message);
        MessageDialog.showLoading();
        Logger.log("");
    }

    /**
     * The dissolve request carries no payload beyond its packet type.
     */
    static void sendDissolve() {
        OutgoingMessage message = PacketHandler.createPacket(7114);
        ConnectionManager.INSTANCE.sendToGame(message);
        MessageDialog.showLoading();
        Logger.log("");
    }

    /**
     * Result 1 carries an error string that is shown as a toast. Any other value counts as
     * success: it clears the input text and resets the sender.
     */
    public final void onInviteResult(Packet packet) {
        byte result = packet.readByte();
        if(result == 1) {
            String error = packet.readString();
            ToastQueue.showToast(error);
        } else {
            ToastQueue.showToast("\u64cd\u4f5c\u6210\u529f,\u8bf7\u8010\u5fc3\u7b49\u5f85\u5bf9\u65b9\u56de\u5e94");
            MapScene.mentorScreen.setInputText("");
            this.sender.reset();
        }

        MessageDialog.hideLoading();
    }

    @Override
    protected final void draw(Graphics g, int x, int y, int anchor) {
        // The icon is centred horizontally and drawn above the panel's top edge by its own height
        // plus 10 pixels.
        BitmapSprite icon = ResourceStore.loadImage(895);
        if(icon != null) {
            icon.draw(g, x + (this.width - icon.getImageWidth()) / 2, y - icon.getImageHeight() - 10, 0);
        }

    }

    /**
     * Fields are read in this order: result, mode, rank and name only for mode 1, version, state,
     * then the relation details only for state 0. Result 3 leaves the layout as it is; any other
     * non-zero result resets it.
     */
    public final void onApprenticeList(Packet packet) {
        byte result = packet.readByte();
        if(result == 0) {
            this.onLayoutChanged();
            this.entries.clear();
            // The same byte becomes both mode and the row's type in fillData below.
            byte relation = this.mode = packet.readByte();
            if(this.mode == 1) {
                int rank = packet.readInt();
                this.showTitle(rank, packet.readString());
            }

            long version = packet.readLong();
            this.sender.setVersion(version);
            byte relationState = this.state = packet.readByte();
            // Called before the state check; it shows nothing when state is 0.
            this.showInputPrompt();
            if(relationState == 0) {
                String name = packet.readString();
                byte level = packet.readByte();
                short value = packet.readShort();
                long remaining = packet.readLong();
                byte count = packet.readByte();
                // lineCount strings follow the summary fields, one per list line.
                byte lineCount = packet.readByte();

                int index;
                ItemFactory line;
                for(index = 0; index < lineCount; ++index) {
                    String text = packet.readString();
                    if(index < this.entries.size()) {
                        line = (ItemFactory)this.entries.get(index);
                    } else {
                        line = new ItemFactory();
                        this.entries.add(line);
                    }

                    // Each line wraps to the panel width minus 20, matching the list view's width.
                    line.layoutWrapped(text, this.width - 20);
                }

                // drop lines left over from a longer previous list
                if(this.entries.size() > lineCount) {
                    for(index = this.entries.size(); --index >= lineCount; this.entries.remove(index)) {
                        ;
                    }
                }

                // The list is laid out before the header and summary row are re-attached on top of
                // it.
                this.layoutList();
                this.removeChild(this.header);
                this.header.setBackgroundImages(960, 961);
                this.header.setTextOnly("");
                this.header.setPosition(20, this.height - this.header.getHeight());
                this.addChild(this.header);
                this.removeChild(this.rowPanel);
                this.rowPanel.fillData(relation, name, level, value, remaining, count);
                this.addChild(this.rowPanel);
                MapScene.mentorScreen.setInputText("");
            }
        } else if(result != 3) {
            this.onLayoutChanged();
        }

        MessageDialog.hideLoading();
    }

    /**
     * Result 0 appends a line, refreshes the title for type-1 rows, updates the countdown, lowers
     * the count and scrolls. Result 3 only updates the countdown, and result 1 shows an error. Any
     * other value only hides the loading indicator.
     */
    public final void onApprenticeAdded(Packet packet) {
        byte result = packet.readByte();
        if(result == 0) {
            long remaining = packet.readLong();
            String text = packet.readString();
            int rank = packet.readInt();
            String name = packet.readString();
            ItemFactory line = new ItemFactory();
            line.layoutAutoWrap(text);
            this.entries.add(line);
            this.layoutList();
            if(this.rowPanel.type == 1) {
                this.showTitle(rank, name);
            }

            this.rowPanel.timeText.setRemainingMillis(remaining);
            MentorRow row = this.rowPanel;
            // One slot is used per added apprentice; for example, a count of 3 becomes 2 and is
            // shown again.
            --row.count;
            this.rowPanel.showCount(this.rowPanel.count);
            // Scrolls to one line height above the list's origin.
            this.listView.setScrollPosition(0, -FontCache.getDefault().getLineHeight());
        } else if(result == 3) {
            long remaining = packet.readLong();
            this.rowPanel.timeText.setRemainingMillis(remaining);
        } else if(result == 1) {
            String error = packet.readString();
            ToastQueue.showToast(error);
        }

        MessageDialog.hideLoading();
    }

    /**
     * Lines sit at (10, top), where top is the row height plus 15; a 40-pixel row gives a top of
     * 55. The list view is placed at the same top, panel width minus 20 wide, and five default
     * line heights tall.
     */
    final void layoutList() {
        this.removeChild(this.listView);
        this.listView.onLayoutChanged();
        int top = this.rowPanel.getHeight() + 15;

        ItemFactory line;
        for(Iterator iterator = this.entries.iterator(); iterator.hasNext(); this.listView.addChild(line)) {
            line = (ItemFactory)iterator.next();
            line.setPosition(10, top);
        }

        this.addChild(this.listView);
        this.listView.setSize(this.width - 20, FontCache.getDefault().getLineHeight() * 5);
        this.listView.setOrientation(1);
        this.listView.setPosition(10, top);
        this.listView.setColumns(1000);
    }

    /**
     * Each of total entries carries an id, a name, a short level and a byte kind. Existing
     * RoleData objects are overwritten by index, and new ones are added only past the end. The
     * list is then handed to the hint panel with an empty title; a failed result shows the error
     * string instead.
     */
    public final void onCandidates(Packet packet) {
        byte result = packet.readByte();
        if(result == 0) {
            byte total = packet.readByte();

            int index;
            RoleData role;
            for(index = 0; index < total; ++index) {
                long id = packet.readLong();
                String name = packet.readString();
                short level = packet.readShort();
                byte kind = packet.readByte();
                if(index < this.candidates.size()) {
                    role = (RoleData)this.candidates.get(index);
                } else {
                    role = new RoleData();
                    this.candidates.add(role);
                }

                role.roleId = id;
                role.name = name;
                role.level = level;
                role.kind = kind;
            }

            if(this.candidates.size() > total) {
                // Removes from the end down to index total; for example, 4 held with total 2
                // removes indices 3 and then 2.
                for(index = this.candidates.size(); --index >= total; this.candidates.remove(index)) {
                    ;
                }
            }

            MapScene.mentorScreen.hintPanel.setRecommendations("", this.candidates);
        } else {
            String error = packet.readString();
            ToastQueue.showToast(error);
        }

        MessageDialog.hideLoading();
    }

    /**
     * On success the lines are cleared. A type-1 row keeps only the two title labels; other rows
     * reset the whole layout.
     */
    public final void onClearList(Packet packet) {
        byte result = packet.readByte();
        if(result == 0) {
            this.entries.clear();
            if(this.rowPanel.type == 1) {
                // keep only the title labels
                for(int index = 0; index < this.getChildCount(); ++index) {
                    Container child;
                    if((child = this.getChild(index)) != this.rankText && child != this.nameText) {
                        this.removeChild(child);
                        // The next child shifts into the freed slot, so the index steps back to
                        // avoid skipping it.
                        --index;
                    }
                }
            } else {
                this.onLayoutChanged();
            }
        } else {
            String error = packet.readString();
            ToastQueue.showToast(error);
        }

        MessageDialog.hideLoading();
    }

    /**
     * Only a non-zero state shows a prompt, and only modes 1 and 2 have one; other modes leave the
     * input text untouched.
     */
    final void showInputPrompt() {
        if(this.state != 0) {
            if(this.mode == 1) {
                MapScene.mentorScreen.setInputText("\u8bf7\u8f93\u5165\u5f92\u5f1f\u7684\u540d\u5b57:");
            } else if(this.mode == 2) {
                MapScene.mentorScreen.setInputText("\u8bf7\u8f93\u5165\u5e08\u5085\u7684\u540d\u5b57:");
            }
        }

    }
}
