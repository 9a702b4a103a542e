package com.solnonia.battle;

import com.solnonia.ToastQueue;
import com.solnonia.connection.MapScene;
import com.solnonia.data.Actor;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.platform.TouchEvent;

/**
 * "Retry challenge" button of {@link ChestDialog}.
 *
 * <ul>
 *   <li>Map id &lt;= 6000: needs at least 1 stamina; the press shows a
 *       confirmation prompt, otherwise a toast.</li>
 *   <li>Map id &gt; 6000: the press sets the input panel mode to 1 and
 *       signals the connection and the battle view.</li>
 * </ul>
 */
final class RetryChallengeListener extends TextPanel {

    /**
     * Owner dialog; supplies the confirm menu and its listener.
     */
    final ChestDialog scene;

    /**
     * @param scene the owning {@link ChestDialog}
     * @param label button label
     */
    RetryChallengeListener(ChestDialog scene, String label)
    {
        super(label);
        this.scene = scene;
    }

    /**
     * @param event touch event; the action depends on {@code MapScene.getMapId()}.
     */
    @Override
    public final boolean dispatchTouch(TouchEvent event)
    {
        // The base panel decides whether the touch hit this button. Retry logic runs only when it
        // consumed the event and the action is 1.
        boolean consumed = super.dispatchTouch(event);
        if (!consumed || event.action != 1) { // act only on action 1
            return consumed;
        }
        if (MapScene.getMapId() <= 6000)
        {
            // Stamina is only checked here. The point is deducted by StaminaCostHandler.onYes
            // after the player confirms.
            if (((Actor.getInstance().stamina > 0 ? 1 : 0))!=0)
                scene.menu.showConfirm("温馨提示", "再次挑战将扣除1点体力，确定继续？",
                                       scene.listener);
            else
                ToastQueue.showToast("体力不足，无法再次挑战！");
        } else
        {
            MapScene.inputPanel.returnToCity((byte)1);
            MapScene.connection.setActive(true);
            MapScene.instance.refresh();
        }
        return consumed;
    }
}
