/*
 * One mail entry: list fields come from list packets, detail and attachment arrays are filled when
 * the mail is opened, and a short summary is derived from content and kind. Identity rests on the
 * id alone.
 */
package com.solnonia.mail;

public final class MailItem {
    // 已读标记
    byte read;
    // 主题
    String subject;
    long     id          = 0;
    // 发件人
    String   sender      = "";
    // 内容
    String   content     = "";
    // 内容摘要
    String   summary     = "";
    // 邮件类型, 0:附件邮件, 1:无附件邮件
    byte     kind        = 1;
    // 附件道具的ID列表
    int[]    itemIds     = null;
    // 附件道具的数量列表
    int[]    itemCounts  = null;
    // 邮件详细内容
    String   detail      = null;

    // 计算摘要
    final void updateSummary() {
        // Example: content "abcdefgh" with kind 0 gives "(附) abcdef..."; content of exactly six
        // characters gets no ellipsis.
        if(this.content.length() > 6) {
            if(this.kind == 0) {
                this.summary = "(附) " + this.content.substring(0, 6) + "...";
            } else {
                this.summary = this.content.substring(0, 6) + "...";
            }
        } else if(this.kind == 0) {
            this.summary = "(附) " + this.content;
        } else {
            this.summary = this.content;
        }
    }

    // 使用 id 判断两个邮件是否相等
    @Override
    public final boolean equals(Object o) {
        boolean isEqual = false;
        // Two items are equal when their ids match, which is what ArrayList.remove(Object) in
        // MailScreen.onDeleteResult relies on.
        if(o != null && this.getClass() == o.getClass()) {
            MailItem mi = (MailItem) o;
            if(this.id == mi.id) {
                isEqual = true;
            }
        }
        return isEqual;
    }

    // 所有邮件返回相同的散列值
    @Override
    public final int hashCode() {
        // A constant hash stays consistent with id-based equals, since equal items always hash
        // alike, though every item shares one bucket.
        return 7;
    }
}
