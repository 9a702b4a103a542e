/*
 * A dialog listing the entries the mentor panel returns for a list type, one tappable row per
 * entry, with a title and a close button. loadList builds the rows, sizes the grid and dialog from
 * a third of the screen width and the first entry's height, and shows the dialog centred. An empty
 * list instead shows a toast, only the first time. Pressing a row hides the dialog and puts that
 * name into the mail subject. refresh reloads type 1 when the mail or chat view is visible.
 */
package com.solnonia.mentor;

import com.solnonia.ToastQueue;
import com.solnonia.connection.MapScene;
import com.solnonia.dialog.AutoCloseDialog;
import com.solnonia.mail.MailHandler;
import com.solnonia.ui.ItemFactory;
import com.cyvolia.html.HtmlTags;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.listener.PartListener;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

import java.util.ArrayList;
import java.util.Iterator;

public final class FriendListScreen extends AutoCloseDialog {
    private final int rowCount = 10;
    private ItemFactory titleLabel = new ItemFactory();
    private GridPanel friendList = new GridPanel();
    private PartButton closeButton;
    /**
     * Starts true and is cleared after the first empty-list toast, so that toast appears once per
     * screen instance.
     */
    boolean hintShown;
    private PartListenerAdapter closeHandler;
    private final PartListener selectHandler;

    public FriendListScreen() {
        hintShown = true;
        closeHandler = new FriendCloseHandler(this);
        selectHandler = new FriendSelectHandler(this);
    }

    public final void loadList(byte type) {
        ArrayList list;
        FriendEntry entry;
        ApprenticeDetailPanel apprenticeDetailPanel;
        Iterator iterator;
        int panelWidth;
        int rowHeight;
        list = MapScene.mentorScreen.mentorPanel.listFor(type);
        // A null list and an empty list both take the toast branch.
        if (list != null && !list.isEmpty()) {
            onLayoutChanged();
            friendList.onLayoutChanged();
            panelWidth = GameEngine.getScreenWidth() / 3;
            // Every row uses the first entry's height.
            rowHeight = ((ApprenticeDetailPanel) list.get(0)).getHeight();
            entry = null;
            // The update clause adds each row only after the loop body has filled it in, so the
            // grid receives finished entries.
            for (iterator = list.iterator(); iterator.hasNext(); friendList.addChild(entry)) {
                apprenticeDetailPanel = (ApprenticeDetailPanel) iterator.next();
                entry = new FriendEntry((byte) 0);
                entry.setTouchable(true);
                entry.setListener(selectHandler);
                // The row text is the name followed directly by the level text with no separator;
                // for level 12 the name is followed by "Lv 12".
                entry.levelText = ("Lv " + apprenticeDetailPanel.getInfo().level);
                entry.playerName = apprenticeDetailPanel.getInfo().name;
                entry.setTextOnly(entry.playerName + entry.levelText);
                entry.setSize(panelWidth, rowHeight);
            }

            // The close button is created once and reused across loads, with the same listener.
            if (closeButton == null) {
                closeButton = new PartButton();
                closeButton.setImage(835, PartButton.STYLE_PRESS);
                closeButton.setListener(closeHandler);
            }
            addChild(closeButton);
            // Default heading, used for every type except 1, which gets its own heading.
            String head = "\u9ed1\u540d\u5355\u5217\u8868";
            if (type == 1) {
                head = "\u597d\u53cb\u5217\u8868";
            }
            // The title is laid out in colour 0xfff600 before any positioning, because its width
            // and height are used below.
            titleLabel.layoutAutoWrap(HtmlTags.colorFontHex(head, 0xfff600));
            // The grid is ten rows tall; for example, 40-pixel rows give a 400-pixel grid.
            friendList.setSize(panelWidth, rowHeight * 10);
            friendList.setOrientation(1);
            friendList.setColumns(1000);
            // The dialog is 20 wider than the grid, leaving 10 pixels on each side, and as tall as
            // the grid content plus two rows. On a 480-wide screen the grid is 160 wide and the
            // dialog 180.
            setSize(panelWidth + 20, friendList.getContentHeight() + rowHeight * 2);
            friendList.setPosition(10, titleLabel.getHeight() + 30);
            titleLabel.setPosition((getWidth() - titleLabel.getWidth()) / 2, 5);
            // The close button sits 5 pixels in from the dialog's top-right corner.
            closeButton.setPosition(getWidth() - closeButton.getWidth() - 5, 5);
            addChild(titleLabel);
            addChild(friendList);
            showCentered();
        } else if (hintShown) {
            ToastQueue.showToast("\u60a8\u8fd8\u6ca1\u6709\u597d\u53cb");
            hintShown = false;
        }
    }

    @Override
    protected final void draw(Graphics g, int i, int j, int k) {
        BitmapSprite bitmapsprite;
        super.draw(g, i, j, k);
        bitmapsprite = ResourceFacade.findImage(1082);
        if (bitmapsprite != null) {
            // Image 1082 is centred horizontally, 5 pixels below one text line from the top.
            bitmapsprite.draw(g, i + (width - bitmapsprite.getImageWidth()) / 2, g.getFont().getLineHeight() + 5 + j, 0);
        }
    }

    public final void refresh() {
        ArrayList list;
        // Acts only when applyGroup for type 1 returns false.
        if (!MapScene.mentorScreen.mentorPanel.applyGroup((byte) 1, false)) {
            if (MailHandler.getInstance().isVisible()) {
                loadList((byte) 1);
            }
            if (MapScene.chatManager.isVisible()) {
                list = MapScene.mentorScreen.mentorPanel.listFor((byte) 1);
                // The chat view gets the same type-1 list, and is skipped when that list is null.
                if (list != null) {
                    MapScene.chatManager.setEntries(list);
                }
            }
        }
    }
}
