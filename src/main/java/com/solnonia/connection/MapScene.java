/*
 * Runs the world-map screen as a single widget and keeps static references to the panels and
 * managers the map uses, all created together by initWorld. loadMap parses a map-entry packet from
 * the server, stores the map ids, reloads the scene layer and the player sprite, then moves the
 * widget into state 2, where draw, update and dispatchTouch pass work to the map layer and
 * uiManager. update also steps a small script held in scriptRunner, one opcode per frame. That
 * script can walk the player to a sprite, open a dialog or page, or start another scene. initWorld
 * must run before loadMap or any frame callback, because those read the static fields it fills.
 */
package com.solnonia.connection;

import com.solnonia.KnightGameLogic;
import com.solnonia.KeyCodeSender;
import com.solnonia.ui.LoginFlags;
import com.solnonia.ToastQueue;
import com.solnonia.LoadingTransition;
import com.solnonia.ScrollMessagePanel;
import com.solnonia.MainScene;
import com.solnonia.mount.BuffManager;
import com.solnonia.mount.MessageDispatcher;
import com.solnonia.ui.MountState;
import com.solnonia.mount.TeamHandler;
import com.solnonia.session.GameManager;
import com.solnonia.data.Actor;
import com.solnonia.ai.PlayerAi;
import com.solnonia.ai.dialog.PendingRequest;
import com.solnonia.idle.DungeonScreen;
import com.solnonia.idle.IdleHandler;
import com.solnonia.countdown.CooldownPanel;
import com.solnonia.reward.RewardGeneralScreen;
import com.solnonia.reward.WineSoulRewardPanel;
import com.solnonia.craft.CraftScreen;
import com.solnonia.codec.EquipmentEnhanceScreen;
import com.solnonia.gift.GiftPage;
import com.solnonia.arena.ArenaTipPage;
import com.solnonia.dialog.PlayerMenu;
import com.solnonia.dialog.QuizScreen;
import com.solnonia.dialog.KillListWindow;
import com.solnonia.dialog.RankScreen;
import com.solnonia.quest.QuestScreen;
import com.solnonia.quest.TaskPage;
import com.solnonia.quest.TaskPanel;
import com.solnonia.splash.LoadingScreen;
import com.solnonia.camp.CampPage;
import com.solnonia.request.RequestQueue;
import com.solnonia.chat.ChatPanel;
import com.solnonia.zodiac.ZodiacScreen;
import com.solnonia.shop2.ShopScreen;
import com.solnonia.campaign.CampaignScreen;
import com.solnonia.mentor.MentorScreen;
import com.solnonia.settings.SettingsPage;
import com.solnonia.spirit.MainScreen;
import com.solnonia.challenge.ChallengeScreen;
import com.solnonia.vip.VipGiftPage;
import com.solnonia.home.HomeScene;
import com.solnonia.exchange.ExchangePage;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.scene.Scene;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public final class MapScene extends Widget {
    /**
     * Screen mode: it is 2 once loadMap finishes and 3 after enterReadyState. Map drawing, updates
     * and touch handling happen only in 2, and touch is also forwarded to inputPanel in 11.
     * Effects, script stepping and the busy indicator run in every state.
     */
    private int state;

    public static com.solnonia.ui.WidgetManager uiManager = null;
    public static com.solnonia.battle.BattleScene inputPanel = null;
    public static RewardGeneralScreen questPanel;
    public static CraftScreen mailPanel;
    public static com.solnonia.codec.GemSocketScreen gemScreen;
    public static WineSoulRewardPanel guildPanel;
    public static GiftPage giftPage;
    public static com.solnonia.shop.ShopScreen shopScreen;
    public static ArenaTipPage arenaTipPage;
    public static com.solnonia.dialog.SpeechBubble speechBubble;
    public static com.solnonia.menu.choice.ChoiceScreen loginHandler;
    public static com.solnonia.recharge.RechargeScreen rechargeScreen;
    public static DungeonScreen itemPanel;
    public static QuestScreen questScreen;
    public static TaskPage auctionPanel;
    public static com.solnonia.realm.RealmScreen realmScreen;
    public static com.solnonia.friend.FriendPanel friendPanel;
    public static LoadingScreen loadingScreen;
    public static CampPage campPage;
    public static RequestQueue requestQueue;
    public static KeyCodeSender keyCodeSender;
    public static ScrollMessagePanel marquee;
    public static com.solnonia.dialogue.manager.DialogueManager dialogueManager;
    public static PendingRequest pendingRequest;
    public static MainScene mainScene;
    public static com.solnonia.task.MainScene taskWindow;
    public static com.solnonia.effect.EffectManager effectManager;
    public static ChatPanel chatManager;
    public static PlayerMenu playerMenu;
    public static com.solnonia.battle2.GeneralScreen playerPanel;
    public static com.solnonia.battle2.BattleScene battlePanel;
    public static com.solnonia.battle2.NobilityPage roleList;
    public static ZodiacScreen zodiacScreen;
    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    public static final MapScene instance = new MapScene();
    public static Scene mapLayer = null;
    /**
     * Zero means no sub map is loaded; getCurrentMapId and isSubMap branch on this value.
     */
    private static int subMapId = 0;
    private static int mapId = 0;
    /**
     * Follows mapId only while no sub map is loaded, so it keeps the last main map while the
     * player is inside a sub map; setSavedMapId can also set it directly.
     */
    private static int savedMapId = 0;
    public static PlayerAi mapControl;
    public static com.solnonia.ai.AiManager mapInfo;
    public static com.solnonia.idle.IdleScene npcManager;
    public static TaskPanel taskPanel;
    public static ShopScreen bagScreen;
    public static EquipmentEnhanceScreen buildingPanel;
    public static IdleHandler connection;
    public static ChallengeScreen mountSection;
    public static ProtocolReader scriptRunner;
    public static CampaignScreen uiRoot;
    public static MentorScreen mentorScreen;
    public static SettingsPage settingsPage;
    public static MainScreen spiritScreen;
    public static VipGiftPage signInPanel;
    public static HomeScene homeScene;
    public static ExchangePage exchangePage;
    public static QuizScreen quizPanel;
    public static KillListWindow tradePanel;
    public static RankScreen rankScreen;
    /**
     * Map ids in the 8001..8999 range for which loadMap shows rankScreen and the cooldown type;
     * loadMap checks them with a linear scan.
     */
    private static int[] specialMapIds = {8002, 8003, 8005, 8006, 8008, 8009, 8011, 8012, 8014, 8015};

    public static void setSavedMapId(int id) {
        savedMapId = id;
    }

    public static int getSubMapId() {
        return subMapId;
    }

    /**
     * Returns true when subMapId is zero; loadMap and draw choose their branch on this result.
     */
    public static boolean isSubMap() {
        return subMapId == 0;
    }

    public static int getMapId() {
        return mapId;
    }

    public static int getSavedMapId() {
        return savedMapId;
    }

    /**
     * Returns the sub map id when one is set, otherwise the main id. For example, mapId 1001 with
     * subMapId 0 gives 1001, and with subMapId 7 gives 7.
     */
    public static int getCurrentMapId() {
        return subMapId == 0 ? mapId : subMapId;
    }

    /**
     * Reads a map-entry packet field by field, so each read must match the server's layout and
     * order. The packet is closed once all fields are consumed, and only then is the map shown.
     * Requires initWorld to have run.
     */
    public final void loadMap(Packet packet) {
        GameManager.dataCache.setVisible(false);
        LoadingTransition.INSTANCE.showMessage("加载地图数据...");
        // Each of these three flags sets its option to 1 when true and never clears it back to 0
        // here.
        if (packet.readBoolean()) {
            SettingsPage.optionIndexD = 1;
        }
        if (packet.readBoolean()) {
            SettingsPage.optionIndexB = 1;
        }
        if (packet.readBoolean()) {
            SettingsPage.optionIndexA = 1;
        }
        mapControl.setLocked(packet.readBoolean());
        int newMapId = packet.readInt();
        int newSubMapId = packet.readInt();
        // A nonzero sub map id makes TeamHandler.requestInvite run with the main map id before the
        // ids are stored.
        if (newSubMapId != 0) {
            TeamHandler.requestInvite(newMapId);
        }
        Actor.getInstance().stamina = packet.readInt();
        mapId = newMapId;
        subMapId = newSubMapId;
        if (newSubMapId == 0) {
            savedMapId = mapId;
        }
        int destId = packet.readInt();
        mapInfo.trackX = packet.readShort();
        mapInfo.trackY = packet.readShort();
        // A zero in either coordinate falls back to 300,500; for example, (0, 420) becomes (300,
        // 500).
        if (mapInfo.trackX == 0 || mapInfo.trackY == 0) {
            mapInfo.trackX = 300;
            mapInfo.trackY = 500;
        }
        // The rest of the packet is read in this order: NPC pages, AI updates, AI state updates,
        // then the task id and optional dialogue id.
        npcManager.loadPages(packet);
        LoadingTransition.INSTANCE.showMessage("加载地图区域数据成功...");
        // The scene layout comes from the local resource store, keyed by the destId read above,
        // not from the packet.
        mapLayer.readFrom(ResourceStore.getRawData(destId));
        LoadingTransition.INSTANCE.showMessage("加载地图数据成功...");
        com.solnonia.ai.AiManager.applyUpdates(packet);
        LoadingTransition.INSTANCE.showMessage("加载NPC数据成功...");
        com.solnonia.ai.AiManager.applyStateUpdates(packet);
        int taskId = packet.readInt();
        // -99 means no task. Otherwise a dialogue id string follows, and it is read only in that
        // case.
        if (taskId != -99) {
            String dialogueId = packet.readString();
            uiManager.taskGuide.setTask(taskId, dialogueId);
        }
        LoadingTransition.INSTANCE.showMessage("加载任务数据成功...");
        // The player is placed at the track point and has its movement, target and animation
        // reset. It is re-added to the freshly loaded object layer, and centerOn puts the camera
        // on the same point.
        mapControl.setOffset(mapInfo.trackX, mapInfo.trackY);
        itemPanel.hideMonsters(mapLayer, newMapId);
        mapControl.resetMove();
        mapControl.clearTarget();
        mapControl.animation.setStateIndex(4);
        mapLayer.getObjectLayer().addItem(mapControl);
        mapLayer.centerOn(mapInfo.trackX, mapInfo.trackY);
        // Lets update resume stepping the scriptRunner script on the next frame if it is still
        // busy.
        scriptRunner.pending = true;
        packet.close();
        String mapName = mapLayer.getName();
        if (uiManager.returnCityButton != null) {
            uiManager.returnCityButton.setLabel(mapName);
        }
        setVisible(true);
        state = 2;
        // Main-map entry flushes queued messages and clears the text list. Activation and the
        // first-login toast run only while LoginFlags.loginChecked is false, and the toast flag is
        // cleared so it shows once. When requestQueue has nothing to dispatch, buffs are refreshed
        // instead.
        if (isSubMap()) {
            MessageDispatcher.flushAll();
            uiManager.textList.clearLines();
            if (!LoginFlags.loginChecked) {
                uiManager.activate();
                if (LoginFlags.firstLoginToday) {
                    ToastQueue.showToast("今日首次登陆游戏成功,获得5点活跃值");
                    LoginFlags.firstLoginToday = false;
                }
            }
            if (!requestQueue.dispatchNext()) {
                BuffManager.getInstance().refreshAll();
            }
        } else {
            // Sub-map entry starts dialogue sequence 1; when that sequence does not start,
            // WaitIndicator is set to state 1.
            uiManager.activate();
            if (!dialogueManager.startSequence(1)) {
                com.solnonia.guide.WaitIndicator.INSTANCE.setState(1);
            }
        }
        // While the loading screen is visible, only the transition is dismissed. The music,
        // tradePanel and rankScreen updates run only when it is hidden.
        if (loadingScreen.isVisible()) {
            LoadingTransition.INSTANCE.dismiss();
        } else {
            // Picks scene type 2 for main maps above 6000 and for any positive sub map with a
            // positive main map, otherwise 1. For example, mapId 6500 with subMapId 0 gives 2,
            // mapId 1200 with subMapId 0 gives 1, and mapId 1200 with subMapId 3 gives 2.
            if ((mapId > 6000 && subMapId == 0) || (subMapId > 0 && mapId > 0)) {
                KnightGameLogic.sceneType = 2;
                KnightGameLogic.playBgm();
            } else {
                KnightGameLogic.sceneType = 1;
                KnightGameLogic.playBgm();
            }
            // tradePanel is shown only when the new main map id equals the id of
            // MountState.current.
            if (newMapId == MountState.current.getId()) {
                tradePanel.setVisible(true);
            } else {
                tradePanel.setVisible(false);
            }
            // Ids inside 8001..8999 are searched in specialMapIds. For example, 8005 matches at
            // index 2 and shows both widgets, while 8004 scans to the end and hides them. Ids
            // outside the range hide them without a search.
            if (newMapId > 8000 && newMapId < 9000) {
                int i = 0;
                boolean isSpecial = false;
                // i is incremented on a miss, and the loop breaks on a hit or when i reaches the
                // array length.
                while (true) {
                    if (i < specialMapIds.length) {
                        if (newMapId == specialMapIds[i]) {
                            rankScreen.setVisible(true);
                            CooldownPanel.setTypeVisible(true);
                            isSpecial = true;
                        } else {
                            i++;
                            continue;
                        }
                    }
                    break;
                }
                if (!isSpecial) {
                    rankScreen.setVisible(false);
                    CooldownPanel.setTypeVisible(false);
                }
            } else {
                rankScreen.setVisible(false);
                CooldownPanel.setTypeVisible(false);
            }
            LoadingTransition.INSTANCE.dismiss();
        }
    }

    /**
     * Starts with index -1 and inactive; initWorld later sizes it and makes it visible.
     */
    private MapScene() {
        setIndex(-1);
        active = false;
    }

    @Override
    protected final void draw(Graphics g, int x, int y, int w) {
        // The map and UI are drawn only in state 2. The busy indicator below is drawn in any state
        // while scriptRunner is busy.
        switch (state) {
            case 2:
                mapLayer.draw(g, w);
                uiManager.draw(g, w);
                // WaitIndicator is turned on while a sub map is loaded and no dialogue plays, and
                // off otherwise. Each branch calls setActive only when the flag actually changes.
                if (!isSubMap() && !dialogueManager.isPlaying()) {
                    if (!com.solnonia.guide.WaitIndicator.INSTANCE.active) {
                        com.solnonia.guide.WaitIndicator.INSTANCE.setActive(true);
                    }
                    break;
                } else if (com.solnonia.guide.WaitIndicator.INSTANCE.active) {
                    com.solnonia.guide.WaitIndicator.INSTANCE.setActive(false);
                }
                break;
        }
        if (scriptRunner.busy) {
            ProtocolReader runner = scriptRunner;
            BitmapSprite image = ResourceStore.loadImage(1191);
            BitmapSprite image2 = ResourceStore.loadImage(1192);
            // Every fifth tick adds one step to lastState and wraps 6 back to 0, so the indicator
            // cycles through 0 to 5 copies of image 1191.
            if (com.cyvolia.kvm.platform.GameEngine.getTickCount() % 5 == 0) {
                runner.lastState++;
                if (runner.lastState >= 6) {
                    runner.lastState = 0;
                }
            }
            // The row is image 1192 plus lastState copies of image 1191, and it starts half its
            // width left of getPlatformLimit(), which centres it on that value. With widths 20 and
            // 10 and lastState 3, the width is 50 and the row starts 25 to the left.
            int width = (image.getImageWidth() * runner.lastState) + image2.getImageWidth();
            int stringWidth = GameEngine.getPlatformLimit() - (width / 2);
            image2.draw(g, stringWidth, GameEngine.getPlatformFlags() + 50, 0);
            int imageWidth = stringWidth + image2.getImageWidth();
            // The 1191 copies are laid end to end after image 1192, five pixels lower.
            for (int i = 0; i < runner.lastState; i++) {
                image.draw(g, imageWidth, GameEngine.getPlatformFlags() + 55, 0);
                imageWidth += image.getImageWidth();
            }
        }
    }

    @Override
    public final boolean dispatchTouch(TouchEvent event) {
        switch (state) {
            case 2:
                // The UI gets each touch first, and only unconsumed touches reach the player
                // controller. uiManager.updateState runs when that touch leaves the player moving.
                // This case always returns true.
                if (!uiManager.handleTouch(event)) {
                    mapControl.onTouchEvent(event);
                    if (mapControl.isMoving()) {
                        uiManager.updateState();
                        break;
                    }
                }
                break;
            // State 11 forwards the event to inputPanel and then falls through to default, so the
            // method returns false.
            case 11:
                inputPanel.dispatchTouch(event);
            default:
                return false;
        }
        return true;
    }

    @Override
    public final void update(int dt) {
        // Effects are updated every frame, whatever the state.
        effectManager.updateAll();
        script: {
            // At most one opcode runs per frame, and only while the runner is both busy and
            // pending.
            if (scriptRunner.busy) {
                ProtocolReader runner = scriptRunner;
                if (runner.pending) {
                    // wait until the task panel has been closed
                    if (runner.paused) {
                        if (taskPanel.isVisible()) {
                            break script;
                        }
                        runner.paused = false;
                    }
                    // Reads the opcode at retryCount and advances the index before handling it, so
                    // an opcode not listed below is skipped and the next one runs on the following
                    // frame.
                    switch (runner.buffer[runner.retryCount++]) {
                        case -1:
                            runner.busy = false;
                            break;
                        case 0:
                        // Opcodes 0 and 5 open an NPC page when resultCode is nonzero, then let
                        // the runner check whether it has finished.
                        case 5:
                            if (runner.resultCode != 0) {
                                npcManager.showPage(runner.resultCode);
                            }
                            runner.checkCompletion();
                            break;
                        // Opcode 1 finds a kind-3 sprite whose id is runner.timestamp and selects
                        // it as the target. It then clears pending, so stepping pauses until
                        // pending is set true again, for example by loadMap. If the sprite is
                        // missing, the script stops.
                        case 1: {
                            com.cyvolia.kvm.engine.scene.Sprite target = (com.cyvolia.kvm.engine.scene.Sprite) mapLayer.findSprite((byte) 3, runner.timestamp);
                            if (target != null) {
                                mapControl.selectTarget(target);
                                runner.pending = false;
                                break;
                            }
                            runner.busy = false;
                            break;
                        }
                        // Opcode 2 looks up a kind-2 sprite. If the player already stands at it,
                        // the dialog opens and pending stays set, so the next opcode runs on the
                        // next frame. Otherwise the player is sent toward it and stepping pauses;
                        // a missing sprite stops the script.
                        case 2: {
                            com.cyvolia.kvm.engine.scene.Sprite target = (com.cyvolia.kvm.engine.scene.Sprite) mapLayer.findSprite((byte) 2, runner.timestamp);
                            if (target != null) {
                                if (mapControl.isAtTarget(target)) {
                                    mapControl.showDialog(target);
                                    break;
                                }
                                mapControl.selectTarget(target);
                                runner.pending = false;
                                break;
                            }
                            runner.busy = false;
                            break;
                        }
                        // Opcode 3 selects runner.levelId in connection and starts a ReaderTask
                        // scene for this runner, then pauses stepping.
                        case 3:
                            connection.setSelectedId(runner.levelId);
                            KnightGameLogic.startScene(new ReaderTask(runner));
                            runner.pending = false;
                            break;
                        // Opcode 4 passes the runner's min and max values to the player
                        // controller, with 0 as the third argument, then pauses stepping.
                        case 4:
                            mapControl.setResource(runner.minValue, runner.maxValue, 0);
                            runner.pending = false;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        switch (state) {
            case 2:
                mapLayer.update();
                uiManager.update(dt);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onDetach() {
        // Only the map layer is cleared; the static panels stay allocated.
        mapLayer.clear();
    }

    /**
     * State 3 stops map drawing, updates and touch handling; sendUseItem calls this before sending
     * its request.
     */
    public final void enterReadyState() {
        state = 3;
    }

    /**
     * Resyncs the player position only while the map is live in state 2.
     */
    public final void refresh() {
        if (state == 2) {
            mapControl.syncPosition();
        }
    }

    /**
     * Creates each statically referenced panel and manager. mapInfo is built before it is
     * registered as the scene listener. PlayerAi reads GameManager.playerData.key, so playerData
     * must already be set when this runs.
     */
    public final void initWorld() {
        setSize(GameEngine.getScreenWidth(), GameEngine.getScreenHeight());
        loadingScreen = new LoadingScreen();
        campPage = new CampPage();
        requestQueue = new RequestQueue();
        keyCodeSender = new KeyCodeSender();
        marquee = new ScrollMessagePanel();
        dialogueManager = new com.solnonia.dialogue.manager.DialogueManager();
        pendingRequest = new PendingRequest();
        mainScene = new MainScene();
        taskWindow = new com.solnonia.task.MainScene();
        effectManager = new com.solnonia.effect.EffectManager();
        npcManager = new com.solnonia.idle.IdleScene();
        mapLayer = new Scene();
        mapInfo = new com.solnonia.ai.AiManager();
        mapLayer.setListener(mapInfo);
        mapControl = new PlayerAi(GameManager.playerData.key);
        uiManager = new com.solnonia.ui.WidgetManager();
        // Each HUD panel is stored in its own uiManager field and also appended to
        // uiManager.widgets, in this order.
        uiManager.messagePanel = new com.solnonia.countdown.panel.MessagePanel();
        uiManager.widgets.add(uiManager.messagePanel);
        uiManager.battleOverlay = new com.solnonia.countdown.panel.BattleOverlayPanel();
        uiManager.widgets.add(uiManager.battleOverlay);
        uiManager.buyPowerPanel = new com.solnonia.countdown.panel.BuyPowerPanel();
        uiManager.widgets.add(uiManager.buyPowerPanel);
        uiManager.buttonBar = new com.solnonia.countdown.ButtonBar();
        uiManager.widgets.add(uiManager.buttonBar);
        uiManager.menuButton = new com.solnonia.countdown.MenuButton();
        uiManager.widgets.add(uiManager.menuButton);
        uiManager.toolbar = new com.solnonia.countdown.ToolbarPanel();
        uiManager.widgets.add(uiManager.toolbar);
        uiManager.returnCityButton = new com.solnonia.countdown.panel.ReturnCityButton();
        uiManager.widgets.add(uiManager.returnCityButton);
        uiManager.taskGuide = new com.solnonia.countdown.panel.TaskGuidePanel();
        uiManager.widgets.add(uiManager.taskGuide);
        uiManager.cooldownPanel = new com.solnonia.countdown.CooldownPanel();
        uiManager.widgets.add(uiManager.cooldownPanel);
        uiManager.textList = new com.solnonia.countdown.panel.TextListPanel();
        uiManager.widgets.add(uiManager.textList);
        uiManager.infoPanel = new com.solnonia.countdown.InfoPanel();
        uiManager.widgets.add(uiManager.infoPanel);
        chatManager = new ChatPanel();
        taskPanel = new TaskPanel();
        playerMenu = new PlayerMenu();
        buildingPanel = new EquipmentEnhanceScreen();
        bagScreen = new ShopScreen();
        playerPanel = new com.solnonia.battle2.GeneralScreen();
        roleList = new com.solnonia.battle2.NobilityPage();
        connection = new IdleHandler();
        uiRoot = new CampaignScreen();
        mentorScreen = new MentorScreen();
        settingsPage = new SettingsPage();
        spiritScreen = new MainScreen();
        scriptRunner = new ProtocolReader();
        inputPanel = new com.solnonia.battle.BattleScene();
        mountSection = new ChallengeScreen();
        battlePanel = new com.solnonia.battle2.BattleScene();
        zodiacScreen = new ZodiacScreen();
        signInPanel = new VipGiftPage();
        homeScene = new HomeScene();
        exchangePage = new ExchangePage();
        questPanel = new RewardGeneralScreen();
        mailPanel = new CraftScreen();
        gemScreen = new com.solnonia.codec.GemSocketScreen();
        guildPanel = new WineSoulRewardPanel();
        giftPage = new GiftPage();
        shopScreen = new com.solnonia.shop.ShopScreen();
        arenaTipPage = new ArenaTipPage();
        speechBubble = new com.solnonia.dialog.SpeechBubble();
        loginHandler = new com.solnonia.menu.choice.ChoiceScreen();
        rechargeScreen = new com.solnonia.recharge.RechargeScreen();
        itemPanel = new DungeonScreen();
        questScreen = new QuestScreen();
        auctionPanel = new TaskPage();
        quizPanel = new QuizScreen();
        tradePanel = new KillListWindow();
        rankScreen = new RankScreen();
        realmScreen = new com.solnonia.realm.RealmScreen();
        friendPanel = new com.solnonia.friend.FriendPanel();
        // Made visible only after every reference above exists.
        setVisible(true);
    }
}
