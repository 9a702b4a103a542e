/*
 * Application logic called by the engine. initViews registers the instance, shows a loading dialog
 * and queues GameStartTask, and from then on onTick refreshes the map, keeps the game link alive
 * and updates cooldowns. Static helpers draw text with a one-pixel outline and choose background
 * music from sceneType. The remaining overrides answer engine callbacks: layer creation,
 * background painting, login results from the channel, payment, pause and resume, and the modal
 * check.
 */
package com.solnonia;

import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.MapScene;
import com.solnonia.cooldown.Cooldown;
import com.solnonia.ai.AiListener;
import com.solnonia.ai.Buff;
import com.solnonia.ai.GameState;
import com.solnonia.ai.Nameplate;
import com.solnonia.ai.SpeechBubble;
import com.solnonia.login.LoginHandler;
import com.solnonia.markers.Placeholder;
import com.solnonia.markers.Sentinel;
import com.solnonia.markers.Slot;
import com.solnonia.markers.Stamp;
import com.solnonia.markers.Tag;
import com.solnonia.markers.Token;
import com.solnonia.session.GameManager;
import com.solnonia.session.LoadingDialog;
import com.solnonia.settings.SettingsPage;
import com.solnonia.throttle.VisitLimiter;
import com.cyvolia.channel.ChannelSdk;
import com.cyvolia.kvm.engine.AppLogic;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.scene.Drawable2;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.GameEngine;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.Logger;

/**
 * Application logic of the game: background music, outlined text drawing,
 * periodic connection checks and platform callbacks.
 */
public abstract class KnightGameLogic extends AppLogic {

    /**
     * Set in initViews, so getInstance returns null until the engine has created the views.
     */
    private static KnightGameLogic instance = null;

    /**
     * Chooses the music in playBgm: 0 is login, 1 is scene, 2 is battle, and any other value plays
     * nothing.
     */
    public static int sceneType = 0;

    /** Whether core resources have been loaded */
    public static boolean resourcesLoaded = false;

    /**
     * Created in initViews and made visible by GameStartTask once core resources have loaded.
     */
    public static ClickEffect loader = null;

    private static Marker[] handlers = new Marker[] {
        new Stamp(),    // 0
        new Token(),    // 1
        new Sentinel(),    // 2
        new Slot(),    // 3
        new Tag(),    // 4
        new Placeholder()  // 5
    };

    /**
     * Time of the last keepalive send, in the same units as onTick's timestamp. It is also seeded
     * on the first connected tick.
     */
    private static long lastTickTime = 0;

    public static int serverId = 0;


    public static KnightGameLogic getInstance() {
        return instance;
    }

    /**
     * Shows the loading transition before handing the task to the engine's blocking sync-thread
     * runner, so the transition is visible while the task runs.
     */
    public static void startScene(LoadingTask task) {
        LoadingTransition.INSTANCE.startLoading();
        com.cyvolia.kvm.engine.GameEngine.runOnSyncThreadBlocking(task);
    }

    /**
     * Draws the text in black four times, shifted one pixel left, up, right and down, then once in
     * white (-1 is 0xFFFFFFFF) on top, which gives a black outline. The font is set for the
     * requested size and then reset to the default, so callers do not inherit it.
     */
    public static void drawOutlinedGlyph(Graphics g, int fontSize, String text, int x, int y, int align) {
        g.setFont(FontCache.forSize(fontSize));
        g.setColor(0x000000);
        g.drawText(text, x - 1, y, align);
        g.drawText(text, x, y - 1, align);
        g.drawText(text, x + 1, y, align);
        g.drawText(text, x, y + 1, align);
        g.setColor(-1);
        g.drawText(text, x, y, align);
        g.setFont(FontCache.getDefault());
    }

    /**
     * Same four-offset outline as drawOutlinedGlyph, but with caller-chosen colors, and the
     * current font is left unchanged.
     */
    public static void drawOutlinedString(Graphics g, String text, int x, int y, int align, int outlineColor, int fillColor) {
        g.setColor(outlineColor);
        g.drawText(text, x - 1, y, align);
        g.drawText(text, x, y - 1, align);
        g.drawText(text, x + 1, y, align);
        g.drawText(text, x, y + 1, align);
        g.setColor(fillColor);
        g.drawText(text, x, y, align);
    }

    public static void playBgm() {
        // No music is started while SettingsPage.fullScreen is set.
        if (SettingsPage.fullScreen) return;
        switch (sceneType) {
            case 0:
                // Login BGM
                GameEngine.playMusic("login.mp3");
                break;
            case 1:
                // Scene BGM
                GameEngine.playMusic("scene.mp3");
                break;
            case 2:
                // Battle BGM
                GameEngine.playMusic("fight.mp3");
                break;
        }
    }

    @Override
    public final Drawable2 getLayer(int zIndex) {
        // Z-index 2 gives a nameplate, 3 a speech bubble, 4 a buff and 5 a game state. Any other
        // index, including 0 and 1, gives an AiListener, and each call creates a new object.
        return zIndex == 2 ? new Nameplate() :
               zIndex == 3 ? new SpeechBubble() :
               zIndex == 5 ? new GameState() :
               zIndex == 4 ? new Buff() :
               new AiListener();
    }

    @Override
    public final void onTick(final long timestamp) {
        MapScene.instance.refresh();
        if (ConnectionManager.isGameConnected()) {
            // The first connected tick, with lastPingTime at 0, only seeds both clocks and
            // returns, so cooldowns are not updated on that tick.
            if (ConnectionManager.lastPingTime == 0) {
                lastTickTime = timestamp;
                ConnectionManager.lastPingTime = timestamp;
                return;
            }
            // Give up on the link after 180 s, otherwise send request 88 every 30 s
            if (timestamp - ConnectionManager.lastPingTime > 180000) {
                // Example: with lastPingTime 1000 and timestamp 181001 the gap is 180001, so the
                // link is paused and cancelled. The early return skips the cooldown update here
                // too.
                ConnectionManager.pauseGame();
                ConnectionManager.getGameLink().cancel();
                return;
            }
            // Only lastTickTime is reset on a send, so requests go out at most once per
            // THIRTY_SECONDS, while lastPingTime stays as it was.
            if (timestamp - lastTickTime > VisitLimiter.THIRTY_SECONDS) {
                lastTickTime = timestamp;
                ConnectionManager.sendToGame(LoginHandler.createRequest(88));
            }
        }
        Cooldown.updateAll(timestamp);
    }

    @Override
    public final void paintScene(Graphics g, int x, int y, int width, int height) {
        // Stretches the image one frame width and height past each edge of the area. For example,
        // a 20x20 frame over a 480x320 area is drawn at (x-20, y-20) with size 520x360. Nothing is
        // drawn if the image is not loaded.
        BitmapSprite bg = ResourceStore.loadImage(1186);
        if (bg != null) {
            bg.drawStretched(g, x - bg.getFrameWidth(0), y - bg.getFrameHeight(0),
                    width + bg.getFrameWidth(0) * 2, height + bg.getFrameHeight(0) * 2, 0);
        }
    }

    @Override
    public final void onEvent(Object... args) {
        if (args != null) {
            Logger.log("回调消息：" + args);
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    Logger.log("" + args[i]);
                }
            }
            // The casts require at least three args in the order Integer result, Integer
            // loginType, String accountName, otherwise they throw. Result 0 stores the account and
            // opens the server list, -1 shows login again, -2 exits, and any other value is
            // ignored.
            int result = (Integer) args[0];
            int loginType = (Integer) args[1];
            String accountName = (String) args[2];
            if (result == 0) {
                GameManager.accountName = accountName;
                GameManager.password = "123456";
                GameManager.saveAccount();
                GameManager.battleManager.showServerList();
                GameManager.battleManager.setVisible(true);
            } else if (result == -1) {
                super.showLogin((Object[]) null);
            } else if (result == -2) {
                GameEngine.exit();
            }
        }
    }

    @Override
    public final ViewGroup2 createPart() {
        return new com.solnonia.ui.SpriteWidget();
    }

    @Override
    public final void showLogin(Object... args) {
        super.showLogin(args);
    }

    @Override
    public final void onGameStart() {
        com.cyvolia.kvm.engine.GameEngine.setLoadingState();
        GameEngine.setFps();
    }

    @Override
    public final void showPayment(Object... args) {
        // The incoming args are not used: the order is the channel's, built from GameState.getPayInfo.
        ((ChannelSdk) this).startPayment("selectMoney", 0);
    }

    @Override
    public final void initViews() {
        instance = this;
        com.cyvolia.kvm.engine.GameEngine.init(this);
        GameEngine.setFps();
        GameEngine.setMenuState();
        LoadingDialog loadingScreen = new LoadingDialog();
        loadingScreen.setVisible(true);
        // loader must exist before GameStartTask runs, because on success the task makes it
        // visible.
        loader = new ClickEffect();
        com.cyvolia.kvm.engine.GameEngine.runOnSyncThread(new GameStartTask(this, loadingScreen));
    }

    final void showResourceError() {
        // Passes the title, message and both button labels to GameUpdateDialog, which exits on any
        // button index other than 0.
        GameEngine.postDialog(new GameUpdateDialog(this, "温馨提示",
                "加载资源失败，建议重新下载游戏包，错误码：0", "更新游戏包", "退出游戏"));
    }

    @Override
    public final void updateGame() {
        ConnectionManager.pauseGame();
        ConnectionManager.disconnectPlatform();
    }

    @Override
    public final void pauseGame() {
        GameEngine.stopMusic();
    }

    @Override
    public final void resumeGame() {
        // A link still marked connected is dropped only when the network is down and resources are
        // loaded. Music restarts either way, subject to playBgm's own check.
        if (!GameEngine.isNetworkAvailable() && resourcesLoaded && ConnectionManager.isGameConnected()) {
            ConnectionManager.disconnectGame();
        }
        playBgm();
    }

    @Override
    public final boolean isModal() {
        // Modal while the data cache exists and is visible, or while the loading transition is
        // showing.
        return GameManager.dataCache != null && GameManager.dataCache.isVisible() || LoadingTransition.INSTANCE.isVisible();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }
}
