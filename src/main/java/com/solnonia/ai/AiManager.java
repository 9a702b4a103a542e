/*
 * Tracks scene entities by attribute type as a SceneListener: one focus sprite (type 4 with id
 * 200) and lazily created lists of type-2 objects and type-3 NPCs, all emptied by reset. Static
 * methods read update packets from a DataReader and write into the Nameplate attachments of type-2
 * sprites found on the map layer. findObjectAt resolves a screen point to a listed object.
 * checkFocusHit drives the shared static enabled flag as a one-shot trigger that re-arms once the
 * tested entity leaves the focus strip.
 */
package com.solnonia.ai;

import com.solnonia.connection.MapScene;
import com.solnonia.quest.QuestStage;
import com.solnonia.ui.UiState;
import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.scene.Entity;
import com.cyvolia.kvm.engine.scene.SceneListener;
import com.cyvolia.kvm.engine.scene.Sprite;
import com.cyvolia.kvm.engine.util.HitTest;

import java.util.ArrayList;
import java.util.List;

public final class AiManager implements SceneListener {

    /**
     * Static and shared: checkFocusHit clears it when the tested entity enters the focus strip and
     * sets it again after it leaves; adding or removing the focus sprite also sets it to true.
     */
    public static boolean enabled = true;

    public AiManager() {
        focusTarget = null;
        objects     = null;
        npcs        = null;
    }

    /**
     * Reads a count byte, then for each entry an int sprite id; an id of -1 reads nothing more,
     * and for a found type-2 sprite its Nameplate reads its own state from the same stream.
     */
    public static void applyUpdates(DataReader dr) {
        byte b = dr.readByte();

        // The count is a signed byte, so a value read as negative runs no iterations.
        for (int i = 0; i < b; i++) {
            int j = dr.readInt();

            if (j != -1) {
                Entity e = MapScene.mapLayer
                        .findSprite((byte) 2, j);

                if (e != null) {
                    Nameplate na = (Nameplate) ((Sprite) e).getAttachment();
                    na.readState(dr);
                }
            }
        }

    }

    public static void applyStateUpdates(DataReader dr) {
        byte b = dr.readByte();

        for (int i = 0; i < b; i++) {
            int j = dr.readInt();

            if (j != -1) {
                Entity e = MapScene.mapLayer
                        .findSprite((byte) 2, j);

                if (e != null) {
                    Nameplate plate    = (Nameplate)((Sprite)e).getAttachment();
                    plate.setMarkId(dr.readByte());
                    // Per-tag layout after the mark byte: role flag byte, quest id int, stage int,
                    // then whatever readFrom consumes for non-3 roles.
                    byte count      = dr.readByte();

                    for (int n = 0; n < count; n++) {
                        byte roleFlag   = dr.readByte();
                        int  questId    = dr.readInt();
                        int  stage      = dr.readInt();

                        // Any tag carrying stage 3 raises the global quest-changed flag, whatever
                        // its role flag.
                        if (stage == 3) UiState.questChanged = true;

                        // Role flag 3 removes this plate's first tag whose count equals the quest
                        // id and then prunes tags on every listed map object; it reads no extra
                        // bytes for the tag.
                        if (roleFlag == 3) {
                            for (int t = 0;
                                 t < plate.tags.size(); t++) {
                                QuestStage stq = (QuestStage) plate.tags.get(t);

                                if (stq.count == questId) {
                                    plate.tags.remove(t);
                                    break;
                                }
                            }

                            // Walks the map info's object list, not just the sprite being updated.
                            List uLayer = MapScene.mapInfo.objects;

                            for (int o = 0; o < uLayer.size(); o++) {
                                Nameplate objectPlate = (Nameplate)
                                        ((Sprite) uLayer.get(o)).getAttachment();
                                for (int t = 0; t < objectPlate.tags.size(); t++) {
                                    QuestStage stq = (QuestStage)objectPlate.tags.get(t);
                                    // Removes flag-1 tags whose reward amount is below the stage,
                                    // e.g. stage 5 drops flag-1 tags with amounts 0 to 4 and keeps
                                    // those at 5 or more.
                                    if (stq.getRewardAmount() < stage &&
                                            stq.getFlag() == 1) {
                                        objectPlate.tags.remove(t);
                                        // Step back after removal so the element shifted into t
                                        // is still checked.
                                        t--;
                                    }
                                }
                            }
                        } else {
                            // Other role flags update the tag matching the quest id in place, or
                            // append a new one; the stage is stored only when the tag is created.
                            QuestStage sq = null;

                            for (int t = 0; t < plate.tags.size(); t++) {
                                QuestStage stq = (QuestStage) plate.tags.get(t);

                                if (stq.count == questId) {
                                    sq = (QuestStage) plate.tags.get(t);
                                    sq.readFrom(dr, roleFlag);
                                    break;
                                }
                            }

                            // No matching tag: creates one keyed by the quest id, seeds its reward
                            // amount with the stage, then lets it read its remaining fields.
                            if (sq == null) {
                                sq = new QuestStage();
                                sq.count = questId;
                                sq.setRewardAmount(stage);
                                sq.readFrom(dr, roleFlag);
                                plate.tags.add(sq);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Takes screen coordinates, adds the camera offset to get world coordinates, and returns the
     * first listed object whose padded box contains them, or null when none match or no object was
     * ever added.
     */
    public final Sprite findObjectAt(int i, int j) {
        Sprite sp = null;

        if (objects != null) {
            int x = MapScene.mapLayer.getCameraX() + i;
            int y = MapScene.mapLayer.getCameraY() + j;

            for (int k = 0; k < objects.size(); k++) {
                Sprite sprite = (Sprite) objects.get(k);

                int left = Math.abs(sprite.animation.getMinX());
                int top = Math.abs(sprite.animation.getMinY());
                int sx  = sprite.getX() - left;
                // The box starts 60 pixels above the animation's top and its height gets the same
                // 60, so taps just above a sprite still hit it. E.g. sprite at (200,300), minX
                // -20, minY -50, maxX 40, maxY 50 gives a box at (180,190) sized 40 by 110.
                int sy  = sprite.getY() - top - 60;
                int sw  = sprite.animation.getMaxX();
                int sh  = sprite.animation.getMaxY();

                if (HitTest.contains(x, y, sx, sy, sw, sh+60)) {
                    sp = sprite;
                    break;
                }
            }

        }

        return sp;
    }

    @Override
    public final void reset() {
        // Empties the lists but keeps them allocated and leaves the static enabled flag untouched.
        focusTarget = null;
        if (objects != null)
            objects.clear();

        if (npcs != null)
            npcs.clear();
    }

    @Override
    public final void onAdd(Entity e) {
        // The focus check runs first, so a type-4 entity with any other id is not tracked at all;
        // adding the focus also re-arms the enabled flag.
        if (e.getAttributes().getType() == 4 && e.getAttributes().getId() == 200L) {
            AiManager.enabled = true;
            focusTarget = (Sprite)e;
        } else if (e.getAttributes().getType() == 2) {
            if (objects == null) objects = new ArrayList();
            objects.add(e);
        } else if (e.getAttributes().getType() == 3) {
            if (npcs == null) npcs = new ArrayList();
            npcs.add(e);
        }
    }

    /**
     * Only NPCs whose SpeechBubble attachment is not hidden change visibility; hidden ones keep
     * their current state. Each type-3 entry is assumed to carry a SpeechBubble.
     */
    public final void setNpcsVisible(boolean flag) {
        if (npcs != null)
            for (int i = 0; i < npcs.size(); i++) {
                Entity e = (Entity) npcs.get(i);
                if (e.getAttributes().getType() == 3) {
                    Sprite sprite = (Sprite) e;
                    if (! ((SpeechBubble) sprite.getAttachment()).hidden) {
                        sprite.setVisible(flag);
                    }
                }
            }

    }

    public final Sprite getPlayerSprite() {
        return focusTarget;
    }

    @Override
    public final void onRemove(Entity e) {
        if (e.getAttributes().getType() == 4 && e.getAttributes().getId() == 200L) {
            focusTarget = null;
            // Re-arming here means a newly added focus sprite starts able to trigger.
            AiManager.enabled = true;
        } else if (e.getAttributes().getType() == 2) {
            if (objects != null) objects.remove(e);
        } else if (e.getAttributes().getType() == 3) {
            if (npcs != null) npcs.remove(e);
        }
    }

    /**
     * Undoes all hiding: every NPC becomes visible and its bubble is un-hidden and visible, so a
     * later setNpcsVisible affects all of them again.
     */
    public final void resetNpcs() {
        if (npcs != null) {
            for (int i = 0; i < npcs.size(); i++) {
                Entity e = (Entity) npcs.get(i);
                if (e.getAttributes().getType() == 3) {
                    Sprite sprite = (Sprite) e;
                    SpeechBubble speechBubble = (SpeechBubble) sprite.getAttachment();
                    sprite.setVisible(true);
                    speechBubble.hidden = false;
                    speechBubble.visible = true;
                }
            }
        }
    }

    /**
     * Tests the sender's position against a strip 100 pixels high at the bottom of the focus
     * animation's bounds and maxX wide. E.g. focus at (500,400), minX -30, minY -80, maxX 60, maxY
     * 90 gives a strip at (470,310) sized 60 by 100. Returns true only on the transition from
     * enabled to disabled, so staying inside fires once.
     */
    public final boolean checkFocusHit(Entity sender) {
        if (focusTarget != null) {
            if (! AiManager.enabled) {
                if (! HitTest.contains(
                    sender.getX(), sender.getY(),
                    focusTarget.getX() - Math.abs(focusTarget.animation.getMinX()),
                    focusTarget.getY() - Math.abs(focusTarget.animation.getMinY()) + focusTarget.animation.getMaxY() - 100,
                    focusTarget.animation.getMaxX(), 100)) {
                    // The sender left the strip while disabled, so the next entry fires again.
                    AiManager.enabled = true;
                }
            } else if (HitTest.contains(
                    sender.getX(), sender.getY(),
                    focusTarget.getX() - Math.abs(focusTarget.animation.getMinX()),
                    focusTarget.getY() - Math.abs(focusTarget.animation.getMinY()) + focusTarget.animation.getMaxY() - 100,
                    focusTarget.animation.getMaxX(), 100)) {
                AiManager.enabled = false;
                return true;
            }
        }
        return false;
    }

    public final Sprite getFocused() {
        return focusTarget;
    }

    /**
     * Set only by adding the type-4, id-200 entity; cleared on its removal or on reset.
     */
    private Sprite focusTarget;
    /**
     * Package-visible and read directly by other classes; both stay null until the first matching
     * entity is added.
     */
    List objects, npcs;

    public int trackX, trackY;
}
