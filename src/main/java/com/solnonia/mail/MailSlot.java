/*
 * Draws one row of the mail list. setMail stores the item and caches text x-offsets measured with
 * the default font, and paint draws sender, summary and subject at those offsets, plus images, a
 * selection mark and a read label. MailScreen reuses seven of these rows and sets selected and
 * mail directly.
 */
package com.solnonia.mail;

import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.engine.asset.ResourceStore;

final class MailSlot extends PartButton  {
    // 缓存的文字横坐标
    int              senderX;
    int              titleX;
    int              summaryX;
    final MailScreen screen;
    /**
     * Starts true, but MailScreen.refreshSlots sets it to false whenever it fills the slot.
     */
    boolean          selected  = true;

    MailItem         mail      = null;

    MailSlot(final MailScreen root) {
        super();
        this.screen = root;
    }

    public final void setMail(final MailItem item) {
        this.mail = item;
        if (this.mail != null) {
            // The sender is centred in a 183-px column from x 130 (a 60-px name gives 130 + 61 =
            // 191); titleX centres the summary on 412 and summaryX centres the subject 94 px left
            // of the right edge. A null item keeps the old offsets, and paint then draws nothing.
            this.senderX = 130 +
                    (183 - FontCache.getDefault().measureText(item.sender)) /
                            2;
            this.titleX = 412 -
                    FontCache.getDefault().measureText(item.summary) / 2;
            this.summaryX = this.getWidth() - 94 -
                    FontCache.getDefault().measureText(item.subject) / 2;
        }
    }


    @Override
    public final void paint(final Graphics g, int x, int y, int flags) {
        if (this.mail != null) {

            g.setColor(0xFFFFFF);
            g.drawText(this.mail.sender, senderX + x, y + 10, 0x0);
            g.drawText(this.mail.summary, titleX + x, y + 10, 0x0);

            g.setColor(0xFF0000);
            g.drawText(this.mail.subject, summaryX + x, y + 10, 0x0);

            g.drawBitmap((ResourceStore.loadImage(864)).getBitmap(), 28 + x, 7 + y);
            // The extra image appears only for slots marked selected.
            if(this.selected) {
                g.drawBitmap((ResourceStore.loadImage(863)).getBitmap(), 28 + x, 9 + y);
            }

            if (this.isActive()) {
                g.drawNineSlice((ResourceStore.loadImage(952)).getBitmap(), -2 + x, -5 + y, width + 5, height + 10, 20, 20);
            }

            // 显示"已读"字样
            if (screen.currentBox != null && mail.read == 1) {
                g.setColor(0xFF0000);
                g.drawText("已读", 60 + x, 9 + y, 0x0);
            }
        }
    }
}
