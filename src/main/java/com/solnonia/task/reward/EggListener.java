/*
 * On a press, the pressed widget's parent must be a TaskEntry. That entry becomes the egg button's
 * target, and a gift request with flag false is sent for its owner id, with the EggItem as
 * callback.
 */
package com.solnonia.task.reward;

import com.solnonia.dialog.GiftSender;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

/** 扔鸡蛋按钮监听 */
final class EggListener extends PartListenerAdapter {

    final EggItem owner;

    EggListener(EggItem item) {
        super();
        this.owner = item;
    }

    @Override
    public final void onPress(Container item, TouchEvent event) {
        this.owner.target = (TaskEntry) item.getParent();
        GiftSender.INSTANCE.sendWithCallback(this.owner.target.getOwnerId(), false, this.owner);
    }
}
