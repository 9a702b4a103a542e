/*
 * Holds the cached mail list for one box type together with paging state, a sync token sent with
 * list requests and a stale flag that decides whether the box must be fetched again. The two clear
 * methods drop either the whole list or only the per-mail detail and attachments.
 */
package com.solnonia.mail;

import java.util.ArrayList;

public final class MailBox {
    /** 当前页号 */
    int           page;
    /** 总页数 */
    int           pageCount;
    /** 容量*/
    int           capacity;
    /**
     * 邮件列表
     */
    ArrayList     mails     = new ArrayList();
    // 同步点, 请求邮件列表时发送给服务器
    long          syncToken = 0;
    /**
     * 需要更新它的内容
     */
    boolean       stale     = true;
    /**
     * 收件箱类型
     * 0:收件箱
     * 1:系统信箱
     * 2:发件箱
     */
    byte boxType;
    public MailBox(byte type) {
        boxType = type;
    }

    /**
     * Nulls each item's strings and attachment arrays before emptying the list, then zeroes
     * syncToken so the next list request for this box is sent with 0.
     */
    final void clearAll() {
        for (int i = 0; i < this.mails.size(); i ++) {
            MailItem mailItem = (MailItem) this.mails.get(i);
            mailItem.detail = null;
            mailItem.subject = null;
            mailItem.itemIds = null;
            mailItem.itemCounts = null;
            mailItem.sender = null;
            mailItem.content = null;
        }
        this.mails.clear();

        syncToken = 0;
    }

    /**
     * Keeps the list, sender, subject and content so the box can redraw without a request; only
     * detail and the attachment arrays are dropped.
     */
    final void clearTransient() {
        for (int i = 0; i < this.mails.size(); i++) {
            MailItem mailItem = (MailItem) this.mails.get(i);
            mailItem.detail = null;
            mailItem.itemIds = null;
            mailItem.itemCounts = null;
        }
    }
}
