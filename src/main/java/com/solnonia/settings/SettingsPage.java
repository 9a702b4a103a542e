/*
 * Settings dialog built from scene sprite 10024, with children 2 to 7 held as six toggles. Its
 * choices live in static fields shared with other code: optionIndexA, optionIndexB and
 * optionIndexD hold 0 or 1 and index into options, while fullScreen controls music. Touch handling
 * flips a field, sends message 1822 with a byte for the button (0, 1 or 2) and the new value, then
 * saves. Other buttons close the dialog, ask to return to character selection, or disconnect.
 */
package com.solnonia.settings;

import com.solnonia.KnightGameLogic;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.MapScene;
import com.solnonia.dialog.AutoCloseDialog;
import com.solnonia.idle.IdleScene;
import com.solnonia.login.PacketRouter;
import com.solnonia.ai.Npc;
import com.solnonia.session.GameManager;
import com.cyvolia.html.HtmlTags;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.PartPanel;
import com.cyvolia.kvm.platform.GameEngine;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public final class SettingsPage extends AutoCloseDialog {
    public static boolean fullScreen;
    /**
     * Index fields look up this pair. The constructor sets it to false, true, so options[i] is
     * true exactly when i is 1.
     */
    public static boolean[] options = new boolean[2];
    public static byte optionIndexA = 0;
    public static byte optionIndexB = 0;
    public static byte optionIndexC = 0;
    public static byte optionIndexD = 0;
    public static byte optionIndexE = 0;
    PartPanel scene;
    PartButton[] toggles;

    static {
        fullScreen = false;
    }

    public SettingsPage() {
        this.scene = null;
        this.toggles = new PartButton[6];

        // Each construction resets the pair.
        if (options != null) {
            options[0] = false;
            options[1] = true;
        }
    }

    /**
     * Hides the npc when optionIndexA is 1, because options[1] is true and is negated to false.
     */
    public static void applyOption(final Npc npc) {
        npc.setVisible(!options[optionIndexA]);
    }

    /**
     * Hides the idle controller and resets its battle. Both the disconnect button and
     * SettingsCallback call this.
     */
    static void disconnect() {
        IdleScene.controller.setVisible(false);
        IdleScene.controller.resetBattle();
    }

    @Override
    protected final void draw(final Graphics graphics, final int n, final int n2, final int n3) {
    }

    @Override
    public final boolean dispatchTouch(final TouchEvent touchEvent) {
        boolean handled = false;
        // Only acts when the base class accepted the touch and the action is 1. The id of the
        // scene's click target then picks the button.
        if (super.dispatchTouch(touchEvent) && touchEvent.action == 1) {
            final Container touched = this.scene.getClickTarget();
            if (touched != null) {
                switch (touched.getId()) {
                    default: {
                        break;
                    }
                    case 2: {
                        final OutgoingMessage packet = PacketRouter.createPacket(1822);
                        packet.writeByte(0);
                        if (SettingsPage.optionIndexA == 0) {
                            // This uses the value from before the flip. From 0, options[0] is
                            // false, so map sprites hide, the index becomes 1 and true is sent.
                            // From 1, sprites show, the index returns to 0 and false is sent.
                            MapScene.mapLayer.setSpritesVisible(SettingsPage.options[SettingsPage.optionIndexA]);
                            MapScene.mapControl.setVisible(true);
                            SettingsPage.optionIndexA = 1;
                            packet.writeBoolean(true);
                        } else {
                            MapScene.mapLayer.setSpritesVisible(SettingsPage.options[SettingsPage.optionIndexA]);
                            SettingsPage.optionIndexA = 0;
                            packet.writeBoolean(false);
                        }
                        ConnectionManager.INSTANCE.sendToGame(packet);
                        GameManager.saveData.save();
                        handled = true;
                        break;
                    }
                    case 3: {
                        final OutgoingMessage packet2 = PacketRouter.createPacket(1822);
                        // Leading byte 1 with optionIndexB, and the flag sent is the new value.
                        packet2.writeByte(1);
                        if (SettingsPage.optionIndexB == 0) {
                            SettingsPage.optionIndexB = 1;
                            packet2.writeBoolean(true);
                        } else {
                            packet2.writeBoolean(false);
                            SettingsPage.optionIndexB = 0;
                        }
                        ConnectionManager.INSTANCE.sendToGame(packet2);
                        GameManager.saveData.save();
                        handled = true;
                        break;
                    }
                    case 4: {
                        final OutgoingMessage packet3 = PacketRouter.createPacket(1822);
                        // Leading byte 2, with the value stored in optionIndexD.
                        packet3.writeByte(2);
                        if (SettingsPage.optionIndexD == 0) {
                            packet3.writeBoolean(true);
                            SettingsPage.optionIndexD = 1;
                        } else {
                            packet3.writeBoolean(false);
                            SettingsPage.optionIndexD = 0;
                        }
                        ConnectionManager.INSTANCE.sendToGame(packet3);
                        GameManager.saveData.save();
                        handled = true;
                        break;
                    }
                    case 7: {
                        // Setting fullScreen stops music, and clearing it restarts background
                        // music. No message is sent, only a save.
                        if (!SettingsPage.fullScreen) {
                            GameEngine.stopMusic();
                            SettingsPage.fullScreen = true;
                        } else {
                            SettingsPage.fullScreen = false;
                            KnightGameLogic.playBgm();
                        }
                        GameManager.saveData.save();
                        handled = true;
                        break;
                    }
                    case 10: {
                        this.setVisible(false);
                        handled = true;
                        break;
                    }
                    case 6: {
                        // The prompt's result goes to SettingsCallback, which disconnects only on
                        // code 0.
                        GameManager.mainMenu.showOkCancel(HtmlTags.font("你确定要离开游戏返回到角色选择吗？"),
                                new SettingsCallback(this));
                        handled = true;
                        break;
                    }
                    case 5: {
                        // Disconnects straight after GameManager.confirmDisconnect, without going
                        // through SettingsCallback.
                        GameManager.confirmDisconnect();
                        disconnect();
                        handled = true;
                        break;
                    }
                }
            }
        }
        return handled;
    }

    @Override
    public final void onActivate() {
        // The scene and toggles are built only once. Child id n sits at toggles[n - 2], so touch
        // ids 2, 3, 4 and 7 match toggles 0, 1, 2 and 5.
        if (this.scene == null) {
            this.scene = ResourceFacade.getSprite(10024);
            int i = 0;
            int n = 2;
            while (i < 6) {
                this.toggles[i] = (PartButton) this.scene.getChild(n);
                this.toggles[i].setSelected(false);
                ++i;
                ++n;
            }
            // Toggles start from the stored options. Later activations only refresh the scene, so
            // these selections are not reapplied.
            if (this.toggles != null) {
                this.toggles[0].setSelected(SettingsPage.options[SettingsPage.optionIndexA]);
                this.toggles[1].setSelected(SettingsPage.options[SettingsPage.optionIndexB]);
                this.toggles[2].setSelected(SettingsPage.options[SettingsPage.optionIndexD]);
                this.toggles[5].setSelected(SettingsPage.fullScreen);
            }
            this.addChild(this.scene);
            this.scene.setPosition(0, 0);
            this.setSize(this.scene.getWidth(), this.scene.getHeight());
            this.requestLayout();
            return;
        }
        this.scene.refreshAll();
    }

    @Override
    public final void onDeactivate() {
        this.scene.release();
    }
}
