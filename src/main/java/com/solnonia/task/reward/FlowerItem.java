/*
 * Flower button in a TaskEntry that draws an icon and a caption with a count. A press, through
 * FlowerListener, stores the parent TaskEntry as the target and sends a gift request with this
 * object as the callback. onGift() accepts the new count only when the reported id matches the
 * target's owner id.
 */
package com.solnonia.task.reward;

import com.solnonia.dialog.GiftCallback;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

/** 送花控件 */
public final class FlowerItem extends PartButton implements GiftCallback {

    private int count = 0;

    /**
     * Icon image id; it stays -1 until TaskEntry assigns it.
     */
    int resId = -1;
    TaskEntry target = null;

    private final PartListenerAdapter listener;

    public FlowerItem() {
        super();
        this.listener = new FlowerListener(this);
        setListener(this.listener);
    }

    // ── GiftCallback ──

    @Override
    public final void onGift(long senderId, int amount, int type, int flag) {
        // Takes the second callback argument as the count, unlike EggItem, which takes the third.
        if (this.target != null && this.target.getOwnerId() == senderId)
            this.count = amount;
    }

    @Override
    public final void draw(Graphics g, int x, int y, int flags) {
        BitmapSprite icon = ResourceFacade.getInstance().findImage(this.resId);
        icon.draw(g, x, y, 0);

        // The caption is bright yellow when active or selected and dull gold otherwise; it is
        // placed 2 pixels past the icon and centred on the icon's height.
        if (!isActive() && !isSelected()) {
            g.setColor(0xcaac6c);
        } else {
            g.setColor(0xfff600);
        }
        String label = "\u9001\u9C9C\u82B1(" + this.count + ")"; // 送鲜花
        g.drawText(label,
            x + icon.getImageWidth() + 2,
            y + (icon.getImageHeight() - g.getFont().getLineHeight()) / 2,
            0);
    }

    public final void setCount(int countVal) {
        this.count = countVal;
    }
}
