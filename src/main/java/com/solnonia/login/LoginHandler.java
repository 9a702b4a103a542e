/*
 * Sends the platform-server requests for login, registration, password and security changes and
 * the server list, and decodes the replies in handleMessage. Each send method builds an
 * OutgoingMessage whose id matches a case in handleMessage, writes its fields in a fixed order,
 * sends it through ConnectionManager and shows the loading indicator; most reply branches hide it
 * again. Replies fill shared GameManager state, such as the account, the server entries and the
 * selected server, and drive the menus and dialogs. The server-list reply goes to one of two
 * near-identical decoders, chosen by whether the room manager is visible.
 */
package com.solnonia.login;

import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.select.ServerEntry;
import com.solnonia.session.GameManager;
import com.solnonia.session.MessageBox;
import com.solnonia.session.PlaceholderScreen;
import com.solnonia.session.SaveData;
import com.cyvolia.html.HtmlTags;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.net.PacketHandler;
import com.cyvolia.kvm.engine.util.HitTest;
import com.cyvolia.kvm.platform.GameEngine;
import com.cyvolia.kvm.platform.Logger;

/**
 * 游戏平台服务器消息的收发处理。
 */
public final class LoginHandler {
    /**
     * Listener that ConnectThread passes to ResourceStore.startDownload; one instance serves every
     * download attempt.
     */
    static PacketHandler defaultListener
    = new ConnectionErrorHandler();

    /**
     * Wraps only the message id. PacketRouter.createPacket uses a different constructor for
     * game-server messages.
     */
    public static OutgoingMessage createRequest(
        int id
    ) {
        return new OutgoingMessage(id);
    }

    /**
     * 请求服务器列表
     */
    public static void sendVersionCheck() {
        // Sends id 99 with the channel id followed by the version name; handleMessage decodes id
        // 99 as the server list.
        int channelId = GameManager.channelId;
        String versionName = ConnectionManager.version;
        OutgoingMessage req
        = createRequest(99);
        req.writeInt(channelId);
        req.writeString(versionName);
        ConnectionManager.sendToPlatform(req);
        MessageDialog.showLoading();
    }

    /**
     * Each branch reads fields in a fixed order, and every read advances the packet, so an added
     * or skipped read shifts all later fields. Most replies begin with a status byte where 0 means
     * success.
     */
    public static void handleMessage(final Packet msg) {
        SaveData saveData;
        String tip;
        String s;

        // 打印消息id
        Logger.log("平台服务器返回的消息id =  " + (int) msg.getId());
        switch(msg.getId()) {
        case 0:
            // On success the reply carries the sync time, account name and password; these are
            // stored and saved before a game server is picked.
            if (msg.readByte() == 0) {
                GameManager.inGame = true;
                GameManager.lastSyncTime = msg.readLong();
                GameManager.accountName = msg.readString();
                GameManager.password = msg.readString();
                GameManager.saveAccount();
                // 从服务器列表中选取一个服务器
                int index = HitTest.random(
                        GameManager.serverEntries.size()
                    );
                // The server is picked at random from the entries filled by the last server-list
                // reply, so this branch relies on that list having been loaded.
                GameManager.selectedServer
                    = (ServerEntry) GameManager.serverEntries.get(index);
                GameManager.dataCache.setMessage("正在选择服务器");
                // Passes the chosen server's address and port, plus the saved credentials, to the
                // connection manager for the game login.
                ConnectionManager
                    .INSTANCE
                    .setLoginInfo(
                        GameManager.selectedServer.address,
                        GameManager.selectedServer.port,
                        GameManager.accountName,
                        GameManager.password
                    );
            } else {
                // 隐藏进度条
                GameManager.dataCache.setVisible(
                    false
                );
                // 登录失败时显示提示
                GameManager.mainMenu.showNotice(
                    msg.readString()
                );
            }
            // 隐藏进度条
            MessageDialog.hideLoading();
            break;
        // Reply to the id-1 request built by sendLoginRequest; on success the new account is
        // written into the save data.
        case 1:
            // 注册帐号
            if (msg.readByte() == 0) {
                // 保存帐号、密码
                saveData = GameManager.saveData;
                saveData.account = GameManager.accountName;
                saveData.password = GameManager.password;
                // The server fields, save time and last id are cleared, so the saved record holds
                // only the new credentials.
                saveData.serverIp = "";
                saveData.serverHost = "";
                saveData.serverPort = 0;
                saveData.saveTime = 0L;
                saveData.lastId = 0;
                saveData.save();

                // The long that follows the status byte is read and discarded.
                msg.readLong();
                // The confirmation text is three font-wrapped lines separated by <br>, showing the
                // account and password just registered.
                tip = HtmlTags
                .font("帐号注册成功，请牢记你的资料！")
                + "<br>"
                + HtmlTags.font("帐号：" + GameManager.accountName)
                + "<br>"
                + HtmlTags.font("密码：" + GameManager.password)
                + "<br>";

                // 隐藏进度条
                GameManager.dataCache.setVisible(false);
                // In connect mode 1 the server list opens at once and the tip is never shown;
                // otherwise ResumeCallback opens the list after the user confirms.
                if (
                    ConnectionManager.connectMode
                    == 1
                ) {
                    GameManager.battleManager.showServerList();
                } else {
                    // 显示提示，确定后继续
                    GameManager.mainMenu.showOk(
                        tip, new ResumeCallback()
                    );
                }
            } else {
                // A failure reply carries only a description string, which is logged and then
                // shown as a notice.
                tip = msg.readString();
                Logger.log(
                "正常注册失败---->" + tip);
                // 隐藏进度条
                // 显示错误提示
                GameManager.dataCache.setVisible(false);
                GameManager.mainMenu.showNotice(tip);
            }
            MessageDialog.hideLoading();
            break;
        // 密保重置
        case 3:
            // Reply to sendProtectReset. The description string follows the status byte on both
            // outcomes, so it is always read and toasted.
            if (
                msg.readByte() == 0
            ) {
                GameManager.battleManager.onProtectReset();
                GameManager.battleManager.showCheckPanel();
            }
            // 显示提示文字
            ToastQueue.showToast(
            msg.readString());
            // 隐藏进度条
            MessageDialog.hideLoading();
            break;
        // 密码重置
        case 4:
            // Reply to sendPasswordReset, with the same layout as case 3: a status byte, then a
            // description that is always shown.
            if (
                msg.readByte() == 0
            ) {
                GameManager.battleManager.onPasswordReset();
                GameManager.battleManager.showCheckPanel();
            }
            tip = msg.readString();
            Logger.log("describe:" + tip);
            // 显示提示文字
            ToastQueue.showToast(tip);
            // 隐藏进度条
            MessageDialog.hideLoading();
            break;
        case 5:
            // 密保验证
            if (
                msg.readByte() == 0
            ) {
                // 显示密保问题
                byte qid
                = msg.readByte();
                // The question id is stored on the battle manager, and its text is looked up in
                // GameManager.questionSet by that id.
                GameManager.battleManager.setQuestionId(qid);
                s = (String)GameManager
                .questionSet.get(qid);
                GameManager.battleManager.setStatusText(s);
            } else {
                // 显示失败描述
                tip = msg.readString();
                Logger.log("s == " + tip);
                ToastQueue.showToast(tip);
            }
            // 隐藏进度条
            MessageDialog.hideLoading();
            break;
        // 修改密码
        case 6:
            // Reply to sendChangePassword, with the same status-then-description layout as cases 3
            // and 4.
            if (msg.readByte() == 0) {
                GameManager.battleManager.onPasswordChanged();
                GameManager.battleManager.showCheckPanel();
            }
            ToastQueue.showToast(msg.readString());
            MessageDialog.hideLoading();
            break;
        //绑定请求返回
        case 7:
        	// Reply to a bind request: the description is only logged, and nothing else changes.
        	Logger.log(
            "绑定手机------->" + "描述 " + msg.readString());
        	MessageDialog.hideLoading();
            break;
        case 10:
            // Reply to sendCredentials. On success the account is saved and the server list shown;
            // the progress layer is hidden on both outcomes.
            if (msg.readByte() == 0) {
                //保存相关信息
                GameManager.saveAccount();
                GameManager.battleManager.showServerList();
            } else {
                // 失败提示
                GameManager.mainMenu.showNotice(
                    msg.readString()
                );
            }

            //隐藏进度层
            GameManager.dataCache.setVisible(false);
            MessageDialog.hideLoading();
            break;
        // Reply to sendVersionCheck. While the room manager is showing, the refresh decoder also
        // checks resource versions; otherwise the first-time decoder loads the list.
        case 99:
            // 服务器列表
            if (GameManager.roomManager
            .isVisible()) {
                handleServerListUpdate(msg);
            } else {
                handleServerList(msg);
            }
            break;
        case 990:// 帐号在别处登录
            // Pushed when the account logs in elsewhere; ReenterCallback sends the user back to
            // the login flow.
            tip = "对不起，你的帐号在别处登陆，被逼下线。";
            MessageBox.createDialog().showOptions(
                tip,
                "退出重新登录",
                new ReenterCallback()
            );
            break;
        default:
            break;
        }
    }

    /**
     * Id 10, matched by case 10 of handleMessage; writes the account, then the password.
     */
    public static void sendCredentials(
        String account,
        String password
    ) {
        OutgoingMessage req
        = createRequest(10);
        req.writeString(account);
        req.writeString(password);
        ConnectionManager.sendToPlatform(req);
        MessageDialog.showLoading();
    }

    /**
     * Id 1 carries the account, password, a fixed 0 byte, the key string and the server id, in
     * that order; case 1 of handleMessage decodes the reply.
     */
    public static void sendLoginRequest(
        String account,
        String password,
        String pubKey,
        int serverId
    ) {
        OutgoingMessage req
        = createRequest(1);
        req.writeString(account);
        req.writeString(password);
        req.writeByte(0);
        req.writeString(pubKey);
        req.writeInt(serverId);
        ConnectionManager.sendToPlatform(req);
        MessageDialog.showLoading();
    }

    /**
     * Id 5 sends only the account; case 5 answers with a security question id, or with a failure
     * description.
     */
    public static void sendPasswordVerify(
        String user
    ) {
        OutgoingMessage req = createRequest(5);
        req.writeString(user);
        Logger.log(
            "请求密保验证------->"
            + "帐号 "
            + user
        );
        ConnectionManager.sendToPlatform(req);
        MessageDialog.showLoading();
    }

    public static void sendPasswordReset(
        String username,
        byte qid,
        String ans,
        String newPwd
    ) {
        // Id 4 carries the account, question id, answer and new password; the log lines mask the
        // answer and password with asterisks.
        OutgoingMessage out = createRequest(4);
        out.writeString(username);
        out.writeByte(qid);
        out.writeString(ans);
        out.writeString(newPwd);
        Logger.log(
            "客户端请求重设密码--->"
            + "帐号: "
            + username
        );
        Logger.log(
            "客户端请求重设密码--->"
            + "验证问题id-->: "
            + qid
        );
        Logger.log(
            "客户端请求重设密码--->"
            + "验证问题答案: "
            + "***"
        );
        Logger.log(
            "客户端请求重设密码--->"
            + "新密码: "
            + "***"
        );
        ConnectionManager.sendToPlatform(out);
        MessageDialog.showLoading();
    }

    /**
     * @param newPassword 新密码
     */
    public static void sendChangePassword(
        String userName,
        String oldPassword,
        String newPassword
    ) {
        // Id 6 carries the account, old password and new password in that order; only the account
        // appears unmasked in the log.
        OutgoingMessage req
        = createRequest(6);
        req.writeString(userName);
        req.writeString(oldPassword);
        req.writeString(newPassword);
        Logger.log(
            "客户端请求修改密码--->"
            + "帐号: "
            + userName
        );
        Logger.log(
            "客户端请求修改密码--->"
            + "旧密码: "
            + "***"
        );
        Logger.log(
            "客户端请求修改密码--->"
            + "新密码: "
            + "***"
        );
        ConnectionManager.sendToPlatform(req);
        MessageDialog.showLoading();
    }

    /**
     * 发送密保重置
     *
     * @param account    帐号
     * @param pwd      密码
     * @param ans   密保回答
     * @param qid      密保id
     */
    public static void sendProtectReset(
        String account,
        String pwd,
        byte qid,
        String ans
    ) {
        // Id 3 carries the account, password, question id and answer, in that order; the password
        // and answer are masked in the log.
        OutgoingMessage out = createRequest(3);
        out.writeString(account);
        out.writeString(pwd);
        out.writeByte(qid);
        out.writeString(ans);
        Logger.log(
            "请求重置密保护--------->"
            + "帐号  "
            + account
        );
        Logger.log(
            "请求重置密保护--------->"
            + "密码  "
            + "***"
        );
        Logger.log(
            "请求重置密保护--------->"
            + "提问id---> "
            + qid
        );
        Logger.log(
            "请求重置密保护--------->"
            + "提问答案  "
            + "***"
        );
        ConnectionManager.sendToPlatform(out);
        MessageDialog.showLoading();
    }

    /**
     * Drops the platform connection before downloading, then covers the screen with a fresh
     * placeholder while ConnectThread runs.
     */
    static void openLoginScreen() {
        // 断开与游戏平台服务器的链接
        ConnectionManager.disconnectPlatform();

        GameManager.blankScreen
        = new PlaceholderScreen();
        GameManager.blankScreen.setVisible(true);

        startDownloadThread();
    }

    /**
     * Each call creates a new ConnectThread, because a started thread cannot run again;
     * RetryCallback relies on this to retry.
     */
    static void startDownloadThread() {
        (new ConnectThread("down res thread"))
        .start();
    }

    /**
     * Id 0 has no body; case 0 decodes the reply, whose success branch carries the credentials and
     * picks a server.
     */
    public static void sendHandshake() {
        ConnectionManager.sendToPlatform(
            createRequest(0)
        );
        MessageDialog.showLoading();
    }

    /**
     * First-time server-list decoder. A first byte of 1 means the platform refuses play: type 1
     * adds a package-update URL and posts UpdateDialog, and any other type posts ExitDialog.
     * Otherwise the server entries follow.
     */
    private static void handleServerList(Packet msg) {
        String message;
        if (msg.readByte() == 1) {
            int type = msg.readInt();
            message = msg.readString();
            if (1 == type) {
                // 更新游戏包
                String url = msg.readString();
                GameEngine.postDialog(
                    new UpdateDialog(
                        "温馨提示",
                        message,
                        "更新游戏包",
                        "退出游戏",
                        url
                    )
                );
            } else {
                // 退出游戏
                GameEngine.postDialog(
                    new ExitDialog(
                        "温馨提示",
                        message,
                        "退出游戏"
                    )
                );
            }
        } else {
            // Two ints and a string come before the count. They are read only to skip them;
            // handleServerListUpdate reads the same three fields as versions.
            msg.readInt();
            msg.readString();
            msg.readInt();
            // 服务器列表数量
            int srvCount = msg.readInt();
            // A count of zero or less means no servers; the only button offered exits the game.
            if (srvCount <= 0) {
                // 服务器列表获取失败
                // 显示提示，确定退出游戏
                GameEngine.postDialog(
                new ErrorDialog("温馨提示", "获取游戏服务器列表失败，请稍后再试!", "退出"));
            } else {
                // 解析服务器列表
                GameManager.serverEntries.clear();
                for (int i = 0; i < srvCount; i++) {
                    ServerEntry entry = new ServerEntry();
                    // Each entry is added to the list before it loads itself from the packet, so
                    // entries keep packet order; the loop reads exactly count entries.
                    GameManager.serverEntries.add(entry);
                    entry.loadFromPacket(msg);
                }

                GameManager.stageManager.populate(true);

                GameManager.loginPending = true;

                // 隐藏进度条
                GameManager.dataCache.setVisible(false);
                GameManager.battleManager.showServerList();
            }
        }
    }

    /**
     * Refresh-path decoder used while the room manager is visible. It posts the Notice dialog
     * classes and keeps the version fields to decide whether resources must be downloaded again.
     */
    private static void handleServerListUpdate(Packet msg) {
        String message;
        if (msg.readByte() == 1) {
            int type = msg.readInt();
            message = msg.readString();
            if (type == 1) { // 更新游戏包
                String url = msg.readString();
                GameEngine.postDialog(
                new UpdateNoticeDialog(
                "温馨提示", message, "更新游戏包", "退出游戏", url));
            } else { // 退出游戏
                GameEngine.postDialog(
                    new ExitNoticeDialog("温馨提示", message, "退出游戏"));
            }
        } else {
            // These are the same three fields the first-time decoder skips; here they are kept for
            // the resource version check.
            int serverVersion = msg.readInt();
            String versionName = msg.readString();
            int contentVersion = msg.readInt();
            // 服务器列表数量
            int serverCount = msg.readInt();
            if (serverCount <= 0) {
                // 显示提示，确定退出游戏
                GameEngine.postDialog(
                new ErrorNoticeDialog("温馨提示", "获取游戏服务器列表失败，请稍后再试!", "退出"));
            } else {
                // 保存服务器列表
                GameManager.serverEntries.clear();
                for (int i = 0; i < serverCount; i++) {
                    ServerEntry entry = new ServerEntry();
                    GameManager.serverEntries.add(entry);
                    entry.loadFromPacket(msg);
                }

                GameManager.stageManager.populate(true);

                GameManager.loginPending = true;

                // 隐藏进度条
                GameManager.roomManager.setVisible(false);
                // The room manager and the progress layer are both hidden before the next screen
                // is chosen.
                GameManager.dataCache.setVisible(false);
                // The update prompt appears only when updateNeeded is set and checkVersion reports
                // new resources. Its text appends the client core version and the server version,
                // e.g. "…? 12, 15". EnterGameCallback then either reopens the login screen to
                // download or exits.
                if (GameManager.updateNeeded
                && ResourceStore.checkVersion(
                versionName, contentVersion, serverVersion)) {
                    // 有资源需要更新，询问是否现在下载
                    GameManager.mainMenu.showOptions(
                        "检测到有资源需要更新，是否现在下载？"
                        + ResourceStore.getCoreVersion() + ", " + serverVersion,
                        "更新资源",
                        "退出游戏",
                        new EnterGameCallback()
                    );
                } else if (
                    null != GameManager.battleManager
                    && !GameManager.battleManager.isVisible()) {
                    // With no update to prompt for, the battle manager's login view is shown, but
                    // only if that manager exists and is not already visible.
                    GameManager.roomManager.setVisible(false);
                    GameManager.battleManager.setVisible(true);
                    GameManager.battleManager.showLogin();
                }
            }
        }
    }

}
