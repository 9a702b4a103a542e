/*
 * Handles presses on the battle scene's skip button. A press does anything only while the shared
 * state is 0 and the owner's finished flag is set; it then ends the current script and removes the
 * button.
 */
package com.solnonia.battle;

import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class BattleListener extends PartListenerAdapter
{
    final BattleScene owner;

    BattleListener(BattleScene owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onPress(Container container, TouchEvent evt)
    {
        if ((BattleScene.state == 0) && (this.owner.finished))
        {
            // 跳过剩余的战斗播放
            this.owner.onScriptEnd();
            this.owner.pressExit(this.owner.exitButton);
        }
    }
}
