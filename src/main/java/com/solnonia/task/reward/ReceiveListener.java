/*
 * A press on an entry's name text opens the player panel for that entry's owner id, which is read
 * at press time, so later setOwnerId() calls take effect.
 */
package com.solnonia.task.reward;

import com.solnonia.connection.MapScene;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

/** 名称点击监听 */
final class ReceiveListener extends PartListenerAdapter {

    final TaskEntry owner;

    ReceiveListener(TaskEntry entry) {
        super();
        this.owner = entry;
    }

    @Override
    public final void onPress(Container item, TouchEvent event) {
        MapScene.playerPanel.enter(this.owner.ownerId);
    }
}
