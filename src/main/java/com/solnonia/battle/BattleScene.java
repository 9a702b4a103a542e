/*
 * Plays a server-driven battle as a widget drawn over the map. The request methods (enterBattle,
 * viewReplay, returnToCity) set the shared static state to loading. loadBattle then reads the
 * battlefield, fighters and effect image ids from a packet. startScript hands over the command
 * stream, and update reads one command per frame whenever no unit, tween or wait counter is
 * pending. When the stream ends, onScriptEnd gives the following packet to the playback controller
 * and picks the action, skill or playing state, or waits in the done state until setNextScript
 * delivers it. onDeactivate closes both streams and, when returning is set, frees the loaded
 * images.
 */
package com.solnonia.battle;

import com.solnonia.LoadingTransition;
import com.solnonia.MessageDialog;
import com.solnonia.ai.AiManager;
import com.solnonia.ai.SpeechBubble;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.login.PacketRouter;
import com.solnonia.mount.MessageDispatcher;
import com.solnonia.mount.SessionPacketHandler;
import com.solnonia.session.GameManager;
import com.solnonia.ui.TextPanel;
import com.solnonia.ui.WidgetManager;
import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.scene.Entity;
import com.cyvolia.kvm.engine.scene.Sprite;
import com.cyvolia.kvm.engine.scene.TileLayer;
import com.cyvolia.kvm.engine.sprite.AnimationPlayer;
import com.cyvolia.kvm.engine.util.LinkedIntMap;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;
import java.util.List;

public final class BattleScene extends Widget
{
    /**
     * These are the values of the shared state, but update, paint and dispatchTouch switch on the
     * raw numbers, so changing a constant means changing those literals too.
     */
    private static final int STATE_LOADING = -2;
    private static final int STATE_PREPARE = -1;
    private static final int STATE_ANIMATING = 0;
    private static final int STATE_SKILL = 2;
    private static final int STATE_ACTION = 1;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_DONE = 4;
    /**
     * The state is static, so it is shared by every instance and read directly by BattleListener.
     */
    static int state = STATE_ANIMATING;
    /**
     * This is the screen-shake displacement that paint subtracts from the battlefield origin; it
     * is zero whenever no shake is running.
     */
    public static int offsetX = 0;
    public static int offsetY = 0;
    /**
     * Shake counters set by command 20: moveSteps counts the frames left (0 means no shake, 1
     * means the frame that resets the offsets), moveStep is the swing in pixels, and moveMode
     * picks the direction.
     */
    private static int moveSteps;
    private static int moveStep;
    private static int moveMode;
    /**
     * BattleUnit objects are reused across battles by their load position and are only ever added
     * here, so the pool grows to the largest fight seen.
     */
    private List unitPool = null;
    /**
     * These are the current fighters; after loadBattle they are sorted by slot, and this order is
     * the update and draw order.
     */
    private List units = null;
    /**
     * Script commands name fighters by their slot byte, and this maps each slot to its unit.
     */
    private LinkedIntMap unitsById = null;
    private DataReader script = null;
    /**
     * The next packet is held here until the current script ends, then loaded into the playback
     * controller by onScriptEnd.
     */
    private DataReader nextScript = null;
    private TileLayer battleView = null;
    private int battleId = 0;
    private ChestDialog playbackController = null;
    /**
     * While above zero, each animating frame decrements it instead of reading a command.
     */
    private int waitFrames = 0;
    /**
     * activeUnit is drawn last; movingUnit blocks the script until its action is ready; focusUnit
     * blocks it until its animator leaves sequence focusUnitId.
     */
    BattleUnit activeUnit = null;
    BattleUnit movingUnit = null;
    BattleUnit focusUnit = null;
    int focusUnitId = 0;
    /**
     * Tweens queued by command 25; the script waits until each one's animator has finished.
     */
    List effects = null;
    /**
     * Image ids loaded by loadBattle, kept so onDeactivate can release them when returning.
     */
    private List effectImageIds = new ArrayList();
    FlyingEffects rules = null;
    TextPanel exitButton = null;
    /**
     * Set once stepDuration has passed and the skip button has been added; cleared in
     * onDeactivate.
     */
    boolean finished = false;
    public int stepDuration = 0;
    /**
     * Decides what onDeactivate does: true frees images and disposes the playback controller,
     * false only hides the controller.
     */
    boolean returning = false;
    /**
     * Kind 5 centres the battlefield on screen in paint; returnToCity sets -1, and leaveBattle
     * treats any non-zero kind as returning.
     */
    byte battleKind = 0;
    /**
     * Running value for command 7, which stores the read value minus this one; command 9 resets it
     * to 0.
     */
    int lastValue = 0;
    long startTime = 0L;

    public BattleScene()
    {
        this.unitPool = new ArrayList(18);
        this.units = new ArrayList();
        this.unitsById = new LinkedIntMap(18);
        this.playbackController = new ChestDialog(this);
        this.rules = new FlyingEffects();
        this.battleView = new TileLayer();
        this.active = false;
        this.largerThanScreen = true;

        // These spacings are statics shared by all BattleUnits and are reset to their base values
        // by every construction.
        BattleUnit.columnSpacing = 100;
        BattleUnit.rowSpacing = 50;
        BattleUnit.depthSpacing = 100;

        // Integer scaling from a 480 px base: on a 720 px screen, 480 / 100 = 4 and 720 / 4 = 180.
        // The width check below does the same from 800 px, so 1280 px gives 1280 / 8 = 160.
        if (GameEngine.getScreenHeight() > 480)
            BattleUnit.depthSpacing = GameEngine.getScreenHeight() / (480 / BattleUnit.depthSpacing);

        if (GameEngine.getScreenWidth() > 800)
            BattleUnit.columnSpacing = GameEngine.getScreenWidth() / (800 / BattleUnit.columnSpacing);

        this.exitButton = new TextPanel("速战速决");
        this.exitButton.setBackgroundImages(962, 963);
        // The button is widened by 20 px before it is positioned, so the placement uses the new
        // width and leaves a 20 px margin from the right and bottom edges.
        this.exitButton.setSize(this.exitButton.getWidth() + 20, this.exitButton.getHeight());
        this.exitButton.setPosition(GameEngine.getScreenWidth() - this.exitButton.getWidth() - 20, GameEngine.getScreenHeight() - this.exitButton.getHeight() - 20);
        this.exitButton.setListener(new BattleListener(this));
    }

    private void updateUnits()
    {
        for (int i = 0; i < this.units.size(); i++)
            ((BattleUnit)this.units.get(i)).update();
    }

    private void drawUnits(Graphics g, int deltaTime)
    {
        // The acting unit is matched by slot, so it is skipped in the loop and drawn exactly once.
        if (this.activeUnit != null)
        {
            for (int i = 0; i < this.units.size(); i++)
            {
                BattleUnit unit = (BattleUnit)this.units.get(i);

                if (this.activeUnit.getSlot() != unit.getSlot())
                    unit.draw(g, deltaTime);
            }

            // The acting unit is drawn last so it stays on top
            this.activeUnit.draw(g, deltaTime);
        }
        else
        {
            for (int i = 0; i < this.units.size(); i++)
            {
                BattleUnit unit = (BattleUnit)this.units.get(i);
                unit.draw(g, deltaTime);
            }
        }
    }

    private BattleUnit getUnit(int id)
    {
        return (BattleUnit)this.unitsById.get(id);
    }

    private boolean tryEnterSkill()
    {
        // Skill state needs progress past step 0 and simple playback mode; returns whether it
        // switched.
        if ((FlyingEffects.progressStep > 0) && (this.playbackController.isSimpleMode()))
        {
            state = STATE_SKILL;
            FlyingEffects.init();
            return true;
        }

        return false;
    }

    private boolean tryPlayAction()
    {
        try
        {
            // Short-circuit order matters: pauseById runs only after the count and mode checks
            // pass. Entering the action state enables touch on both the scene and the map.
            if ((this.playbackController.count > 0) && (this.playbackController.isSimpleMode()) && (com.solnonia.mount.BuffManager.getInstance().pauseById((byte) 2)))
            {
                state = STATE_ACTION;
                this.touchable = true;
                MapScene.instance.setEnabled(true);
                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    private void endRound()
    {
        // The round ends in the playing state with progress advanced; if skipping was already
        // offered, the skip button is removed as well.
        state = STATE_PLAYING;
        FlyingEffects.advanceProgress();

        if (this.finished)
            pressExit(this.exitButton);
    }

    /**
     * Takes the skip button off the scene once the fight is being skipped.
     */
    final void pressExit(TextPanel button)
    {
        // The membership check makes repeated calls harmless, since both the listener and endRound
        // can call this for the same battle.
        if (indexOf(button) >= 0)
            removeChild(button);
    }

    /**
     * After a retry has been paid for, waits for the battle the server sends next.
     */
    public final void restart()
    {
        state = STATE_LOADING;
        LoadingTransition.INSTANCE.showMessage("正在进入战斗，请稍后...");
    }

    public final void returnToCity(byte config)
    {
        AiManager.enabled = false;
        // Loading state with kind -1, and returning set so onDeactivate frees the battle assets.
        state = -2;
        this.battleKind = -1;
        this.returning = true;
        LoadingTransition.INSTANCE.showMessage("正在回城...");
        setVisible(false);
        MapScene.uiManager.setMode(config);

        int mapId = MapScene.getSavedMapId();

        // Saved map ids of 6000 or more are replaced by 2001 before the request is sent.
        if (mapId >= 6000)
            mapId = 2001;

        PacketHandler.sendUseItem(mapId);
    }

    public final void enterBattle(byte battleType, long id)
    {
        state = -2;
        this.battleKind = battleType;

        // Kinds 0 and 1 send request 1901 with the id narrowed to int and kept as battleId, which
        // leaveBattle uses to find the map sprite. Kinds 5 and above send 1909 with the full long
        // id and leave battleId alone. Kinds 2 to 4 only dismiss the loading screen and send
        // nothing.
        if (battleType <= 1)
        {
            LoadingTransition.INSTANCE.showMessage("正在进入战斗，请稍后...");
            this.battleId = (int)id;
            OutgoingMessage msg = PacketRouter.createPacket(1901);
            msg.writeInt(this.battleId);
            ConnectionManager.INSTANCE.sendToGame(msg);
        }
        else if (battleType >= 5)
        {
            LoadingTransition.INSTANCE.showMessage("正在进入竞技场，请稍后...");
            OutgoingMessage msg = PacketHandler.createPacket(1909);
            msg.writeLong(id);
            ConnectionManager.INSTANCE.sendToGame(msg);
        }
        else
        {
            LoadingTransition.INSTANCE.dismiss();
        }
    }

    public final void setStepDuration(Packet reader)
    {
        // The byte counts seconds and is turned into the milliseconds the skip-button timer uses:
        // 3 gives 3000, and 0 or a negative value gives 1000.
        byte duration = reader.readByte();

        if (duration <= 0)
            this.stepDuration = 1000;
        else
            this.stepDuration = (duration * 1000);

        setVisible(true);
        LoadingTransition.INSTANCE.dismiss();
        GameManager.dataCache.showLoading("载入战斗效果资源");
    }

    @Override
    public final void paint(Graphics g, int x, int y, int deltaTime)
    {
        int originX;
        int originY;

        // Kind 5 centres the battlefield on screen: an 800 px screen with a 600 px view gives
        // origin 100 minus offsetX. Other kinds follow the map camera, so the fight stays aligned
        // with the map below.
        if ((this.battleKind == 5) || (this.battleKind == 5))
        {
            originX = (GameEngine.getScreenWidth() - this.battleView.getWidth()) / 2 - offsetX;
            originY = (GameEngine.getScreenHeight() - this.battleView.getHeight()) / 2 - offsetY;
            this.battleView.drawTiles(g, originX, originY);
        }
        else
        {
            originX = MapScene.mapLayer.getOriginX() - MapScene.mapLayer.getCameraX() - offsetX;
            originY = MapScene.mapLayer.getOriginY() - MapScene.mapLayer.getCameraY() - offsetY;
            this.battleView.drawTiles(g, originX, originY);
        }

        // States -2 and 1 match no case, so only the battlefield is drawn. In the states matched
        // by the first case, the map UI is updated and drawn on top of the units.
        switch (state)
        {
            case 0:
            case 2:
            case -1:
                drawUnits(g, deltaTime);

                // Flying effects are rendered only when loadBattle read a progress step other than
                // -1.
                if (FlyingEffects.progressStep != -1)
                    this.rules.render(g);

                WidgetManager uiManager = MapScene.uiManager;
                uiManager.update(deltaTime);
                uiManager.draw(g, deltaTime);
                break;
            case 3:
                drawUnits(g, deltaTime);
                this.playbackController.draw(g);
                break;
            case 4:
                drawUnits(g, deltaTime);
        }
    }

    public final void viewReplay(boolean isClimb, long id)
    {
        // Kind 5 makes paint centre the battlefield as it does for arena fights.
        state = -2;
        this.battleKind = 5;
        GameManager.dataCache.showLoading("正在查看竞技场录像，请稍后...");
        MessageDispatcher.sendTimedRequest(isClimb, id);
    }

    @Override
    public final boolean dispatchTouch(TouchEvent evt)
    {
        boolean handled = true;

        // With no script yet, or while loading, every touch is swallowed so nothing underneath
        // reacts.
        if ((this.script == null) || (state == -2))
            return handled;

        // While the script plays, the skip button and then the map UI get the touch first;
        // anything they leave falls through to return false.
        if (state == 0)
        {
            if (this.exitButton.dispatchTouch(evt))
                return handled;

            if (MapScene.uiManager.handleTouch(evt))
                return handled;
        }

        if (state == 3)
            this.playbackController.onTouch(evt);
        else
            handled = false;

        return handled;
    }

    @Override
    public final void onActivate()
    {
        // Image loads pair with the releases in onDeactivate; an id added here also needs a
        // release there, or it stays loaded.
        state = STATE_PREPARE;
        this.rules.recycleParticles();
        ResourceStore.loadImage(938);
        ResourceStore.loadImage(940);
        ResourceStore.loadImage(936);
        ResourceStore.loadImage(931);
        ResourceStore.loadImage(932);
        ResourceStore.loadImage(1069);
        ResourceStore.loadImage(1068);
        ResourceStore.loadImage(930);
        ResourceStore.loadImage(1171);
        ResourceStore.loadImage(1172);
        ResourceStore.loadImage(1173);
        ResourceStore.loadImage(1174);
        ResourceStore.loadImage(1175);
        ResourceStore.loadImage(1176);
        ResourceStore.loadImage(1177);
        ResourceStore.loadImage(1178);
        ResourceStore.loadImage(1179);
        ResourceStore.loadImage(1180);
        ResourceStore.loadImage(1181);
        ResourceStore.loadImage(1182);
        ResourceStore.loadImage(1181);
        ResourceStore.loadImage(1157);
        ResourceStore.loadImage(1158);
        ResourceStore.loadImage(1156);
        ResourceStore.loadImage(1113);

        for (int i = 0; i < BattleUnit.frameIds.length; i++)
            ResourceStore.loadImage(BattleUnit.frameIds[i]);

        // Below 30 fps the engine game state is set to 1; onDeactivate sets it back to 0.
        if (com.cyvolia.kvm.platform.GameEngine.frameStats.getFps() < 30)
            com.cyvolia.kvm.platform.GameEngine.setGameState(1);
    }

    @Override
    public final void update(int milliseconds)
    {
        boolean isBusy = false;
        short actionId = 0;
        BattleUnit unit = null;
        Tween effect = null;

        // Only the animating state reads the script. States -1 and 3 just update units, state 2
        // waits for all flying effects before ending the round, and states -2, 1 and 4 do nothing.
        switch (state)
        {
            case -1:
                updateUnits();
                break;
            case 2:
                updateUnits();
                if (this.rules.allFinished())
                    endRound();
                break;
            case 3:
                updateUnits();
                break;
            case 0:
                updateUnits();

                // Screen shake
                if (moveSteps != 0)
                {
                    if (moveSteps == 1)
                    {
                        moveSteps = 0;
                        offsetX = 0;
                        offsetY = 0;
                    }
                    else
                    {
                        switch (moveMode)
                        {
                        case 0:
                            if ((offsetX == 0) && (offsetY == 0))
                                offsetY -= moveStep / 2;
                            else if (moveSteps % 2 == 0)
                                offsetY += moveStep;
                            else
                                offsetY -= moveStep;
                            break;
                        case 1:
                            if ((offsetX == 0) && (offsetY == 0))
                                offsetX -= moveStep / 2;
                            else if (moveSteps % 2 == 0)
                                offsetX += moveStep;
                            else
                                offsetX -= moveStep;
                            break;
                        case 2:
                            if ((offsetX == 0) && (offsetY == 0))
                            {
                                offsetX -= moveStep / 2;
                                offsetY -= moveStep / 2;
                            }
                            else if (moveSteps % 2 == 0)
                            {
                                offsetX += moveStep;
                                offsetY += moveStep;
                            }
                            else
                            {
                                offsetX -= moveStep;
                                offsetY -= moveStep;
                            }
                            break;
                        case 3:
                            if ((offsetX == 0) && (offsetY == 0))
                            {
                                offsetX += moveStep / 2;
                                offsetY -= moveStep / 2;
                            }
                            else if (moveSteps % 2 == 0)
                            {
                                offsetX -= moveStep;
                                offsetY += moveStep;
                            }
                            else
                            {
                                offsetX += moveStep;
                                offsetY -= moveStep;
                            }
                            break;
                        case 4:
                            if ((offsetX == 0) && (offsetY == 0))
                                offsetY += moveStep / 2;
                            else if (moveSteps % 2 == 0)
                                offsetY -= moveStep;
                            else
                                offsetY += moveStep;
                        }
                        moveSteps -= 1;
                    }
                }
                if (this.movingUnit != null)
                {
                    // A cleared unit still marks this frame busy, so the next command waits at
                    // least one more frame.
                    if (this.movingUnit.isActionReady())
                        this.movingUnit = null;
                    isBusy = true;
                }

                if (this.focusUnit != null)
                {
                    if (this.focusUnit.animator.getSequenceIndex() != this.focusUnitId)
                        this.focusUnit = null;
                    isBusy = true;
                }

                if (this.waitFrames > 0)
                {
                    this.waitFrames -= 1;
                    isBusy = true;
                }

                if (this.effects != null)
                {
                    for (int i = 0; i < this.effects.size(); i++)
                    {
                        Tween tween = (Tween)this.effects.get(i);

                        // Stepping i back after a removal keeps the element that shifted into this
                        // index from being skipped.
                        if (tween.animator.finished)
                        {
                            this.effects.remove(i);
                            i--;
                        }
                    }

                    if (!this.effects.isEmpty())
                        isBusy = true;
                }

                // Execute the next script command once nothing is pending
                if ((!isBusy) && (this.script != null))
                    switch (this.script.readByte())
                    {
                    case -1:
                        onScriptEnd();
                        break;
                    case 4:
                        effect = new Tween();
                        actionId = this.script.readShort();
                        effect.length = -1;

                        // A non-positive id falls back to animation 15146.
                        if (actionId <= 0)
                            actionId = 15146;

                        if (effect.animator == null)
                            effect.animator = new AnimationPlayer(actionId);
                        else
                            effect.animator.setSprite(actionId);

                        unit = getUnit(this.script.readByte());
                        byte side = this.script.readByte();
                        // The animation is stopped when side 2 targets a left-side unit or side 1
                        // targets a right-side unit.
                        if (((unit.onLeftSide) && (side == 2)) || ((!unit.onLeftSide) && (side == 1)))
                            effect.animator.markStopped();
                        // Java evaluates arguments left to right, so the first byte read is the
                        // first argument.
                        unit.addEffect(effect, this.script.readByte(), this.script.readByte());
                        break;
                    case 5:
                        actionId = this.script.readShort();

                        for (int i = 0; i < this.units.size(); i++)
                        {
                            BattleUnit u = (BattleUnit)this.units.get(i);
                            Tween t = u.findEffect(actionId);

                            if (t == null)
                                continue;
                            // Only the first unit holding a tween with this id has it marked
                            // finished.
                            t.finished = true;
                            break;
                        }
                        break;
                    case 12:
                        unit = getUnit(this.script.readByte());
                        unit.addRage(this.script.readInt());
                        break;
                    case 9:
                        this.lastValue = 0;
                        this.waitFrames += this.script.readShort();
                        break;
                    case 6:
                        this.waitFrames += this.script.readShort();
                        break;
                    case 7:
                        // Each read is stored minus the previous stored value: starting from 0,
                        // reads of 30 and then 50 give 30 and then 20.
                        this.lastValue = (this.script.readShort() - this.lastValue);
                        unit = getUnit(this.script.readByte());
                        // The unit's animator time for its current sequence and state at that
                        // value is added to the wait.
                        this.waitFrames += unit.animator.getElapsedTime(unit.animator.getSequenceIndex(), unit.animator.getStateIndex(), this.lastValue);
                        break;
                    case 11:
                        unit = getUnit(this.script.readByte());
                        int dmg = this.script.readInt();
                        unit.showDamage(dmg, this.script.readBoolean());
                        break;
                    case 13:
                        unit = getUnit(this.script.readByte());
                        unit.die();
                        break;
                    case 0:
                        int idx1 = this.script.readByte();
                        int idx2 = this.script.readByte();
                        unit = getUnit(idx1);
                        // Attacker slot first, then target slot. The attacker becomes both the
                        // moving unit that blocks the script and the active unit drawn on top.
                        unit.prepareAttack(getUnit(idx2));
                        this.movingUnit = unit;
                        this.activeUnit = this.movingUnit;
                        break;
                    case 17:
                        this.focusUnit = getUnit(this.script.readByte());
                        // The script then waits until this unit's animator sequence index differs
                        // from the byte read.
                        this.focusUnitId = this.script.readByte();
                        break;
                    case 10:
                        unit = getUnit(this.script.readByte());
                        unit.beginExit();
                        this.movingUnit = unit;
                        // The script waits for the exit to finish, and no unit is drawn on top in
                        // the meantime.
                        this.activeUnit = null;
                        break;
                    case 2:
                        unit = getUnit(this.script.readByte());
                        unit.playAnimation(this.script.readByte());
                        break;
                    case 25:
                        if (this.effects == null)
                            this.effects = new ArrayList();

                        actionId = this.script.readShort();

                        // The first tween with this id on any unit is queued, and the script waits
                        // until its animator finishes.
                        for (int i = 0; i < this.units.size(); i++)
                        {
                            BattleUnit u = (BattleUnit)this.units.get(i);
                            Tween t = u.findEffect(actionId);

                            if (t != null)
                            {
                                effect = t;
                                break;
                            }
                        }

                        this.effects.add(effect);
                        break;
                    case 3:
                        unit = getUnit(this.script.readByte());
                        unit.showSpeech(this.script.readString());
                        // Speech always adds a fixed 20-frame pause.
                        this.waitFrames += 20;
                        break;
                    case 28:
                        // The short is scaled by 4 frames, so 5 waits 20 frames.
                        this.waitFrames += this.script.readShort() * 4;
                        break;
                    case 20:
                        byte scriptMode = this.script.readByte();
                        // Both operands are offset by 2. A raw shake byte of 0 gives b = 2 and
                        // moveSteps 3 (an even b adds 1, an odd b adds 2, so the count is always
                        // odd). A raw swing byte of 0 gives moveStep 4.
                        int b = (this.script.readByte() + 2);
                        int c = (this.script.readByte() + 2);
                        moveMode = scriptMode;
                        moveSteps = (b % 2 == 0 ? 1 : 2) + b;
                        moveStep = c * 2;
                        offsetX = 0;
                        offsetY = 0;
                        break;
                    case 14:
                        unit = getUnit(this.script.readByte());
                        // The buff id comes first, then the burst id.
                        unit.addBuff(this.script.readShort());
                        unit.addBurst(this.script.readShort());
                        break;
                    case 15:
                        unit = getUnit(this.script.readByte());
                        unit.removeBuff(this.script.readShort());
                        break;
                    case 18:
                        unit = getUnit(this.script.readByte());
                        unit.addBurst(this.script.readShort());
                        break;
                    }
                // Offer the skip button once the step duration has passed
                if (state == 0)
                {
                    // Compared with the frame time taken in startScript: with stepDuration 3000,
                    // the button appears on the first frame more than 3 s in.
                    if ((!this.finished) && (com.cyvolia.kvm.platform.GameEngine.frameStats.getLastTime() - this.startTime > this.stepDuration))
                    {
                        this.finished = true;
                        addChild(this.exitButton);
                    }
                }
                break;
            }
    }

    public final void forwardInput(Packet reader)
    {
        this.playbackController.loadState(reader);
    }

    public final void startScript(Packet reader)
    {
        // The state switches to animating, so the next update starts reading this stream;
        // startTime restarts the skip timer.
        this.script = reader;
        GameManager.dataCache.setVisible(false);
        state = STATE_ANIMATING;
        startTime = com.cyvolia.kvm.platform.GameEngine.frameStats.getLastTime();
    }

    public final void setNextScript(Packet reader)
    {
        // If the current script already ended and is waiting in the done state, playback continues
        // at once; otherwise onScriptEnd picks this packet up when the stream reaches -1.
        this.nextScript = reader;
        this.playbackController.loadState(this.nextScript);
        GameManager.dataCache.setVisible(false);

        if (state == STATE_DONE)
            onScriptEnd();
    }

    public final void resume()
    {
        // Touch on the scene and the map is turned off again. The skill state is tried only while
        // the skip button has not been offered; otherwise the round ends at once.
        this.touchable = false;
        MapScene.instance.setEnabled(false);

        if (!this.finished)
            if (tryEnterSkill())
                return;

        endRound();
    }

    public final void loadBattle(Packet data)
    {
        this.nextScript = null;
        LoadingTransition.INSTANCE.showMessage("载入战场...");
        // The packet layout is fixed: controller state, battlefield, two ignored shorts, progress
        // step (plus progress and maximum when the step is not -1), allies, enemies, then effect
        // image ids.
        this.playbackController.state = data.readByte();
        this.battleView.readFrom(data);
        this.battleView.setScene(MapScene.mapLayer);

        data.readShort();
        data.readShort();

        FlyingEffects.progressStep = data.readInt();

        if (FlyingEffects.progressStep != -1)
        {
            FlyingEffects.progress = data.readInt();
            FlyingEffects.maxProgress = data.readInt();
        }

        LoadingTransition.INSTANCE.showMessage("载入角色...");
        this.unitsById.clear();
        // A retry loads the next fight without leaving the scene, so its fighters go here.
        this.units.clear();

        boolean arrangeLeft = true;
        byte allyCount = data.readByte();

        for (int i = 0; i < allyCount; i++)
        {
            BattleUnit unit;

            // Pool objects are reused by load position. With 3 allies and 2 enemies, indexes 0 to
            // 2 hold allies and 3 to 4 hold enemies, and new units are created only beyond the
            // pool's size.
            if (i < this.unitPool.size())
                unit = (BattleUnit)this.unitPool.get(i);
            else
            {
                unit = new BattleUnit();
                unitPool.add(unit);
            }

            unit.load(data, true);
            units.add(unit);
            unitsById.put(unit.getSlot(), unit);

            // If no ally sits in slot 6, every ally is moved back with retreat.
            if (unit.getSlot() == 6)
                arrangeLeft = false;
        }

        if (arrangeLeft)
            for (int i = 0; i < allyCount; i++)
                ((BattleUnit)this.units.get(i)).retreat();

        boolean arrangeRight = true;
        byte enemyCount = data.readByte();

        for (int i = allyCount; i < enemyCount + allyCount; i++)
        {
            BattleUnit unit;

            if (i < this.unitPool.size())
                unit = (BattleUnit)this.unitPool.get(i);
            else
            {
                unit = new BattleUnit();
                unitPool.add(unit);
            }

            unit.load(data, false);
            units.add(unit);
            unitsById.put(unit.getSlot(), unit);

            // If no enemy sits in slot 17, every enemy is moved with advance.
            if (unit.getSlot() == 17)
                arrangeRight = false;
        }

        if (arrangeRight)
            for (int i = allyCount; i < enemyCount + allyCount; i++)
                ((BattleUnit)this.units.get(i)).advance();

        LoadingTransition.INSTANCE.showMessage("载入战斗效果...");
        short effectCount = data.readShort();

        for (int i = 0; i < effectCount; i++)
        {
            int effectId = data.readShort();
            ResourceStore.loadImage(effectId);
            // These ids are appended and cleared only by onDeactivate when returning.
            this.effectImageIds.add(Integer.valueOf(effectId));
        }

        // Insertion sort by slot
        for (int i = 1; i < this.units.size(); i++)
        {
            BattleUnit unit = (BattleUnit)this.units.get(i);
            int j = i;
            while ((j > 0) && (((BattleUnit)this.units.get(j - 1)).getSlot() > unit.getSlot()))
            {
                this.units.set(j, this.units.get(j - 1));
                j--;
            }
            this.units.set(j, unit);
        }

        // The script's first 10 animating frames are spent waiting before the first command runs.
        this.waitFrames = 10;
        this.activeUnit = null;
        this.movingUnit = null;
        this.focusUnit = null;
        this.focusUnitId = 0;
        if (this.effects != null)
            this.effects.clear();
        // The prepare state only updates units until startScript switches to animating.
        state = STATE_PREPARE;
    }

    public final void exitBattle()
    {
        state = STATE_LOADING;
        // Returning is cleared, so onDeactivate keeps the battle images and only hides the
        // controller.
        this.returning = false;
        MapScene.mapControl.setOffset(MapScene.mapInfo.trackX, MapScene.mapInfo.trackY);
        MapScene.mapControl.animation.setStateIndex(4);
        MapScene.mapLayer.centerOn(MapScene.mapInfo.trackX, MapScene.mapInfo.trackY);
        MapScene.mapInfo.reset();
        setVisible(false);
        MapScene.instance.setEnabled(true);
        MessageDispatcher.flushPending();
        MessageDialog.hideAll();
    }

    public final void leaveBattle()
    {
        state = STATE_LOADING;

        // Only kind 0 keeps the assets loaded when the scene deactivates.
        if (this.battleKind != 0)
            this.returning = true;
        else
            this.returning = false;

        // battleId is set only by enterBattle for kinds 0 and 1, and it finds the map sprite of
        // type 3 tied to this battle.
        Entity obj = MapScene.mapLayer.findSprite((byte)3, (long)this.battleId);

        if (obj != null)
        {
            SpeechBubble npc = (SpeechBubble)((Sprite)obj).getAttachment();

            // Simple mode hides the sprite's bubble. Otherwise the bubble is shown, and the
            // player's movement is reset and moved 100 px to the left.
            if (this.playbackController.isSimpleMode())
                npc.hide();
            else
            {
                npc.show();
                MapScene.mapControl.resetMove();
                MapScene.mapControl.setOffset(MapScene.mapControl.getX() - 100, MapScene.mapControl.getY());
            }
        }

        MapScene.instance.setEnabled(true);
        MessageDispatcher.flushPending();
        int status = MapScene.auctionPanel.getTaskState();

        // When the controller's mode is 1 and the task state is not 3, the text list is replaced
        // with the kill text.
        if ((status != 3) && (status != 3) && (this.playbackController.mode == 1))
        {
            MapScene.uiManager.textList.clearLines();
            MapScene.uiManager.textList.addLine(MapScene.auctionPanel.getMonsterKillText());
        }

        setVisible(false);
    }

    public final void pause()
    {
        // Marked as returning, so the next deactivation frees the battle assets.
        this.returning = true;
        setVisible(false);
        MapScene.connection.setEnabled(true);
    }

    public final boolean onScriptEnd()
    {
        // The action state is tried first, then the skill state. If skill is entered but skipping
        // was already offered, the round still ends at once, leaving the playing state.
        if (this.nextScript != null)
        {
            this.playbackController.loadData(this.nextScript);

            if (!tryPlayAction())
            {
                if (!tryEnterSkill())
                    endRound();
                else if (this.finished)
                    endRound();
            }
        }
        else
        {
            // Without a following packet the scene waits in the done state; setNextScript calls
            // back here when it arrives.
            GameManager.dataCache.showLoading("载入结果...");
            state = STATE_DONE;
        }

        // The result is true on both paths.
        return true;
    }

    @Override
    public final void onDeactivate()
    {
        // This restores the game state that onActivate may have set to 1 for a low frame rate.
        com.cyvolia.kvm.platform.GameEngine.setGameState(0);

        if (this.script != null)
            this.script.close();
        this.script = null;

        if (this.nextScript != null)
            this.nextScript.close();
        this.nextScript = null;

        // The image releases mirror the loads in onActivate and loadBattle. Flying-effect frames
        // are released only when a positive progress step was loaded.
        if (this.returning)
        {
            this.playbackController.dispose();
            ResourceStore.releaseImage(938);
            ResourceStore.releaseImage(940);
            ResourceStore.releaseImage(939);
            ResourceStore.releaseImage(936);
            ResourceStore.releaseImage(931);
            ResourceStore.releaseImage(932);
            ResourceFacade.getInstance().unloadImage(1069);
            ResourceFacade.getInstance().unloadImage(1068);
            ResourceFacade.getInstance().unloadImage(930);
            ResourceFacade.getInstance().unloadImage(1171);
            ResourceStore.releaseImage(1172);
            ResourceStore.releaseImage(1173);
            ResourceStore.releaseImage(1174);
            ResourceStore.releaseImage(1175);
            ResourceStore.releaseImage(1176);
            ResourceStore.releaseImage(1177);
            ResourceStore.releaseImage(1178);
            ResourceStore.releaseImage(1179);
            ResourceStore.releaseImage(1180);
            ResourceStore.releaseImage(1181);
            ResourceStore.releaseImage(1182);
            ResourceStore.releaseImage(1181);
            ResourceStore.releaseImage(1181);
            ResourceStore.releaseImage(1182);
            ResourceStore.releaseImage(1181);
            ResourceStore.releaseImage(1157);
            ResourceStore.releaseImage(1158);
            ResourceStore.releaseImage(1156);
            ResourceStore.releaseImage(1113);

            if (this.battleView != null)
                this.battleView.release();

            for (int i = 0; i < BattleUnit.frameIds.length; i++)
                ResourceStore.releaseImage(BattleUnit.frameIds[i]);

            if (FlyingEffects.progressStep > 0)
                for (int i = 0; i < FlyingEffects.frameIds.length; i++)
                    ResourceStore.releaseImage(FlyingEffects.frameIds[i]);

            for (int i = 0; i < this.effectImageIds.size(); i++)
                ResourceStore.releaseImage(((Integer)this.effectImageIds.get(i)).intValue());
            this.effectImageIds.clear();
        }
        else
            this.playbackController.onHide();

        if (this.effects != null)
            this.effects.clear();

        this.activeUnit = null;
        this.movingUnit = null;
        this.focusUnit = null;
        this.focusUnitId = 0;
        state = STATE_PREPARE;
        this.battleId = 0;
        this.waitFrames = 0;

        // Effects are cleared on each unit before the list is emptied; the units stay in unitPool
        // for the next loadBattle.
        for (int i = 0; i < this.units.size(); i++)
            ((BattleUnit)this.units.get(i)).clearEffects();

        this.units.clear();
        this.finished = false;
        SessionPacketHandler.retryPendingLogin();
    }
}
