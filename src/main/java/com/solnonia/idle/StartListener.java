/*
 * Starts an idle run from the setup cell. With no stamina or a zero count it only shows a toast.
 * Otherwise it builds the running cell, sets progress to "0/maxRounds" and sends the count to the
 * server with mode 0.
 */
package com.solnonia.idle;

import com.solnonia.ToastQueue;
import com.solnonia.connection.PacketHandler;
import com.solnonia.data.Actor;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.TouchEvent;

final class StartListener extends PartListenerAdapter {
    final IdleBattleScreen owner;

    StartListener(IdleBattleScreen screen) {
        owner = screen;
    }

    @Override
    public final void onPress(Container widget, TouchEvent event) {
        owner.btnStartAfk.setPressed(false);
        if(Actor.getInstance().stamina == 0)
        {
            ToastQueue.showToast("体力不足，无法开始挂机！");
        }else {
            if(owner.maxRounds > 0) {
                // initCell(2) must run first because it replaces cellNode; it may have raised
                // roundsDone, which is then set back to exactly maxRounds.
                owner.initCell(2);
                owner.roundsDone = owner.maxRounds;
                ((TextWidget)owner.cellNode.findChild(8)).setText((new StringBuilder()).append("0/").append(owner.roundsDone).toString());
                owner.resumed = true;
                PacketHandler.sendPosition(owner.maxRounds, 0);
            }else
            {
                ToastQueue.showToast("挂机数不能为0！");
            }
        }

    }
}
