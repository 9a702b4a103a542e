package com.solnonia.battle;

import com.solnonia.connection.MapScene;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.platform.TouchEvent;

/**
 * Button of {@link ChestDialog} that sets the input panel mode to 0 when
 * pressed.
 */
final class ContinueListener extends TextPanel {

    /**
     * Owner dialog.
     */
    final ChestDialog scene;

    /**
     * @param scene the owning {@link ChestDialog}
     * @param label button label
     */
    ContinueListener(ChestDialog scene, String label)
    {
        super(label);
        this.scene = scene;
    }

    /**
     * Action 1 → {@code MapScene.inputPanel.setMode((byte) 0)}.
     *
     * @param event touch event from the engine
     * @return {@code true} if the super.onTouch consumed the event
     */
    @Override
    public final boolean dispatchTouch(TouchEvent event)
    {
        // Base handling runs first. The mode changes only for a consumed touch with action 1, and
        // the result is returned unchanged either way.
        boolean handled = super.dispatchTouch(event);
        if (!handled || event.action != 1) { // act only on action 1
            return handled;
        }
        MapScene.inputPanel.returnToCity((byte)0);
        return handled;
    }
}
