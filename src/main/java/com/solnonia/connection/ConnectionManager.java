/*
 * Holds the client's two server links, one to the platform server and one to the game server, plus
 * the login details they share. initLinks must run before the send, cancel and login methods,
 * because those use the link fields without a null check. setLoginInfo stores the credentials and
 * then calls resendLogin. resendLogin cancels both links, points the game link at the stored user
 * name and zone, and sends it a request carrying the session key and ticket. Outgoing traffic goes
 * through sendToPlatform or sendToGame.
 */
package com.solnonia.connection;

import com.solnonia.login.LoginHandler;
import com.solnonia.session.GameManager;
import com.solnonia.session.SaveData;
import com.cyvolia.kvm.engine.net.OutgoingMessage;

/**
 * 网络连接管理 - 管理与平台服务器和游戏服务器的两条独立连接
 */
public final class ConnectionManager {
    public static String version = "V1.1";

    /**
     * Default host and port; initLinks lets the game.server.host and game.server.port system
     * properties override them.
     */
    public static String serverHost = "203.0.113.10";

    public static int serverPort = 9527;

    /** The channel build's web address and channel code, set by its configure(). */
    public static String serverUrl = null;

    public static String channelCode = null;

    public static int connectMode = 1;

    public static String userName = null;

    public static int zoneId = 0;

    protected static String sessionKey = null;

    protected static String authTicket = null;

    static GameLoader platformLink = null;

    static GameLoader gameLink = null;

    /**
     * The game link sets this to the current time on each packet 88 and resets it to 0 when its
     * load succeeds or fails.
     */
    public static long lastPingTime = 0L;

    public static final ConnectionManager INSTANCE = new ConnectionManager();

    /**
     * 发送版本校验请求
     */
    public static void reset() {
        LoginHandler.sendVersionCheck();
    }

    /**
     * 发送消息到平台服务器
     */
    public static void sendToPlatform(final OutgoingMessage msg) {
        platformLink.load(msg);
    }

    /**
     * 设置登录信息
     */
    public static void setLoginInfo(String username, int zone, String session, String ticket) {
        userName = username;
        zoneId = zone;
        sessionKey = session;
        authTicket = ticket;
        resendLogin();
    }

    public static GameLoader getGameLink() {
        return gameLink;
    }

    /**
     * 发送消息到游戏服务器
     */
    public static void sendToGame(final OutgoingMessage msg) {
        // If submitIfReady reports the message was not taken, the link only schedules a retry;
        // this method does not hold on to the message.
        boolean sent = gameLink.submitIfReady(msg);
        if (!sent) gameLink.scheduleRetry();
    }

    /**
     * 初始化平台和游戏两条连接
     */
    public static void initLinks() {
        // Only the platform link gets the host and port here; the game link gets the user name and
        // zone later, in resendLogin.
        gameLink = new GameServerLink("game server");   // 先创建游戏连接
        platformLink = new PlatformServerLink("platform server"); // 再创建平台连接
        platformLink.setMessage(System.getProperty("game.server.host", serverHost));
        platformLink.setMode(Integer.getInteger("game.server.port", serverPort));
    }

    /**
     * 断开与平台服务器的连接
     */
    public static void disconnectPlatform() {
        platformLink.cancel();
    }

    /**
     * 游戏连接是否正常
     */
    public static boolean isGameConnected() {
        // The null check lets this run before initLinks, in which case it returns false.
        return gameLink != null && gameLink.isLoading();
    }

    /**
     * 触发游戏连接重试
     */
    public static void disconnectGame() {
        gameLink.scheduleRetry();
    }

    /**
     * 用保存的连接信息重新登录
     */
    public static void loginWithCachedInfo() {
        SaveData gamedata = GameManager.saveData;
        String s1 = gamedata.serverHost;
        setLoginInfo(gamedata.serverIp, gamedata.serverPort, gamedata.account, gamedata.password);
    }

    /**
     * 重新发送登录认证并重连游戏服
     */
    public static void resendLogin() {
        // Both links are cancelled before the game link is reconfigured, so the login request goes
        // out on a freshly set-up game link.
        platformLink.cancel();
        gameLink.cancel();

        gameLink.setMessage(userName);
        gameLink.setMode(zoneId);

        // Request type 2 carries sessionKey and then authTicket, in that order.
        OutgoingMessage connectmsg = LoginHandler.createRequest(2);
        connectmsg.writeString(sessionKey);
        connectmsg.writeString(authTicket);
        gameLink.load(connectmsg);
    }

    /**
     * 取消游戏连接
     */
    public static void pauseGame() {
        gameLink.cancel();
    }

    /**
     * 重新发送版本校验
     */
    public static void resetGameData() {
        LoginHandler.sendVersionCheck();
    }
}
