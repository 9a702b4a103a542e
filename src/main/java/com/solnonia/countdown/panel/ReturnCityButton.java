/*
 * Runs the top-right map button that leads back to the city. A press first clears any map
 * selection and movement. If the idle controller is waiting, the press activates that controller
 * instead. Otherwise the state field chooses the action: 0 runs a ReturnCityCommand, 1 hides the
 * connection view, and 2 travels back at once or asks first through a confirm dialog.
 * returnToCity() is shared by that dialog's listener and the direct path.
 */
package com.solnonia.countdown.panel;

import com.solnonia.KnightGameLogic;
import com.solnonia.LoadingTransition;
import com.solnonia.ai.AiManager;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.dialog.ConfirmDialog;
import com.solnonia.dialog.ConfirmListener;
import com.solnonia.idle.IdleScene;
import com.solnonia.ui.base.BaseComponent;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

/**
 * "Return to City" button in the top-right corner of the map scene.
 *
 * What a press does depends on {@link #state}; while the idle controller is
 * active the button shows the idle label instead.
 */
public final class ReturnCityButton extends BaseComponent {

    public byte state;
    public boolean active;
    private String label2;
    private ConfirmDialog confirmDialog;
    private ConfirmListener confirmListener;

    public ReturnCityButton() {
        super(205);
        state = 0;
        active = false;
        confirmDialog = new ConfirmDialog();
        confirmListener = new ReturnCityListener(this);
    }

    /**
     * Static helper shared by the dialog confirm listener & the onRelease flow.
     * Resets UI mode → shows loading → sends the packet for the target map.
     */
    static void returnToCity() {
        // The UI mode is reset and the loading message shown before the request is sent.
        MapScene.uiManager.setMode((byte) 0);
        LoadingTransition.INSTANCE.showMessage("\u6b63\u5728\u56de\u57ce...");
        int mapType = MapScene.getCurrentMapId();
        // The destination depends on the current map id. For 2 it is the saved map. For 1 it is
        // the saved map, but ids of 6000 or more become 2001, so a saved 6005 is sent as 2001. Any
        // other id below 1000 becomes 1001, so 500 is sent as 1001.
        if (mapType == 2) {
            PacketHandler.sendUseItem(MapScene.getSavedMapId());
        } else if (mapType == 1) {
            AiManager.enabled = false;
            int savedMap = MapScene.getSavedMapId();
            if (savedMap >= 6000) {
                savedMap = 2001;
            }
            PacketHandler.sendUseItem(savedMap);
        } else {
            if (mapType < 1000) {
                mapType = 1001;
            }
            PacketHandler.sendUseItem(mapType);
        }
    }

    @Override
    public final void update() {
        // Entering this setup hides the NPC manager if it is showing.
        if (MapScene.npcManager.isVisible()) {
            MapScene.npcManager.setVisible(false);
        }

        BitmapSprite sprite = ResourceFacade.findImage(1126);
        setSize(sprite.getImageWidth(), sprite.getImageHeight());
        // Sits flush against the top-right corner, sized from sprite 1126.
        setPosition(GameEngine.getScreenWidth() - width, 0);
    }

    @Override
    public final void onRelease(BaseComponent button, TouchEvent event) {
        if (MapScene.connection.selectedId >= 0) {
            MapScene.connection.selectedId = -1;
        }
        if (MapScene.mapControl.isMoving()) {
            MapScene.mapControl.resetMove();
        }

        // A waiting idle controller takes precedence: the state resets to 0 and the controller is
        // activated, so no state action runs.
        if (IdleScene.controller.isWaiting()) {
            state = 0;
            IdleScene.controller.setActive(true);
        } else {
            if (MapScene.scriptRunner.isBusy()) {
                MapScene.scriptRunner.reset();
            }

            switch (state) {
                case 0:
                    // Return to city
                    KnightGameLogic.startScene(new ReturnCityCommand(this));
                    break;

                case 1:
                    if (MapScene.connection.isVisible()) {
                        MapScene.connection.setVisible(false);
                    }
                    break;

                case 2:
                    // Return to city, asking first when stamina was already deducted
                    if (MapScene.scriptRunner.isBusy()) {
                        MapScene.scriptRunner.reset();
                    }

                    // On a sub-map, or while the input panel is open, the return happens without
                    // asking. Otherwise the confirm dialog runs it only if the listener's yes is
                    // chosen. State values other than 0 to 2 do nothing.
                    if (MapScene.getSubMapId() != 0 || MapScene.isSubMap() || MapScene.inputPanel.isVisible()) {
                        returnToCity();
                    } else {
                        confirmDialog.showConfirm("温馨提示",
                                "体力已扣除，是否返回主城？", confirmListener);
                    }
                    break;
            }
        }
    }

    @Override
    public final void draw(Graphics g, int delta) {
        if (enabled) {
            BitmapSprite sprite = ResourceFacade.findImage(1126);
            if (sprite != null) {
                sprite.draw(g, x, y, delta);

                g.setColor(-103);
                // Text is centred in a 151-pixel-wide area starting at x. A 51-pixel label gives x
                // + (151 - 51) / 2 = x + 50. State icons are drawn just after that area, at x +
                // 151.
                int textX = x + (151 - FontCache.getDefault().measureText(label2)) / 2;
                int textY = y + 26;

                if (IdleScene.controller.isWaiting()) {
                    // Show idle/training indicator
                    BitmapSprite clockSprite = ResourceFacade.findImage(1183);
                    String idleLabel = IdleScene.controller.getTitle();
                    if (idleLabel != null) {
                        int idleTextX = x + (151 - FontCache.getDefault().measureText(idleLabel)) / 2;
                        // The idle label is drawn only when the clock sprite loads; the clock sits
                        // at x + 156.
                        if (clockSprite != null) {
                            clockSprite.draw(g, x + 151 + 5, y + 16, delta);
                            g.drawText(idleLabel, idleTextX, textY, 0);
                        }
                    }
                } else {
                    // Draw state-specific icon
                    if (state == 0) {
                        BitmapSprite arrow = ResourceFacade.findImage(1127);
                        if (arrow != null) {
                            arrow.draw(g, x + 151, y + 10, delta);
                        }
                    } else if (state == 1 || state == 2) {
                        BitmapSprite arrow = ResourceFacade.findImage(1125);
                        if (arrow != null) {
                            arrow.draw(g, x + 151, y + 10, delta);
                        }
                    }

                    g.drawText(label2, textX, textY, 0);
                }
            }
            super.draw(g, delta);
        }
    }

    public final void setLabel(String label) {
        label2 = label;
    }

    @Override
    public final void tick(int delta) {
        if (pressed) {
            // While pressed, the button shifts 5 pixels left as press feedback, and it snaps back
            // on release.
            setPosition(GameEngine.getScreenWidth() - width - 5, 0);
        } else {
            setPosition(GameEngine.getScreenWidth() - width, 0);
        }
        super.tick(delta);
    }
}
