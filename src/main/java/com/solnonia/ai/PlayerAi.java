/*
 * Player-controlled sprite that walks toward a target point in world coordinates. Touch events set
 * that point: dragging retargets continuously, tapping a map object selects it or opens its
 * dialog, and tapping elsewhere walks there. reset acts as the per-tick step: it moves each axis
 * with its own passability check, reacts to the focus strip from AiManager, opens the pending
 * object's dialog on arrival, then moves the camera and prunes effects. drawShadow and drawOverlay
 * render the shadow, target marker, nameplate, title, icon, badge and effects around the sprite's
 * screen position.
 */
package com.solnonia.ai;

import com.solnonia.KnightGameLogic;
import com.solnonia.ai.anim.SpriteEffect;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.data.Actor;
import com.solnonia.data.Grade;
import com.solnonia.idle.IdleScene;
import com.solnonia.mount.PacketHub;
import com.solnonia.mount.SessionPacketHandler;
import com.solnonia.session.GameManager;
import com.solnonia.ui.UiState;
import com.cyvolia.html.HtmlTags;
import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.scene.Drawable2;
import com.cyvolia.kvm.engine.scene.Entity;
import com.cyvolia.kvm.engine.scene.Scene;
import com.cyvolia.kvm.engine.scene.Sprite;
import com.cyvolia.kvm.engine.sprite.AnimationPlayer;
import com.cyvolia.kvm.engine.util.HitTest;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.GameEngine;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.LinkedList;

public final class PlayerAi extends AbstractMover {

    /**
     * World point the sprite walks toward; the sprite counts as moving while its offset differs
     * from this.
     */
    int targetX, targetY;
    /**
     * 1 marks object-approach or drag movement, which skips the focus check and allows the arrival
     * dialog; 0 is a plain walk or idle.
     */
    int moveType;

    public PlayerAi(long l) {
        super((byte) 1, l);
        moveType        = 0;
        // The start position and the target are both (550,550), so a new player is not moving.
        targetX         = 550;
        targetY         = 550;
        moveSpeed       = 10;
        isDragging      = false;
        canMove         = true;
        locked          = false;
        effects         = new LinkedList();
        nameTag         = new Wanderer(this);
        lastActionTime  = 0L;
        chatBuilder     = new StringBuilder();
        target          = null;
        pendingTarget   = null;
        pendingFlag     = false;
        syncCounter     = 0;

        offsetX = targetX;
        offsetY = targetY;
        // Registers itself as its own drawable, so the engine calls reset and the draw methods on
        // this object.
        attach((Drawable2) this);
        changeToAnimation(Actor.getInstance().animation, 0, 0);
        moveEffect = new AnimationPlayer(15187);
    }

    // Steps toward the target each tick, then moves the camera and updates the running effects
    @Override
    public final void reset() {
        if (GameManager.playerData != null)
            nameTag.setAnimId(GameManager.playerData.tagAnimId);

        if (isMoving()) {
            Scene layer = MapScene.mapLayer;

            // While a finger is down the target follows the last recorded touch point plus the
            // absolute camera offset.
            if (isDragging) {
                targetX = touchStartX + Math.abs(layer.getCameraX());
                targetY = touchStartY + Math.abs(layer.getCameraY());
            }

            int savedDir = animation.getStateIndex();
            int prevX = offsetX;
            int prevY = offsetY;

            // The step given to HitTest.approach grows with the server id: e.g. speed 10 and
            // server id 2 give 18 per axis per tick.
            offsetX = HitTest.approach(offsetX, targetX,
                    moveSpeed + KnightGameLogic.serverId * 4);
            // Each axis is checked on its own, X against the old Y and Y against the old X, so a
            // blocked axis is undone while the other can still slide.
            if (!layer.canPass(offsetX, prevY)) {
                offsetX = prevX;
            }
            // Facing follows the horizontal side of the target after the step; an equal X keeps
            // the previous state index.
            if (targetX > offsetX)
                savedDir = 4;
            else if (targetX < offsetX)
                savedDir = 3;

            offsetY = HitTest.approach(offsetY, targetY,
                    moveSpeed + KnightGameLogic.serverId * 4);

            if (!layer.canPass(prevX, offsetY)) {
                offsetY = prevY;
            }

            move:
            {
                // Neither axis moved, meaning blocked or arrived, so the target is snapped to the
                // position to stop further attempts.
                if (prevX == offsetX && prevY == offsetY) {
                    resetMove();
                    animation.setStateIndex(savedDir);
                } else {
                    // Object approaches and drags, moveType 1, bypass the focus strip.
                    if (moveType != 1 && MapScene.mapInfo.checkFocusHit(this)) {
                        Buff focusData =
                                (Buff) MapScene.mapInfo.getFocused().getAttachment();

                        // A positive value on the focus sprite's Buff sends a use-item request and
                        // leaves the block without setting the walk state or running the arrival
                        // step.
                        if (focusData.getValue() > 0) {
                            PacketHandler.sendUseItem(focusData.getValue());
                            break move;
                        }

                        // When unlocked, stops and opens either the NPC manager or the idle
                        // controller, depending on whether the controller is waiting.
                        if (!locked) {
                            resetMove();
                            if (!IdleScene.controller.isWaiting())
                                MapScene.npcManager.showCentered();
                            else
                                IdleScene.controller.setVisible(true);
                            break move;
                        }
                        // When locked, the realm screen is shown and walking continues.
                        MapScene.realmScreen.show();
                    }

                    animation.setState(1, savedDir);
                }

                // Runs on the tick the position reaches the target, and also after resetMove
                // snapped the target above.
                if (!isMoving()) {
                    MapScene.scriptRunner.markPending();
                    animation.setSequence(0);
                    animation.setStateIndex(savedDir);
                    // Only an object approach opens a dialog on arrival; resetMove sets moveType
                    // to 0, so a blocked approach never opens one.
                    if (moveType == 1)
                        if (pendingTarget != null) {
                            if (isAtTarget(pendingTarget))
                                showDialog(pendingTarget);
                        }
                }
            }

            // The target marker animation advances on every third engine tick.
            if (GameEngine.getTickCount() % 3 == 0)
                moveEffect.advance();

        }

        // The camera follows the position every tick, moving or not.
        MapScene.mapLayer.dragTo(offsetX, offsetY);

        for (int i = 0; i < effects.size(); i++) {
            SpriteEffect se = (SpriteEffect) effects.get(i);

            if (se != null) {
                se.stop();
                if (se.isStopped())
                    effects.remove(i--);
            }
        }

    }

    /**
     * Ids of zero or below are ignored.
     */
    public final void addEffect(int i) {
        if (i > 0) {
            SpriteEffect se = new SpriteEffect();
            se.start(i);
            effects.add(se);
        }
    }

    @Override
    public final void setOffset(int x, int y) {
        // The target is moved too, so placing the sprite directly does not make it walk back to
        // the old target.
        super.setOffset(x, y);
        targetX = x;
        targetY = y;
    }

    @Override
    public final void load(DataReader dr) {
    }

    @Override
    public final void add(Entity e) {

    }

    @Override
    public final void drawOverlay(Graphics g) {
        g.setFont(FontCache.getDefault());
        int lineStep = g.getFont().getLineHeight() - 3;
        int spriteHeight = (animation.getMaxBounds().bottom - animation.getMaxBounds().top);
        String s = "";
        int screenX = MapScene.mapLayer.toScreenX(this);
        int screenY = MapScene.mapLayer.toScreenY(this);
        // Text starts 10 pixels above the sprite's full bounds height and stacks upward, one line
        // at a time.
        int textY = screenY - spriteHeight - 10;

        if (GameManager.playerData != null) {
            s = GameManager.playerData.text;
            String s1 = " Lv" + GameManager.playerData.level;
            // Half widths place the name and level pair: e.g. name width 60 and level width 30 put
            // the name at screenX-15 and the level at screenX+15.
            int halfNameWidth = g.getFont().measureText(s) >> 1;
            int halfLevelWidth = g.getFont().measureText(s1) >> 1;
            // nameplate
            KnightGameLogic.drawOutlinedString(g, s, screenX - halfLevelWidth, textY, 33, 0, 0xffffff);
            KnightGameLogic.drawOutlinedString(g, s1, (screenX - halfLevelWidth) + halfNameWidth, textY, 0x24, 0, 0xfff600);

            textY -= lineStep;
            // A grade title takes its own line only when its name is non-empty, and its colour
            // comes from the tier table.
            Grade grade = Grade.byIndex(Actor.getInstance().gradeIndex);

            if (grade != null) {
                if (grade.gradeName.length() > 0) {
                    // tierColors must hold an Integer for extraBonus. A missing entry unboxes null.
                    int titleColor = (Integer) PacketHub.tierColors.get(grade.extraBonus);
                    KnightGameLogic.drawOutlinedString(g, grade.gradeName, screenX, textY, 33, 0, titleColor);
                    textY -= lineStep;
                }
            }

            // icon above the title
            if (GameManager.playerData.iconId > 0) {
                // The icon sits above the title, so textY moves up by the image height first.
                BitmapSprite bSprite = ResourceStore.loadImage(GameManager.playerData.iconId);

                if (bSprite != null) {
                    textY -= bSprite.getImageHeight();
                    bSprite.draw(g, screenX - bSprite.getImageWidth() / 2, textY, 0);
                }
            }

            // badge with its level number
            if (GameManager.playerData.badgeLevel > 0) {
                // Badge image 1123 is centred one line above; image 1124 draws the badge level as
                // a number offset by (9,2).
                BitmapSprite bSprite = ResourceStore.loadImage(1123);
                if (bSprite != null) {
                    int h = bSprite.getImageWidth() / 2;
                    textY -= lineStep;
                    bSprite.draw(g, screenX - h, textY, 0);

                    BitmapSprite rageCounter = ResourceStore.loadImage(1124);
                    if (rageCounter != null)
                        rageCounter.drawNumberAligned(g, screenX + 9, textY + 2, GameManager.playerData.badgeLevel, 0);
                }
            }

            // name tag in front of the body
            if (UiState.showNameTag && nameTag.moving) nameTag.draw(g, screenX, screenY - spriteHeight / 2);
        }

        // Effects draw even when no player data is loaded.
        for (int k = 0; k < effects.size(); k++) {
            SpriteEffect se = (SpriteEffect) effects.get(k);
            if (se != null) se.draw(g, this);
        }
    }

    public final void onTouchEvent(TouchEvent ev) {
        // Action 0 starts a drag: it records the touch point, drops any pending object and resets
        // the script runner.
        if (ev.action == 0) {
            isDragging = true;
            touchStartX = (int) ev.posX;
            touchStartY = (int) ev.posY;
            pendingTarget = null;
            MapScene.scriptRunner.reset();
        } else if (ev.action == 1) {
            if (isDragging) {
                isDragging = false;

                Sprite sel = MapScene.mapInfo.findObjectAt((int) ev.posX, (int) ev.posY);

                if (sel != null) {
                    // isAtTarget compares the target, not the position, so a second tap on an
                    // already selected object opens its dialog before arrival.
                    if (isAtTarget(sel))
                        showDialog(sel);
                    else
                        selectTarget(sel);
                } else {
                    // An empty tap walks to the last recorded touch point as a plain walk,
                    // moveType 0.
                    pendingTarget = null;
                    setResource(
                            touchStartX + Math.abs(MapScene.mapLayer.getCameraX()),
                            touchStartY + Math.abs(MapScene.mapLayer.getCameraY()),
                            0);
                }
            }
        } else if (ev.action == 2)
            if (isDragging) {
                int x = (int) ev.posX;
                int y = (int) ev.posY;

                // Action 2 retargets only after more than 30 pixels on either axis from the last
                // recorded point: e.g. (100,100) to (120,140) moves 40 in Y and retargets, then
                // (120,140) becomes the new reference.
                if (Math.abs(x - touchStartX) > 30 || Math.abs(y - touchStartY) > 30) {
                    targetX = x + Math.abs(MapScene.mapLayer.getCameraX());
                    targetY = y + Math.abs(MapScene.mapLayer.getCameraY());
                    moveType = 1;
                    touchStartX = x;
                    touchStartY = y;
                }
            }
    }

    /**
     * Returns true only when the target actually changed; it also ends dragging, and it leaves
     * pendingTarget as it is.
     */
    public final boolean setResource(int x, int y, int type) {
        boolean flag = false;

        if (targetX != x || targetY != y) {
            targetX = x;
            targetY = y;
            moveType = type;
            flag = true;
            isDragging = false;
        }
        return flag;
    }

    /**
     * An object's stand point is 32 pixels below its origin, the same point selectTarget walks to.
     */
    public final boolean isAtTarget(Sprite entry) {
        int x = entry.getX();
        int y = entry.getY() + 32;
        return targetX == x && targetY == y;
    }

    @Override
    public final void drawShadow(Graphics g) {
        int x    = MapScene.mapLayer.toScreenX(this);
        int y    = MapScene.mapLayer.toScreenY(this);

        // Draws shadow image 1079 at the sprite's screen position.
        g.drawBitmapAnchored(ResourceFacade.findImage(1079).getBitmap(), x, y, 3);

        // The name tag is drawn here when its moving flag is false; drawOverlay draws it
        // otherwise, so each frame draws it in only one of the two layers.
        if (GameManager.playerData != null && UiState.showNameTag && !nameTag.moving)
            nameTag.draw(g, x, y - (animation.getMaxBounds().bottom - animation.getMaxBounds().top) / 2);

        // The marker sits at the target converted to screen coordinates.
        if (isMoving())
            moveEffect.draw(g, targetX - MapScene.mapLayer.getCameraX(), targetY - MapScene.mapLayer.getCameraY());

    }

    public final void setLocked(boolean flag) {

        locked = flag;
    }

    /**
     * The move check
     *
     * @return True while the position differs from the target position
     */
    @Override
    public final boolean isMoving() {
        return !(offsetX == targetX && offsetY == targetY);
    }

    /**
     * Walks to the object's stand point and remembers it, so reset opens its dialog on arrival;
     * always returns true.
     */
    public final boolean selectTarget(Sprite entry) {
        int x = entry.getX();
        int y = entry.getY() + 32;

        pendingTarget = entry;
        targetX = x;
        targetY = y;
        moveType = 1;
        isDragging = false;

        return true;
    }

    /**
     * Hides the main UI and fills the task panel from the target's Nameplate: its name in green
     * followed by one of its lines in white.
     */
    public final void showDialog(Sprite targetSprite) {
        target = targetSprite;
        MapScene.uiManager.setVisible(false);
        Nameplate na = (Nameplate) target.getAttachment();

        // The builder is reused between dialogs, so it is cleared first.
        chatBuilder.setLength(0);
        HtmlTags.appendColorFont(chatBuilder, na.text + ": ", "00ff00");
        // The line index comes from HitTest.random(3).
        HtmlTags.appendColorFont(chatBuilder, na.lines[HitTest.random(3)], "ffffff");
        MapScene.taskPanel.updateTaskList(
                na.titleId,
                chatBuilder.toString(),
                na.buffs,
                na.tags);
    }

    /**
     * Checks once every fifth call and sends only when the position changed since the last send.
     * E.g. calls one to four just count, and the fifth compares and resets the counter.
     */
    public final void syncPosition() {
        syncCounter++;

        if (syncCounter >= 5) {
            syncCounter = 0;
            if (lastSyncX != offsetX || lastSyncY != offsetY) {
                lastSyncX = offsetX;
                lastSyncY = offsetY;
                SessionPacketHandler.sendLoginRequest();
            }
        }
    }

    /**
     * Snapping the target to the current position makes isMoving false until a new target is set.
     */
    public final void resetMove() {
        targetX = offsetX;
        targetY = offsetY;
        animation.setSequence(0);
        lastActionTime = 0L;
        moveType = 0;
    }

    public final void clearTarget() {
        pendingTarget = null;
        target = null;
    }

    /**
     * Returns the Nameplate of the sprite last opened by showDialog, or null after clearTarget or
     * before any dialog.
     */
    public final Nameplate getTarget() {
        return target != null ? (Nameplate) target.getAttachment() : null;
    }

    boolean     canMove,
            isDragging,
            locked,
            pendingFlag;
    int         touchStartX,
            touchStartY;

    // effects
    AnimationPlayer moveEffect;
    LinkedList      effects;

    /**
     * target is the sprite whose dialog was last shown; pendingTarget is the object whose dialog
     * opens on arrival.
     */
    Sprite target, pendingTarget;
    Wanderer nameTag;

    int moveSpeed;
    long lastActionTime;
    private StringBuilder chatBuilder;

    // sync position
    private int lastSyncX;
    /**
     * lastSyncX and lastSyncY start at 0, so the first check sends unless the position is (0,0).
     */
    private int lastSyncY;
    private int syncCounter;

}
