package com.solnonia.battle;

import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.MapScene;
import com.solnonia.data.Actor;
import com.solnonia.dialog.ConfirmDialog;
import com.solnonia.dialog.ConfirmListener;
import com.solnonia.login.PacketRouter;
import com.cyvolia.kvm.engine.net.OutgoingMessage;

/**
 * Confirm-dialog listener of {@link ChestDialog}.
 */
final class StaminaCostHandler implements ConfirmListener {
    final ChestDialog scene;

    StaminaCostHandler(ChestDialog scene)
    {
        this.scene = scene;
    }

    /**
     * User confirms: decrement the local stamina, build a 1809 packet
     * with payload value {@code -1}, send it, and restart the map
     * scene's input panel.
     *
     * @param dialog the {@link ConfirmDialog} instance that fired the callback
     */
    @Override
    public final void onYes(ConfirmDialog dialog)
    {
        // Local stamina drops before the 1809 request is sent, so the shown value changes without
        // waiting for a reply.
        Actor.getInstance().stamina--;
        OutgoingMessage message = PacketRouter.createPacket(1809);
        message.writeInt(-1);
        ConnectionManager.INSTANCE.sendToGame(message);
        MapScene.inputPanel.restart();
    }

    /**
     * Declining or dismissing leaves stamina and the scene untouched.
     */
    @Override
    public final void onNo()
    {
    }

    @Override
    public final void onDismiss()
    {
    }
}
