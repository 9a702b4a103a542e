package com.solnonia.mail;

import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

/**
 * List mode of the mail window: the seven mail rows, the page and capacity labels, and the page,
 * select-all and delete buttons. A tap on a row's check box selects it; a tap elsewhere on the row
 * opens the mail.
 */
final class MailListPanel extends ViewGroup2 {
    final MailScreen screen;
    /** "page/pages" of the box shown. */
    String pageLabel = "";
    /** "容量：mails/capacity" of the box shown. */
    String capacityLabel = "";
    /** Whether the select-all button last selected every row. */
    boolean allSelected = false;
    final TextPanel prevButton = new TextPanel("上一页");
    final TextPanel nextButton = new TextPanel("下一页");
    final TextPanel selectAllButton = new TextPanel("全选");
    final TextPanel deleteButton = new TextPanel("删除");

    MailListPanel(final MailScreen root) {
        this.screen = root;
        setSize(800, 480);
        PartListenerAdapter listener = new ListListener(this);
        for (int i = 0; i < root.slots.length; ++i) {
            addChild(root.slots[i]);
            root.slots[i].setListener(listener);
        }
        // The buttons sit in one row below the seventh mail row.
        TextPanel[] buttons = {this.selectAllButton, this.deleteButton, this.prevButton, this.nextButton};
        int x = 40;
        for (int i = 0; i < buttons.length; ++i) {
            buttons[i].setPosition(x, 330);
            buttons[i].setListener(listener);
            addChild(buttons[i]);
            x += buttons[i].getWidth() + (i == 2 ? 200 : 20);
        }
    }

    /** The box tabs above the list stay the screen's: a touch there is not the list's. */
    @Override
    public boolean contains(int px, int py) {
        return py >= 50 && super.contains(px, py);
    }

    @Override
    protected final void draw(Graphics g, int x, int y, int tick) {
        g.setColor(0xFFFFFF);
        g.drawText(this.pageLabel, x + this.prevButton.getX() + this.prevButton.getWidth() + 4, y + 338, 0);
        g.drawText(this.capacityLabel, x + 620, y + 338, 0);
    }

    final void onPress(Container source, TouchEvent event) {
        if (source == this.prevButton) {
            this.screen.prevPage();
        } else if (source == this.nextButton) {
            this.screen.nextPage();
        } else if (source == this.selectAllButton) {
            this.allSelected = !this.allSelected;
            this.screen.selectAll(this.allSelected);
        } else if (source == this.deleteButton) {
            this.screen.deleteSelected();
        } else if (source instanceof MailSlot) {
            MailSlot slot = (MailSlot) source;
            if (slot.mail != null) {
                if ((int) event.posX - slot.getX() < 60) {
                    slot.selected = !slot.selected;
                } else {
                    this.screen.composeMail = slot.mail;
                    this.screen.claimAttachments();
                }
            }
        }
    }

    private static final class ListListener extends PartListenerAdapter {
        private final MailListPanel panel;

        ListListener(MailListPanel panel) {
            this.panel = panel;
        }

        @Override
        public final void onPress(Container source, TouchEvent event) {
            this.panel.onPress(source, event);
        }
    }
}
