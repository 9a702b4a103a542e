/*
 * On a press, the parent of the pressed widget is cast to TaskEntry and stored as the flower
 * button's target. A gift request with flag true is then sent for that entry's owner id, with the
 * FlowerItem receiving the reply.
 */
package com.solnonia.task.reward;

import com.solnonia.dialog.GiftSender;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

/** 送花按钮监听 */
final class FlowerListener extends PartListenerAdapter {

    final FlowerItem owner;

    FlowerListener(FlowerItem item) {
        super();
        this.owner = item;
    }

    @Override
    public final void onPress(Container item, TouchEvent event) {
        this.owner.target = (TaskEntry) item.getParent();
        GiftSender.INSTANCE.sendWithCallback(this.owner.target.getOwnerId(), true, this.owner);
    }
}
