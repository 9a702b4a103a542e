/*
 * Mail window: keeps three lazily created boxes (inbox, system, sent), shows the current box seven
 * mails per page in reusable slots, and swaps between a list panel and a content panel by mode.
 * User actions send requests 5000–5003 and show a loading dialog; MailHandler routes the replies
 * to the matching on* handlers, which update the box, recompute page counts and hide the dialog.
 * onActivate builds the widgets while initialized is false, setVisible(true) then selects the
 * inbox, and onUpdate tears everything down so a later onActivate rebuilds it.
 */
package com.solnonia.mail;

import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.ui.SpriteWidget;
import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.widget.PartGroup;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

import java.util.ArrayList;

public final class MailScreen extends Widget {
    /** 完成初始化 */
    private boolean    initialized  = false;

    /**
     * 当前模式
     * 0:邮件列表
     * 1:读邮件
     * 2:写邮件
     */
    byte               boxType      = 0x0;

    /** 标签页分组 */
    PartGroup          container    = null;


    // 收件箱
    MailBox            inbox        = null;

    // 系统邮箱
    MailBox            systemBox    = null;

    // 发件箱
    MailBox            sentBox      = null;

    // 当前选择的邮件箱
    MailBox            currentBox   = null;

    // 当前打开的邮件
    MailItem           composeMail  = null;

    // 邮件区域
    MailSlot[]         slots        = null;
    // 邮件箱事件监听器
    MailTabListener    navListener  = null;

    /**
     * Shared by read mode (1) and write mode (2); created on first need by setMode or
     * onMailDetail.
     */
    MailContentPanel composeScreen = null;
    /**
     * Mode-0 list panel, created in onActivate; setMode, onMailDetail and onDeleteResult use it
     * directly, so it must exist before they run.
     */
    MailListPanel headerPanel = null;

    MailScreen() {
    }

    // 更新分页文本
    private void updatePageLabels(MailBox box) {
        if(headerPanel != null) {
            // With no pages the label reads "0/0".
            if(box.pageCount == 0) {
                headerPanel.pageLabel = "0/0";
            } else {
                // Pages display 1-based: page 0 of 3 reads "1/3".
                headerPanel.pageLabel = (box.page + 1) + "/" + box.pageCount;
            }

            // Counts every cached mail in the box, not only the ones on the current page.
            headerPanel.capacityLabel = "容量：" + box.mails.size() + "/" + box.capacity;
        }
    }

    // 按类型获取邮箱, 首次使用时创建
    private MailBox getBox(byte boxType) {
        MailBox mailBox = null;

        // Types 0–2 each create their box on first request, starting stale with syncToken 0; any
        // other type falls back to the inbox field as it currently stands, without creating it.
        switch(boxType) {
        case 0:
            if(this.inbox == null) {
                this.inbox = new MailBox((byte) 0);
            }
            mailBox = this.inbox;
            break;

        case 1:
            if(this.systemBox == null) {
                this.systemBox = new MailBox((byte) 1);
            }
            mailBox = this.systemBox;
            break;

        case 2:
            if(this.sentBox == null) {
                this.sentBox = new MailBox((byte) 2);
            }
            mailBox = this.sentBox;
            break;

        default:
            mailBox = this.inbox;
        }

        return mailBox;
    }

    // 根据当前页号显示该页的 7 封邮件
    private void refreshSlots() {
        // 如果删除了一些邮件, 可能没有对应的 pageIndex 了, 此时修改为上一页
        if(this.currentBox.page > this.currentBox.pageCount) {
            // Clamp to the last page, never below 0; for example page 3 with pageCount 2 becomes
            // page 1.
            this.currentBox.page = this.currentBox.pageCount - 1;
            if(this.currentBox.page < 0) {
                this.currentBox.page = 0;
            }
        }

        int startSlot = this.currentBox.page;
        for(int i = 0; i < 7; i++) {
            // Page p covers indexes 7p to 7p+6; slots past the list end are emptied, e.g. page 1
            // of 9 mails fills slots 0–1 with indexes 7–8 and clears slots 2–6.
            int index = (startSlot * 7) + i;
            if(index >= this.currentBox.mails.size()) {
                slots[i].setMail((MailItem) null);
            } else {
                slots[i].setMail((MailItem) this.currentBox.mails.get(index));
            }

            // Selection does not survive a refresh or a page change.
            slots[i].selected = false;
        }

        // 当前页为空时尝试翻到上一页, 否则更新分页标签
        if(this.slots[0].mail != null || !this.prevPage()) {
            // prevPage calls back into this method, so the labels are updated there when it moves;
            // after deleting the only mail on page 1, slot 0 is empty and the view falls back to
            // page 0. On page 0 with nothing to show, prevPage fails and the labels are updated
            // here.
            this.updatePageLabels(this.currentBox);
        }
    }

    // 根据邮箱分类将邮件加载到面板
    final void loadBox(byte boxType) {
        this.currentBox = this.getBox(boxType);
        // A stale box (new, or marked by onMailRead) requests list 5000 with its type and last
        // syncToken and waits for onMailList to fill the slots and close the loading dialog; a
        // fresh box redraws from its cache.
        if(this.currentBox.stale) {
            byte type = this.currentBox.boxType;
            long syncToken = this.currentBox.syncToken;
            MessageDialog.showLoading();
            OutgoingMessage packet = PacketHandler.createPacket(5000);
            packet.writeByte(type);
            packet.writeLong(syncToken);
            ConnectionManager.INSTANCE.sendToGame(packet);
        } else {
            this.refreshSlots();
        }
    }

    final void setMode(byte type, MailItem item) {
        // Asking for the current mode is a no-op, so panels and allSelected stay as they are.
        if(this.boxType == type) {
            return;
        }
        this.headerPanel.allSelected = false;

        // The old mode's panel is detached before the new one is attached; modes 1 and 2 both use
        // composeScreen.
        switch(this.boxType) {
        case 0:
            this.removeChild(this.headerPanel);

            break;

        case 1:
            this.removeChild(this.composeScreen);
            break;

        case 2:
            this.removeChild(this.composeScreen);
            break;
        }

        this.boxType = type;
        switch(boxType) {
        case 0:
            this.addChild(this.headerPanel);
            break;

        case 1:
            if(this.composeScreen == null) {
                this.composeScreen = new MailContentPanel(this);
            }
            this.composeScreen.showMail(item);
            this.addChild(this.composeScreen);
            break;

        case 2:
            if(this.composeScreen == null) {
                this.composeScreen = new MailContentPanel(this);
            }
            // Write mode is entered with a null item by setSubject and the compose tab.
            this.composeScreen.showMail(item);
            this.addChild(this.composeScreen);
            break;
        }
    }

    final void onMailList(DataReader packet) {
        // 邮件箱类别
        byte boxType = packet.readByte();
        MailBox box = this.getBox(boxType);
        // 邮箱容量
        box.capacity = packet.readShort();

        // 未使用的字段
        packet.readShort();
        // 删除邮件列表
        short size = packet.readShort();

        // Each listed id removes the first cached mail with that id; ids not in the cache are
        // ignored.
        for(int counter = 0; counter < size; ++counter) {
            long mailId = packet.readLong();
            for(int i1 = 0; i1 < box.mails.size(); i1++) {
                if(((MailItem) box.mails.get(i1)).id == mailId) {
                    box.mails.remove(i1);
                    break;
                }
            }
        }

        // 新邮件列表
        size = packet.readShort();
        ArrayList mails = new ArrayList();
        for(int i1 = 0; i1 < size; i1++) {
            // Per mail: id, sender, content, read flag, kind, then subject; updateSummary only
            // needs content and kind, so it can run before the subject is read.
            MailItem mail = new MailItem();
            mail.id = packet.readLong();
            mail.sender = packet.readString();
            mail.content = packet.readString();
            mail.read = packet.readByte();
            mail.kind = packet.readByte();
            mail.updateSummary();
            mail.subject = packet.readString();

            mails.add(mail);
        }

        // Stored for this box's next 5000 request.
        box.syncToken = packet.readLong();

        // 将新邮件与现存的邮件进行合并
        ArrayList tempList = new ArrayList(mails.size() + box.mails.size());
        // New mails go ahead of the cached ones, e.g. 2 new plus 5 kept gives 7, with the new pair
        // at indexes 0–1.
        tempList.addAll(mails);
        tempList.addAll(box.mails);
        box.mails.clear();
        box.mails = tempList;
        int mailSize = box.mails.size();
        // Ceiling division: 15 mails give 2 + 1 = 3 pages, 14 mails give exactly 2.
        box.pageCount = mailSize / 7 + (mailSize % 7 > 0? 1: 0);
        // The view returns to the first page after every list reply.
        box.page = 0;
        // Later loadBox calls redraw from the cache until onMailRead marks the box stale again.
        box.stale = false;

        this.updatePageLabels(box);
        this.refreshSlots();

        MessageDialog.hideLoading();

    }

    /** 查看邮件内容 */
    final void onMailDetail(DataReader packet) {
        // Flag 1 is a removal reply for composeMail; any other value carries the mail body and
        // attachments.
        int flag = packet.readByte();
        if(flag == 1) {
            flag = packet.readByte();

            // 修改数据实体
            int i = 0;
            // Searches the current box for composeMail's id, which must already be set when this
            // reply arrives; the first match is removed, pages recomputed, the list redrawn and
            // the server's message shown.
            for(int j = this.currentBox.mails.size(); i < j; i++) {
                MailItem mailItem = composeMail;
                if(mailItem.id == ((MailItem) this.currentBox.mails.get(i)).id) {
                    // 从列表中移除该邮件
                    if(this.currentBox.mails.remove(i) != null) {
                        int size = this.currentBox.mails.size();
                        this.currentBox.pageCount = size / 7 + (size % 7 > 0? 1: 0);

                        // 更新列表
                        this.headerPanel.allSelected = false;
                        this.refreshSlots();
                        MessageDialog.hideLoading();
                        // 通知操作结果
                        ToastQueue.showToast(packet.readString());
                        return;
                    }
                }
            }

            // 未找到对应邮件
            MessageDialog.hideLoading();
            // 通知操作结果
            ToastQueue.showToast(packet.readString());
        } else {
            // 读邮件: 得到邮件内容并跳到读邮件窗口
            composeMail.detail = packet.readString();
            if(this.composeScreen == null) {
                this.composeScreen = new MailContentPanel(this);
            }

            // Lays the detail text out with the default font at the panel's current width, then
            // fixes the panel at 555×171.
            this.composeScreen.callback.layoutAuto(FontCache.getDefault(), composeMail.detail, this.composeScreen.callback.getWidth());
            this.composeScreen.callback.setSize(555, 171);
            this.composeMail.kind = packet.readByte();
            // Attachments follow as a count, then (int id, short count) pairs; with a count of 0
            // the arrays are left as they were.
            byte attachCount = packet.readByte();
            if(attachCount > 0) {
                composeMail.itemCounts = new int[attachCount];
                composeMail.itemIds = new int[attachCount];
                for(int i = 0; i < attachCount; i++) {
                    composeMail.itemIds[i] = packet.readInt();
                    composeMail.itemCounts[i] = packet.readShort();
                }
            }
            // Entering read mode calls showMail with the filled item; when already in read mode,
            // setMode returns early.
            this.setMode((byte) 1, this.composeMail);
            MessageDialog.hideLoading();
        }
    }

    final void onDeleteResult(DataReader packet) {
        MessageDialog.hideLoading();
        // Byte 1 carries an error message and leaves the list and selection as they are.
        if(packet.readByte() == 1) {
            ToastQueue.showToast(packet.readString());
        } else {
            // Only now are the mails sent by deleteSelected removed: each selected slot's mail is
            // removed by id through MailItem.equals, and every slot is unselected.
            for(int i = 0; i < this.slots.length; i++) {
                MailSlot mailSlot = this.slots[i];
                if(mailSlot.selected && mailSlot.mail != null) {
                    this.currentBox.mails.remove(mailSlot.mail);
                }
                mailSlot.selected = false;
            }

            int size = this.currentBox.mails.size();
            this.currentBox.pageCount = size / 7 + (size % 7 > 0? 1: 0);

            this.headerPanel.allSelected = false;
            // If the current page was emptied, refreshSlots steps back a page.
            this.refreshSlots();
            ToastQueue.showToast("删除邮件成功");
        }
    }

    final void selectAll(boolean on) {
        for(int i = 0; i < 7; i++) {
            // Only slots that show a mail change, so empty slots stay out of deleteSelected.
            if(this.slots[i].mail != null) {
                this.slots[i].selected = on;
            }
        }
    }

    final void onMailReceived(DataReader packet) {
        MailBox box = this.getBox((byte) 2);
        // When the sent box's syncToken is 0, the reply body is left unread and only the toast
        // appears.
        if(box.syncToken == 0) {
            MessageDialog.hideLoading();
            ToastQueue.showToast("发送邮件成功");
            return;
        }
        // 在发件箱添加记录
        MailItem item = new MailItem();
        // Layout: id, sender, content, subject, then a new syncToken; read and kind keep their
        // MailItem defaults.
        item.id = packet.readLong();
        item.sender = packet.readString();
        item.content = packet.readString();
        item.updateSummary();
        item.subject = packet.readString();

        box.syncToken = packet.readLong();
        // The sent mail is placed first, as onMailList also does with new mails; the page count is
        // recomputed but the slots are not redrawn here.
        ArrayList tmpList = new ArrayList(box.mails.size() + 1);
        tmpList.add(item);
        tmpList.addAll(box.mails);
        box.mails.clear();
        box.mails = tmpList;
        int size = box.mails.size();
        box.pageCount = size / 7 + (size % 7 > 0? 1: 0);

        MessageDialog.hideLoading();
        ToastQueue.showToast("发送邮件成功");
    }

    final void onMailRead(DataReader packet) {
        byte boxType = packet.readByte();
        MailBox box = this.getBox(boxType);

        // 刷新邮箱
        box.stale = true;
        // Also switches on the overlay of UI widget 153; the list itself is fetched only on the
        // next loadBox of this box.
        MapScene.uiManager.findWidget(153).setHasOverlay(true);
    }

    final boolean nextPage() {
        boolean valid = false;

        int nextIndex = this.currentBox.page + 1;
        // Moves only while a later page exists and returns whether it moved.
        if(nextIndex < this.currentBox.pageCount) {
            this.currentBox.page = nextIndex;
            this.updatePageLabels(this.currentBox);
            this.refreshSlots();
            valid = true;
        }

        return valid;
    }

    final boolean prevPage() {
        boolean valid = false;

        int prevIndex = this.currentBox.page - 1;
        // Stops at page 0, which ends the refreshSlots → prevPage recursion.
        if(prevIndex >= 0) {
            this.currentBox.page = prevIndex;
            this.updatePageLabels(this.currentBox);
            this.refreshSlots();
            valid = true;
        }

        return valid;
    }

    // 请求当前邮件的内容, 并标记为已读
    final void claimAttachments() {
        MessageDialog.showLoading();

        OutgoingMessage packet = PacketHandler.createPacket(5001);
        // Sends the current box type and composeMail's id as 5001; the reply reaches onMailDetail.
        packet.writeByte(this.currentBox.boxType);
        packet.writeLong(composeMail.id);

        // Marked read locally right away, before any reply.
        composeMail.read = 1;

        ConnectionManager.INSTANCE.sendToGame(packet);
    }

    // 删除选中的邮件列表
    final void deleteSelected() {
        int count = 0;
        int i = 0;
        // The first pass only counts, because the count is written before the ids.
        for(int j = this.slots.length; i < j; i++) {
            final MailSlot slot = this.slots[i];
            if(slot.selected && slot.mail != null) {
                ++count;
            }
        }

        // Nothing is sent when no slot with a mail is selected.
        if(count != 0) {
            MessageDialog.showLoading();
            OutgoingMessage oct = PacketHandler.createPacket(5002);
            oct.writeByte(this.currentBox.boxType);

            oct.writeShort(count);
            for(int k = 0; k < this.slots.length; k++) {
                MailSlot mailSlot = this.slots[k];
                if(mailSlot.selected && mailSlot.mail != null) {
                    // 客户端删除操作成功后再更新客户端
                    oct.writeLong(this.slots[k].mail.id);
                }
            }
            ConnectionManager.INSTANCE.sendToGame(oct);
        }
    }

    @Override
    public final void onDeactivate() {
        // Releases the five images that onActivate loads.
        ResourceStore.releaseImage(1462);
        ResourceStore.releaseImage(1461);
        ResourceStore.releaseImage(1460);
        ResourceStore.releaseImage(1457);
        ResourceStore.releaseImage(1456);

        // 只释放邮件内容与附件, 列表数据保留
        if(this.inbox != null) {
            this.inbox.clearTransient();
        }
        if(this.systemBox != null) {
            this.systemBox.clearTransient();
        }
        if(this.sentBox != null) {
            this.sentBox.clearTransient();
        }
    }

    final void sendMail() {
        MessageDialog.showLoadingText("正在发送邮件");
        // The 5003 reply goes to onMailReceived, which closes this dialog.
        final OutgoingMessage ocm = PacketHandler.createPacket(5003);
        // Three strings in order: the compose panel's autoCenter text (set by setSubject), the
        // subject, then the backgroundId text.
        ocm.writeString(this.composeScreen.autoCenter.getText());
        String subject = this.composeScreen.selectedIndex.getText();
        // An empty subject is sent as "无主题".
        if(subject.length() <= 0) {
            subject = "无主题";
        }
        ocm.writeString(subject);
        ocm.writeString(this.composeScreen.backgroundId.getText());
        ConnectionManager.INSTANCE.sendToGame(ocm);
    }

    @Override
    public final void onUpdate() {
        if(this.container != null) {
            this.container.clear();
        }
        // Boxes are emptied and dropped so getBox later recreates them stale with syncToken 0.
        if(this.inbox != null) {
            this.inbox.clearAll();
        }
        this.inbox = null;
        if(this.systemBox != null) {
            this.systemBox.clearAll();
        }
        this.systemBox = null;
        if(this.sentBox != null) {
            this.sentBox.clearAll();
        }
        this.sentBox = null;
        this.currentBox = null;
        this.composeMail = null;
        this.slots = null;
        this.navListener = null;

        // With the flag cleared, onActivate rebuilds the tabs, slots and panels.
        this.initialized = false;
        this.release();
    }

    @Override
    protected final void draw(Graphics g, int x, int y, int flags) {
        super.draw(g, x, y, flags);
        // Image 1462 is drawn after super.draw at the same origin; nothing extra is drawn while
        // the image is unavailable.
        BitmapSprite image = ResourceStore.loadImage(1462);
        if(image != null) {
            image.draw(g, x, y, flags);
        }
    }

    // 打开写邮件界面并填入收件人
    public final void setSubject(String text) {
        // Write mode is entered first so composeScreen exists; then the text goes into its
        // autoCenter field, and the last tab in the group, the fourth one built in onActivate, is
        // selected.
        this.setMode((byte) 2, null);
        if(this.composeScreen != null) {
            this.composeScreen.autoCenter.setText(text);
            container.get(container.size() - 1).setSelected(true);
        }
    }

    @Override
    public final void setVisible(boolean bShow) {
        super.setVisible(bShow);

        // onActivate builds its widgets only while this flag is false.
        if(!this.initialized) {
            this.initialized = true;
        }

        if(bShow) {
            // Showing always restarts on the inbox tab in list mode, and it needs the container
            // built by onActivate.
            this.container.get(0).setSelected(true);
            this.loadBox((byte) 0);
            this.setMode((byte) 0, null);
        }
    }

    @Override
    public final void onActivate() {
        // Fixed 800×480 window, recentred on every activation.
        setSize(800, 480);
        recenter();
        if(!initialized) {
            navListener = new MailTabListener(this, (byte) 0x0);

            container = new PartGroup();
            // Four tabs share one listener and one group; tab i gets mode i, which MailTabListener
            // reads, and sits at x = (tabWidth + 20)·i + 200, so the third tab is at 2·(w+20)+200.
            for(int i = 0; i < 4; ++i) {
                SpriteWidget tab = new SpriteWidget();
                tab.setMode(i);
                tab.setSpriteIds(955, 956);
                tab.setOverlay(1459, i, 1458, i);
                tab.setPosition((tab.getWidth() + 20) * i + 200, 10);
                tab.setListener(navListener);
                tab.setGroup(container);

                this.addChild(tab);

                if(i == 0) {
                    tab.setSelected(true);
                }
            }

            this.slots = new MailSlot[7];
            // Seven slots, one per mail on a page, placed 37 px apart from y = 51 (slot 3 at 162),
            // with ids 100–106.
            for(int i = 0; i < 7; ++i) {
                this.slots[i] = new MailSlot(this);
                this.slots[i].setPosition(11, i * 37 + 51);
                this.slots[i].setSize(700, 40);
                this.slots[i].setId(100 + i);
            }

            this.headerPanel = new MailListPanel(this);
            // Mode 0 matches the headerPanel attached on the next line, keeping setMode's
            // bookkeeping in step.
            this.boxType = 0;
            this.addChild(this.headerPanel);

            // 退出窗体按钮
            ViewGroup2 eb = new ViewGroup2();
            // A 100×100 press area in the top-right corner.
            eb.setSize(100, 100);
            eb.setPosition(this.getWidth() - 100, 0);
            eb.setListener(new MailExitListener(this));
            this.addChild(eb);
        }

        // Loaded on every activation and released again in onDeactivate.
        ResourceStore.loadImage(1462);
        ResourceStore.loadImage(1461);
        ResourceStore.loadImage(1460);
        ResourceStore.loadImage(1457);
        ResourceStore.loadImage(1456);
    }

    // 领取附件结果
    final void onOperationResult(Packet packet) {
        byte errorCode = packet.readByte();
        String msg = packet.readString();
        // Code 0 turns the mail into kind 1, so its summary loses the "(附) " prefix, and the
        // panel's buttons are removed; any other code only shows the message.
        if(errorCode == 0) {
            this.composeMail.kind = 1;
            this.composeMail.updateSummary();
            this.composeScreen.removeChild(this.composeScreen.buttons);
        }

        ToastQueue.showToast(msg);
        MessageDialog.hideLoading();
    }
}
