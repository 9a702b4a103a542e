package com.solnonia.session;

import com.solnonia.connection.MapScene;
import com.solnonia.data.Actor;
import com.solnonia.select.LoginScene;
import com.solnonia.select.LoginScreen;
import com.solnonia.select.RoleCreateScreen;
import com.solnonia.select.RoleSelectScreen;
import com.solnonia.select.ServerEntry;
import com.solnonia.select.ServerListScreen;
import com.cyvolia.kvm.engine.net.Packet;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's session: the login account, the saved data, the server list, the chosen server and
 * role, and the start-up screens and dialogs shared by the whole game.
 */
public final class GameManager {
    public static String accountName = "";
    public static String password = "";
    public static SaveData saveData = null;
    /** Saved login, resource index and download folder names. */
    public static String krmsFile = "krms";
    public static String drmsFile = "drms";
    public static String downloadDir = "download";
    public static boolean resLoaded = false;
    /** Login, server list and role screens. */
    public static LoginScene battleManager = null;
    /** The tap-to-start screen. */
    public static LoginScreen roomManager = null;
    public static ServerListScreen stageManager = null;
    public static RoleSelectScreen skillManager = null;
    public static RoleCreateScreen itemManager = null;
    public static MessageBox mainMenu = null;
    public static LoadingDialog dataCache = null;
    public static PlaceholderScreen blankScreen = null;
    /** The role entered or about to be entered. */
    public static Actor playerData = null;
    public static ServerEntry selectedServer = null;
    public static ArrayList serverEntries = new ArrayList();
    /** Security questions offered when an account is registered. */
    public static List questionSet = new ArrayList();
    public static int channelId = 0;
    public static long lastSyncTime = 0L;
    /** Quick start: the account came from the platform server. */
    public static boolean inGame = false;
    /** The server list has arrived and the login screen waits for a tap. */
    public static boolean loginPending = false;
    /** Re-entering after a break: the saved role is entered again. */
    public static boolean paused = false;
    public static boolean dataSaved = false;
    public static boolean updateNeeded = false;
    private static final ArrayList listeners = new ArrayList();

    private GameManager() {
    }

    /**
     * Builds the login screens and dialogs once the core resources are loaded, then shows the
     * tap-to-start screen.
     */
    public static void init() {
        questionSet.clear();
        questionSet.add("您母亲的姓名是？");
        questionSet.add("您父亲的姓名是？");
        questionSet.add("您的出生地是？");
        questionSet.add("您小学的名称是？");
        questionSet.add("您最喜欢的颜色是？");
        questionSet.add("您配偶的姓名是？");
        mainMenu = new MessageBox();
        dataCache = new LoadingDialog();
        LoginScene.loadResources();
        battleManager = new LoginScene();
        stageManager = new ServerListScreen();
        skillManager = new RoleSelectScreen();
        skillManager.build();
        itemManager = new RoleCreateScreen();
        itemManager.build();
        roomManager = new LoginScreen();
        roomManager.setVisible(true);
    }

    public static void addListener(SessionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void saveAccount() {
        saveData.account = accountName;
        saveData.password = password;
        saveData.save();
    }

    /** Keeps the server just logged in to, so a later quick start goes back to it. */
    public static void saveSelectedServer() {
        if (selectedServer == null) {
            return;
        }
        saveData.lastServerId = selectedServer.serverId;
        saveData.serverIp = selectedServer.address;
        saveData.serverHost = selectedServer.serverName;
        saveData.serverPort = selectedServer.port;
        saveData.saveTime = System.currentTimeMillis();
        saveData.save();
    }

    public static ServerEntry findServer(int serverId) {
        for (int i = 0; i < serverEntries.size(); i++) {
            ServerEntry entry = (ServerEntry) serverEntries.get(i);
            if (entry.serverId == serverId) {
                return entry;
            }
        }
        return null;
    }

    public static ServerEntry getFirstServer() {
        return serverEntries.isEmpty() ? null : (ServerEntry) serverEntries.get(0);
    }

    /** Reply 7802: the role is in the game. The map screens are built and the map load awaited. */
    public static void handlePacket(Packet packet) {
        battleManager.setVisible(false);
        roomManager.setVisible(false);
        listeners.clear();
        MapScene.instance.initWorld();
    }

    /** Leaves the map and shows the role list (reply 7803). */
    public static void goToLobby() {
        MapScene.instance.setVisible(false);
        for (int i = 0; i < listeners.size(); i++) {
            ((SessionListener) listeners.get(i)).onReturn();
        }
        battleManager.setVisible(true);
        battleManager.showRoleList();
    }

    /** The game link is gone: back to the login screen. */
    public static void goToLogin() {
        MapScene.instance.setVisible(false);
        for (int i = 0; i < listeners.size(); i++) {
            ((SessionListener) listeners.get(i)).onExit();
        }
        inGame = false;
        battleManager.setVisible(true);
        battleManager.showLogin();
    }

    /** Drops what the session holds before the player logs in again. */
    public static void clearCache() {
        MapScene.instance.setVisible(false);
        for (int i = 0; i < listeners.size(); i++) {
            ((SessionListener) listeners.get(i)).onReset();
        }
        playerData = null;
        inGame = false;
        paused = false;
        Actor.actors.clear();
    }

    public static void confirmDisconnect() {
        battleManager.confirmDisconnect();
    }
}
