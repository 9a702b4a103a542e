package com.solnonia.battle;

import com.solnonia.KnightGameLogic;
import com.solnonia.ToastQueue;
import com.solnonia.connection.MapScene;
import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.scene.ResourceKey;
import com.cyvolia.kvm.engine.sprite.AnimationPlayer;
import com.cyvolia.kvm.engine.util.Rect2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

import java.util.ArrayList;
import java.util.List;

/**
 * One combatant rendered inside the battle scene — 本方和对方英雄都是这个类的实例。
 * Drives the attack movement legs, draws body, name, hp/rage bars, buff icons,
 * float texts and the two effect layers.
 */
public final class BattleUnit {
    /**
     * Rage particle sprite IDs; looped while rage &gt;= 100.
     */
    static final int[] frameIds = new int[] {
        1148, 1149, 1150, 1151, 1152, 1153, 1154, 1155
    };

    /**
     * Horizontal spacing between columns of the formation grid.
     */
    static int columnSpacing = 0;

    /**
     * Horizontal offset per formation row.
     */
    static int rowSpacing = 0;

    /**
     * Vertical spacing between formation rows.
     */
    static int depthSpacing = 0;
    /**
     * hp is capped at maxHp only in showDamage, and rage is clamped at 0 only in addRage.
     */
    private int hp;
    private int rage;
    private int animId;

    /**
     * 当前 x
     */
    int posX;

    /**
     * 当前 y
     */
    int posY;

    /**
     * 初始 x
     */
    int homeX;

    /**
     * 初始 y
     */
    int homeY;

    /**
     * Formation slot index.
     */
    private byte slot;
    private String name;
    private int maxHp;

    /**
     * Current attack movement phase (see {@link #update()}).
     */
    private byte phase = 0;

    /**
     * Unit status (0=active, 1=fading out, 3=removed).
     */
    private byte status = 0;

    /**
     * True if this unit is placed on the left side.
     */
    protected boolean onLeftSide = false;

    /**
     * Owned sprite resource key.
     */
    private ResourceKey sprite = null;

    /**
     * Animation player of the unit's body.
     */
    protected AnimationPlayer animator = null;

    /**
     * Bounds of animation layer 3.
     */
    protected Rect2 frontBox = new Rect2();

    /**
     * Bounds of animation layer 0.
     */
    protected Rect2 bodyBox = new Rect2();
    /**
     * These lists are created on first use, so null means empty.
     */
    private List backEffects = null;
    private List frontEffects = null;
    private List floatTexts = null;
    private List buffs = null;

    /**
     * Rage particle frame cursor (walks [0..7]).
     */
    int frameIndex = 0;

    /**
     * Death fade alpha, 255 → 0.
     */
    int fadeAlpha = 0;

    /**
     * 1 while the death waits for the animator to return to sequence 0, else -1.
     */
    int pendingState = 0;

    int speed = 50;

    int cooldown = 0;

    /**
     * Set when the strike point or the home point has been reached.
     */
    boolean actionReady = false;

    /**
     * x/y pairs of the attack: [0,1] home, [2,3] return point,
     * [4,5] approach point, [6,7] strike point.
     */
    int[] keyPositions = new int[8];

    /**
     * True when this unit and its target are on the same side.
     */
    boolean sameLine = false;

    /**
     * Offsets every other float text by its own height so the new one does not overlap them.
     *
     * @param keep the new float text, left unchanged.
     */
    private void stackFloatTexts(FloatText keep)
    {
        for(int i = 0; i < floatTexts.size(); i++)
        {
            FloatText other = (FloatText)floatTexts.get(i);
            if(other != keep)
            {
                // Height is set only when a text is drawn, so a text not yet drawn counts as 30.
                if(other.height == 0)
                    other.height = 30;
                // This assigns rather than adds: each older text is offset by one height, however
                // many texts exist.
                other.stackOffset = other.height;
            }
        }

    }

    /**
     * Draws every effect in {@code effects}; finished ones are removed.
     *
     * @param graphics drawing context.
     * @param effects effects layer.
     */
    private void drawEffects(Graphics graphics, List effects)
    {
        if(effects != null)
        {
            for(int i = 0; i < effects.size(); i++)
                if(((Tween)effects.get(i)).finished)
                {
                    // Decrementing i keeps the loop on the element that shifted into the removed
                    // index.
                    effects.remove(i);
                    i--;
                } else
                {
                    Tween effect = (Tween)effects.get(i);
                    boolean leftSide = onLeftSide;
                    effect.animator.draw(graphics, effect.start, effect.end);
                }

        }
    }

    /**
     * Steps every effect forward one frame and flips {@code finished} when the animator ends.
     * Effects whose finished flag is already set are purged from the list.
     *
     * @param effects effects layer.
     */
    private static void updateEffects(List effects)
    {
        if(effects != null)
        {
            for(int i = 0; i < effects.size(); i++)
            {
                Tween effect = (Tween)effects.get(i);
                // An effect flagged finished in one update is removed on the next update, or
                // earlier by drawEffects.
                if(effect.finished)
                {
                    effects.remove(i);
                    i--;
                } else
                {
                    effect.animator.advance();
                    if(effect.animator.finished)
                        effect.finished = true;
                }
            }

        }
    }

    /**
     * Moves the unit toward (targetX, targetY) by 6 on x and 3 on y.
     *
     * @param unit unit to move.
     * @param targetX desired final x.
     * @param targetY desired final y.
     * @return true if the unit was already at the target on both axes (no movement this call).
     */
    private static boolean moveToward(BattleUnit unit, int targetX, int targetY)
    {
        boolean arrivedX;
        boolean arrivedY;
        // Steps are 6 on x and 3 on y per call, each axis on its own, so one axis can arrive
        // before the other.
        if(unit.posX < targetX)
        {
            unit.posX += 6;
            arrivedX = false;
        }
        else if(unit.posX > targetX)
        {
            unit.posX -= 6;
            arrivedX = false;
        }
        else
        {
            arrivedX = true;
        }
        if(unit.posY < targetY)
        {
            unit.posY += 3;
            arrivedY = false;
        }
        else if(unit.posY > targetY)
        {
            unit.posY -= 3;
            arrivedY = false;
        }
        else
        {
            arrivedY = true;
        }
        // True only on a call that moved neither axis, so arrival is reported one tick after the
        // last step.
        if(!arrivedX || !arrivedY)
        {
            arrivedX = false;
            return arrivedX;
        } else
        {
            arrivedX = true;
            return arrivedX;
        }
    }

    /**
     * @return the last free float text, or a newly allocated one if none is free.
     */
    private FloatText getFreeFloatText()
    {
        FloatText found = null;
        if(floatTexts == null)
        {
            floatTexts = new ArrayList();
            found = new FloatText();
            floatTexts.add(found);
        } else
        {
            FloatText candidate;
            // found changes only on entries whose state is 2, through the loop update, so it ends
            // as the last free text.
            for(int i = 0; i < floatTexts.size(); found = candidate)
            {
                candidate = (FloatText)floatTexts.get(i);
                if(!(candidate.state == 2))
                    candidate = found;
                i++;
            }

            // No free text, so the list grows by one. Texts are only reused, never removed from
            // the list.
            if(found == null)
            {
                found = new FloatText();
                floatTexts.add(found);
            }
        }
        return found;
    }

    /**
     * Releases the animator and marks every effect, float text and buff as finished.
     */
    public final void clearEffects()
    {
        if(animator != null)
            animator.release();
        // After this call animator stays null until load runs again.
        animator = null;
        // Effects are only flagged here; the next updateEffects or drawEffects pass removes them.
        for(int i = 0; backEffects != null && i < backEffects.size(); i++)
        {
            ((Tween)backEffects.get(i)).finished = true;
            ((Tween)backEffects.get(i)).stop();
        }

        for(int j = 0; frontEffects != null && j < frontEffects.size(); j++)
        {
            ((Tween)frontEffects.get(j)).finished = true;
            ((Tween)frontEffects.get(j)).stop();
        }

        for(int k = 0; floatTexts != null && k < floatTexts.size(); k++)
        {
            ((FloatText)floatTexts.get(k)).state = 2;
            FloatText text = (FloatText)floatTexts.get(k);
        }

        for(int l = 0; buffs != null && l < buffs.size(); l++)
            ((BuffSlot)buffs.get(l)).expired = true;

    }

    /**
     * Adds a buff: reuses the first expired BuffSlot; creates a new one
     * only if none is available.
     *
     * @param buffId buff id; -1 is ignored.
     */
    public final void addBuff(int buffId)
    {
        // -1 is the empty marker that removeBuff writes, so it is never stored as a live buff.
        if(buffId == -1)
            return;
        if(buffs == null)
            buffs = new ArrayList();
        BuffSlot buffSlot = null;
        // Expired slots are reused first, so the list length stays at the most buffs held at once.
        for(int j = 0; j < buffs.size(); j++)
        {
            if(!((BuffSlot)buffs.get(j)).expired)
                continue;
            buffSlot = (BuffSlot)buffs.get(j);
            break;
        }

        if(buffSlot == null)
        {
            buffSlot = new BuffSlot();
            buffs.add(buffSlot);
        }
        buffSlot.buffId = buffId;
        buffSlot.expired = false;
    }

    /**
     * Adds {@code amount} to hp (capped at maxHp); if hp drops to 0 or below and the unit is not
     * fading yet, calls die(). Then shows the amount as a float text.
     *
     * @param amount signed hp delta; negative = damage, positive = heal.
     * @param critical selects the critical number images.
     */
    public final void showDamage(int amount, boolean critical)
    {
        // There is no lower clamp, so hp can go negative.
        hp += amount;
        if(hp > maxHp)
            hp = maxHp;
        // Status 1 or 3 means the fade already started or ended, so further lethal hits do not restart it.
        if(hp <= 0 && status == 0)
            die();
        FloatText text = getFreeFloatText();
        // The sign is carried by the image set chosen below, so only the magnitude is stored.
        text.value = Math.abs(amount);
        text.critical = critical;
        if(critical)
            text.imageId = amount >= 0 ? 1158 : 1157;
        else
            text.imageId = amount >= 0 ? 1156 : 1113;
        text.offsetY = 0;
        text.kind = 0;
        text.step = 0;
        text.state = 0;
        text.stackOffset = 0;
        stackFloatTexts(text);
    }

    /**
     * Adds a {@link Tween} to one of the effect layers and places it at the unit.
     *
     * @param effect effect to add.
     * @param anchor vertical anchor: 0 = unit top, 1 = half height, other = unit y.
     * @param layer 0 = layer drawn after the unit; other = layer drawn before it.
     */
    public final void addEffect(Tween effect, int anchor, int layer)
    {
        java.util.List effects = null;
        if(layer == 0)
        {
            if(backEffects == null)
                backEffects = new ArrayList();
            effects = backEffects;
        } else
        {
            if(frontEffects == null)
                frontEffects = new ArrayList();
            effects = frontEffects;
        }
        effects.add(effect);
        effect.start = posX;
        // Needs animator, which load creates. Example: posY 400, y1 80 gives 320 for anchor 0 and
        // 360 for anchor 1.
        if(anchor == 0)
            effect.end = posY - animator.getMaxBounds().bottom;
        else
        if(anchor == 1)
            effect.end = posY - animator.getMaxBounds().bottom / 2;
        else
            effect.end = posY;
    }

    /**
     * Starts an attack on {@code target}: computes the key positions and jumps to the approach point.
     *
     * @param target the attacked unit.
     */
    public final void prepareAttack(BattleUnit target)
    {
        // Phase 1 walks from the approach point to the strike point. update sets actionReady when
        // it arrives.
        phase = 1;
        actionReady = false;
        sameLine = false;
        keyPositions[0] = posX;
        keyPositions[1] = posY;
        if(target.onLeftSide != onLeftSide)
        {
            if(target.onLeftSide)
            {
                // Target on the left: strike point right of the target, approach point 12 further
                // right, return point 12 left of home.
                keyPositions[2] = posX - 12;
                keyPositions[6] = target.posX + Math.abs(frontBox.left);
                keyPositions[4] = keyPositions[6] + 12;
            } else
            {
                // Mirror case: strike point left of the target, approach 12 further left, return
                // point 12 right of home.
                keyPositions[2] = posX + 12;
                keyPositions[6] = (target.posX - Math.abs(target.bodyBox.left)) - frontBox.right + Math.abs(frontBox.left);
                keyPositions[4] = keyPositions[6] - 12;
            }
        } else
        {
            if(target.onLeftSide)
            {
                keyPositions[6] = ((target.posX + target.animator.getMinX()) + target.frontBox.right) - (-Math.abs(animator.getMinX()));
                keyPositions[4] = keyPositions[6] + 12;
                keyPositions[2] = posX + 12;
            } else
            {
                keyPositions[2] = posX - 12;
                keyPositions[6] = (target.posX - target.animator.getMinX()) - Math.abs(animator.getMinX());
                keyPositions[4] = keyPositions[6] - 12;
            }
            // Same side: the strike point comes from both animators' min-x extents instead of the
            // box edges.
            sameLine = true;
        }
        // Approach point is 6 from the target's y on the attacker's side, and the return point is
        // 6 from home toward the target. Equal y keeps all on one row.
        if(posY < target.posY)
        {
            keyPositions[5] = target.posY - 6;
            keyPositions[7] = target.posY;
            keyPositions[3] = posY + 6;
        } else
        if(posY > target.posY)
        {
            keyPositions[7] = target.posY;
            keyPositions[5] = target.posY + 6;
            keyPositions[3] = posY - 6;
        } else
        {
            keyPositions[7] = target.posY;
            keyPositions[5] = target.posY;
            keyPositions[3] = posY;
        }
        // The unit jumps straight to the approach point. The remaining 12 on x and 6 on y take two
        // steps, and arrival is reported on the third tick.
        posX = keyPositions[4];
        posY = keyPositions[5];
    }

    /**
     * Reads the unit (sprite key, slot, name, hp, rage, animation id) from {@code reader},
     * computes its position, resets the animator and all effect lists.
     *
     * @param reader source of the unit data.
     * @param leftSide true = this unit is placed on the left side.
     */
    public final void load(DataReader reader, boolean leftSide)
    {
        // -1 means no death is waiting. die relies on it to start the death effect only once.
        status = 0;
        pendingState = -1;
        fadeAlpha = 0;
        onLeftSide = leftSide;
        // Read order must match the stream: byte and long key, byte slot, string name, int maxHp,
        // int hp, short rage, short animId.
        if(sprite != null)
            sprite = new ResourceKey(reader.readByte(), reader.readLong());
        else
            sprite = new ResourceKey(reader.readByte(), reader.readLong());
        slot = reader.readByte();
        name = reader.readString();
        maxHp = reader.readInt();
        hp = reader.readInt();
        rage = reader.readShort();
        animId = reader.readShort();
        // Left side: row = slot/3, column = slot%3. Example slot 4: y =
        // screenHeight-20-depthSpacing, x = 20+columnSpacing+2*rowSpacing.
        if(onLeftSide)
        {
            posY = (GameEngine.getScreenHeight() - 20) + (slot / 3 - 2) * depthSpacing;
            posX = 20 + slot % 3 * columnSpacing + (3 - slot / 3) * rowSpacing;
        } else
        {
            // Right slots are offset by 9. Example slot 10: y = screenHeight-20-2*depthSpacing, x
            // = screenWidth-70-2*columnSpacing. With all spacings 0, every slot on a side lands on
            // one point.
            posY = (GameEngine.getScreenHeight() - 20) - Math.abs((slot - 9) / 3 - 2) * depthSpacing;
            posX = GameEngine.getScreenWidth() - 70 - (3 - slot % 3) * columnSpacing - (3 - slot / 3) * rowSpacing;
        }
        if(animator == null)
            animator = new AnimationPlayer(animId);
        else
            animator.setSprite(animId);
        animator.acquire();
        // The state index is chosen before the bounds below, so the boxes match the displayed
        // state.
        if(((sprite.getType() == 1) && !leftSide))
            animator.setStateIndex(3);
        else
        if(((sprite.getType() == 2) && leftSide))
            animator.setStateIndex(4);
        // Leftovers from a previous load are flagged for removal. Buffs are kept across loads.
        if(backEffects != null)
        {
            for(int i = 0; i < backEffects.size(); i++)
                ((Tween)backEffects.get(i)).finished = true;

        }
        if(frontEffects != null)
        {
            for(int j = 0; j < frontEffects.size(); j++)
                ((Tween)frontEffects.get(j)).finished = true;

        }
        if(floatTexts != null)
        {
            for(int k = 0; k < floatTexts.size(); k++)
                ((FloatText)floatTexts.get(k)).state = 2;

        }
        frontBox.clear();
        bodyBox.clear();
        animator.computeBounds(frontBox, 3, animator.getStateIndex());
        animator.computeBounds(bodyBox, 0, animator.getStateIndex());
        // Home is fixed only here. prepareAttack returns to the position at attack time, not to
        // homeX.
        homeX = posX;
        homeY = posY;
    }

    /**
     * Draws the unit (effects, body or death fade, rage particles, name, hp/rage bars,
     * buff icons, float texts). No-op when {@code status == 3}.
     *
     * @param graphics current frame draw handle.
     * @param tick frame counter; the rage particle advances when it is a multiple of 3.
     */
    public final void draw(Graphics graphics, int tick)
    {
        if(status == 3)
            return;
        drawEffects(graphics, frontEffects);
        if(status == 1)
        {
            // The fade runs in draw at 10 per frame. From 255 it takes 26 frames to reach 0 or
            // below, after which draw and update stop.
            fadeAlpha -= 10;
            if(fadeAlpha <= 0)
            {
                status = 3;
                return;
            }
            graphics.setAlpha(fadeAlpha);
            animator.draw(graphics, posX, posY);
            graphics.setAlpha(255);
        } else
        {
            BitmapSprite image = ResourceFacade.findImage(1079);
            if(image != null)
                graphics.drawBitmapAnchored(image.getBitmap(), posX, posY, 3);
            if(rage >= 100)
            {
                BitmapSprite particle = ResourceStore.loadImage(frameIds[frameIndex]);
                if(particle != null)
                {
                    graphics.drawBitmapAnchored(particle.getBitmap(), posX, posY, 3);
                    // The frame advances every third tick, so the 8-frame loop repeats every 24
                    // ticks.
                    if(tick % 3 == 0)
                    {
                        frameIndex++;
                        if(frameIndex >= frameIds.length)
                            frameIndex = 0;
                    }
                }
            }
            if(animator != null)
                animator.draw(graphics, posX + BattleScene.offsetX, posY + BattleScene.offsetY);
            KnightGameLogic.drawOutlinedString(graphics, name, posX, (posY - bodyBox.bottom) - graphics.getFont().getLineHeight(), 3, 0, 0xffffff);
            BitmapSprite barFrame = ResourceFacade.findImage(1069);
            BitmapSprite hpBar = ResourceFacade.findImage(1068);
            BitmapSprite rageBar = ResourceFacade.findImage(930);
            int barX = posX - barFrame.getImageWidth() / 2;
            int barY = ((posY - bodyBox.bottom) - barFrame.getImageHeight()) - graphics.getFont().getLineHeight();
            barY -= 10;
            barFrame.draw(graphics, barX, barY, 0);
            // Width scales with hp/maxHp. Example: image 60 wide, hp 30, maxHp 120 gives 15.
            graphics.pushClip(barX + 1, barY + 1, (int)((float)hpBar.getImageWidth() * hp / maxHp), hpBar.getImageHeight());
            graphics.drawBitmap(hpBar.getBitmap(), barX + 1, barY + 1);
            graphics.popClip();
            // Example: image 50 wide, rage 40 gives 20.
            float rageWidth = (float)rageBar.getImageWidth() * rage / 100F;
            graphics.pushClip(barX + 1, (barY + hpBar.getImageHeight()) + 2, (int)rageWidth, rageBar.getImageHeight());
            graphics.drawBitmap(rageBar.getBitmap(), barX + 1, (barY + hpBar.getImageHeight()) + 2);
            graphics.popClip();
            // Buff icons show only while idle (phase 0). They stack 23 apart downward, left of
            // left-side units and right of others.
            if(phase == 0 && buffs != null)
            {
                int iconY = posY - bodyBox.bottom;
                int offsetX = onLeftSide ? -50 : 27;
                for(int n = 0; n < buffs.size(); n++)
                {
                    BuffSlot buffSlot = (BuffSlot)buffs.get(n);
                    if(buffSlot.expired)
                        continue;
                    int iconX = posX + offsetX;
                    int unitX = posX;
                    if(buffSlot.buffId != -1)
                    {
                        BitmapSprite icons = ResourceStore.loadImage(1171);
                        if(icons != null)
                            try
                            {
                                icons.drawFrame(graphics, iconX, iconY, buffSlot.buffId - 1, 0);
                            }
                            catch(Exception exception)
                            {
                                exception.printStackTrace();
                            }
                    }
                    iconY += 23;
                }

            }
        }
        if(floatTexts != null)
        {
            for(int l = 0; l < floatTexts.size(); l++)
            {
                FloatText text = (FloatText)floatTexts.get(l);
                int textX = posX;
                int textY = posY - bodyBox.bottom;
                if(text.state == 2)
                    continue;
                if(text.kind == 0)
                {
                    if(!text.critical)
                    {
                        BitmapSprite digits = ResourceStore.loadImage(text.imageId);
                        // Height is recorded for stackFloatTexts. The text rises as offsetY and
                        // stackOffset grow.
                        digits.drawNumber(graphics, textX, (textY - text.offsetY) - text.stackOffset - digits.getImageHeight(), text.value, 3, 0);
                        text.height = digits.getImageHeight();
                    } else
                    {
                        BitmapSprite digits = ResourceStore.loadImage(text.imageId);
                        int numberEnd = digits.drawNumber(graphics, textX, (textY - text.offsetY) - text.stackOffset - digits.getImageHeight(), text.value, 3, 0);
                        text.height = digits.getImageHeight();
                        BitmapSprite mark = ResourceStore.loadImage(1179);
                        // The mark is right-aligned to the end x returned by drawNumber.
                        mark.draw(graphics, numberEnd - mark.getImageWidth(), (textY - text.offsetY) - text.stackOffset - mark.getImageHeight(), 0);
                    }
                } else
                {
                    BitmapSprite icon = ResourceStore.loadImage(text.imageId);
                    icon.draw(graphics, textX - icon.getImageWidth() / 2, (textY - text.offsetY) - text.stackOffset - icon.getImageHeight(), 0);
                    text.height = icon.getImageHeight();
                }
            }

        }
        drawEffects(graphics, backEffects);
    }

    /**
     * Shows the text above the unit unless the chat manager suppresses it.
     *
     * @param text text to show.
     */
    public final void showSpeech(String text)
    {
        if(MapScene.chatManager.isVisible())
            return;
        ToastQueue.showCenteredAt(text, posX, (posY - bodyBox.bottom) - 60);
    }

    /**
     * Starts dying: fades out at once when the animator is on sequence 0, otherwise
     * sets {@code pendingState=1} so that {@link #update()} retries later.
     */
    public final void die()
    {
        // The death effect starts only on the first call (pendingState -1), not on the retry from
        // update.
        if(FlyingEffects.progressStep > 0 && sprite.getType() == 3 && pendingState == -1)
            MapScene.inputPanel.rules.spawnParticle(posX, posY);
        // On any sequence but 0 the fade waits. update calls die again once the animator is back
        // on sequence 0.
        if(animator.getSequenceIndex() != 0)
            pendingState = 1;
        else
        {
            status = 1;
            fadeAlpha = 255;
        }
    }

    /**
     * Frees the first buff slot holding {@code buffId}.
     *
     * @param buffId buff id to remove.
     */
    public final void removeBuff(int buffId)
    {
        if(buffs != null)
        {
            for(int j = 0; j < buffs.size(); j++)
            {
                BuffSlot buffSlot = (BuffSlot)buffs.get(j);
                // Only the first match is freed, so a buff added twice needs two calls.
                if(buffSlot.buffId == buffId)
                {
                    buffSlot.expired = true;
                    buffSlot.buffId = -1;
                    return;
                }
            }

        }
    }

    /**
     * @return this unit's formation slot index.
     */
    public final int getSlot()
    {
        return slot;
    }

    /**
     * Looks up an effect attached to this unit by id.
     *
     * @param id id matched against the {@code length} field of each {@link Tween}.
     * @return the matching {@code Tween}, or null if not found.
     */
    public final Tween findEffect(int id)
    {
        // A list that addEffect never created holds no effects.
        for(int j = 0; backEffects != null && j < backEffects.size(); j++)
        {
            Tween effect = (Tween)backEffects.get(j);
            if(effect.length == id)
                return effect;
        }

        for(int k = 0; frontEffects != null && k < frontEffects.size(); k++)
        {
            Tween effect = (Tween)frontEffects.get(k);
            if(effect.length == id)
                return effect;
        }

        return null;
    }

    /**
     * Moves this unit back by one row offset in x.
     */
    final void retreat()
    {
        posX -= rowSpacing;
    }

    /**
     * Sets the animator's sequence.
     *
     * @param stateId sequence index.
     */
    public final void playAnimation(int stateId)
    {
        animator.setSequence(stateId);
    }

    /**
     * Moves this unit forward by one row offset in x.
     */
    final void advance()
    {
        posX += rowSpacing;
    }

    /**
     * Adjusts rage, clamps it at 0 from below, and resets the rage
     * particle frame cursor when rage drops below 100.
     *
     * @param delta signed rage delta.
     */
    public final void addRage(int delta)
    {
        rage += delta;
        if(rage < 0)
            rage = 0;
        // Resetting restarts the particle loop from its first frame when rage reaches 100 again.
        if(rage < 100)
            frameIndex = 0;
    }

    /**
     * Main tick — drives the attack phases and all effect-layer updates.
     *
     * <p>Phases: 0=idle animation, 1=moving to the strike point (sets actionReady on arrival),
     * 2=playing the attack animation, 3=moving back to the approach point, then jumping to the
     * return point, 4=moving home (sets actionReady on arrival).</p>
     */
    public final void update()
    {
        if(status == 3)
            return;
        if(status == 0)
        {
            switch(phase)
            {
            case 0:
                if(animator != null)
                {
                    animator.advance();
                    if(animator.finished)
                        animator.setSequence(0);
                }
                break;

            case 1:
                if(moveToward(this, keyPositions[6], keyPositions[7]))
                {
                    phase = 2;
                    actionReady = true;
                }
                break;

            // Phase 2 never exits here. beginExit moves the unit on to phase 3.
            case 2:
                animator.advance();
                if(animator.finished)
                    animator.setSequence(0);
                break;

            // Walks back to the approach point, jumps to the return point near home, then phase 4
            // walks the last leg.
            case 3:
                if(moveToward(this, keyPositions[4], keyPositions[5]))
                {
                    phase = 4;
                    posX = keyPositions[2];
                    posY = keyPositions[3];
                }
                break;

            case 4:
                if(moveToward(this, keyPositions[0], keyPositions[1]))
                {
                    phase = 0;
                    actionReady = true;
                }
                break;
            }
            // Retries a death that die deferred. Once it succeeds, status leaves 0 and this block
            // stops running.
            if(pendingState != -1 && animator.getSequenceIndex() == 0)
                die();
        }
        // Effects and float texts keep animating while the unit fades (status 1).
        updateEffects(frontEffects);
        updateEffects(backEffects);
        if(floatTexts != null)
        {
            for(int i = 0; i < floatTexts.size(); i++)
            {
                FloatText text = (FloatText)floatTexts.get(i);
                if(text.state == 2)
                    continue;
                // State 0 holds the text still for 15 ticks. State 1 raises it by step per tick
                // until offsetY passes 60, then state 2 frees it.
                if(text.state != 0)
                {
                    text.offsetY += text.step;
                    if(text.offsetY > 60)
                        text.state = 2;
                    continue;
                }
                text.step++;
                if(text.step >= 15)
                {
                    text.state = 1;
                    // Example: getStep() of 2 gives step 5, so the text passes 60 after 13 rising
                    // ticks.
                    text.step = com.cyvolia.kvm.platform.GameEngine.getLoadCount() + 3;
                }
            }

        }
    }

    /**
     * Shows an icon float text; ignored when {@code imageId <= 0} or {@code imageId == 1179}.
     *
     * @param imageId icon image id.
     */
    public final void addBurst(int imageId)
    {
        // 1179 is the image that draw uses as the critical mark.
        if(imageId <= 0 || imageId == 1179)
            return;
        FloatText text = getFreeFloatText();
        text.imageId = imageId;
        text.offsetY = 0;
        text.kind = 1;
        text.step = 0;
        text.state = 0;
        text.stackOffset = 0;
        stackFloatTexts(text);
    }

    /**
     * @return true once the current movement leg of the attack has reached its point.
     */
    public final boolean isActionReady()
    {
        return actionReady;
    }

    /**
     * Begins the return leg of the attack (phase 3).
     */
    public final void beginExit()
    {
        phase = 3;
        // Cleared so callers wait until phase 4 reaches home.
        actionReady = false;
    }
}
