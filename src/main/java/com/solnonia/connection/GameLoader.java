/*
 * Owns one connection and the dialogs it shows when loading runs into trouble. load sends a
 * message at once when connected, or else starts a LoadThread that connects in the background and
 * then sends it; onError, the PacketHandler error hook, picks a dialog from the reconnect mode.
 * Each dialog's listener routes the player's choice back to the subclass through onLoadSuccess or
 * onLoadFailure, or exits the engine. setMessage and setMode should come before load, since the
 * thread reads both fields when it connects.
 */
package com.solnonia.connection;

import com.solnonia.session.GameManager;
import com.solnonia.session.MessageBox;
import com.solnonia.session.ResultListener;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.net.Connection;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.net.PacketHandler;

public abstract class GameLoader implements PacketHandler {
    private MessageBox refreshTask = null;
    private MessageBox startTask = null;
    private MessageBox pageTask = null;
    private MessageBox dialogTask = null;
    private MessageBox retryTask = null;
    private MessageBox reconnectTask = null;
    /**
     * Package-visible so LoadThread can connect and send through it.
     */
    Connection engine = null;
    private String host = null;
    /**
     * Passed, together with mode, to connect by LoadThread; null until setMessage is called.
     */
    String message = null;
    int mode = 0;
    private MessageBox exitTask = null;
    /**
     * Reused each time scheduleLoad or onError refills the exit dialog.
     */
    private ResultListener exitCallback = null;

    /**
     * Builds every dialog but the refresh one up front, each with its own listener; kindFlag
     * reaches the listeners that decide whether a dismissal exits the engine. The exit dialog gets
     * its texts only when it is shown.
     */
    public GameLoader(int kindFlag, String host) {
        String newAccount;
        if (kindFlag == 1) {
            newAccount = "";
        } else {
            newAccount = "";
        }
        this.host = host;
        this.engine = new Connection(host);
        this.startTask = MessageBox.createDialogNoAutoCenter();
        this.startTask.showOptions("", "", "",
                new LoadCompleteCallback(this));
        this.pageTask = MessageBox.createDialogNoAutoCenter();
        this.pageTask.showOptions("", "", "",
                newAccount, new ModeCallback(this, kindFlag));
        this.dialogTask = MessageBox.createDialogNoAutoCenter();
        this.dialogTask.showOptions("", "",
                newAccount, new DelayCallback(this, kindFlag));
        this.retryTask = MessageBox.createDialogNoAutoCenter();
        this.retryTask.showOptions("", "",
                newAccount, new RetryCallback(this, kindFlag));
        this.reconnectTask = MessageBox.createDialogNoAutoCenter();
        this.reconnectTask.showOptions("", "",
                newAccount, new ReconnectCallback(this, kindFlag));
        this.exitTask = MessageBox.createDialogNoAutoCenter();
        this.exitCallback = new ExitCallback(this);
    }

    /**
     * Does nothing while connected; otherwise shows GameManager.dataCache if present and starts a
     * LoadThread, passing this loader as both owner and packet handler, along with the message to
     * send.
     */
    private synchronized void startLoadThread(OutgoingMessage callback) {
        if (!this.engine.isConnected()) {
            if (GameManager.dataCache != null) {
                GameManager.dataCache.setVisible(true);
            }
            new LoadThread(this, this.host + "", this, callback).start();
        }
    }

    /**
     * Input is disabled, and the first text is jobPriority shifted left by 2, so 3 shows as 12; an
     * exit dialog that is already visible is left untouched.
     */
    public final void scheduleLoad(int jobPriority) {
        if (!this.exitTask.isVisible()) {
            GameEngine.disableInput();
            this.exitTask.showOptions("" + (jobPriority << 2), "", "",
                    this.exitCallback);
            this.exitTask.setVisible(true);
        }
    }

    /**
     * Modes 0 and 1 both show the exit dialog with retryInterval times 4 (5 gives 20), mode 2
     * picks a dialog as scheduleRetry does, modes 4 and 5 show the start dialog, and any other
     * mode shows nothing.
     */
    @Override
    public final void onError(Exception exception, int reconnectMode, int retryInterval, String errorInfo) {
        exception.printStackTrace();
        if (GameManager.dataCache != null) {
            GameManager.dataCache.setVisible(false);
        }
        // Always true here; a subclass can override isRetryable to suppress the dialog for some
        // modes.
        if (this.isRetryable(reconnectMode)) {
            switch (reconnectMode) {
                case 0:
                    if (!this.exitTask.isVisible()) {
                        GameEngine.disableInput();
                        this.exitTask.showOptions("" + (retryInterval << 2), "", "",
                                this.exitCallback);
                        this.exitTask.setVisible(true);
                    }
                    break;
                case 1:
                    if (!this.exitTask.isVisible()) {
                        GameEngine.disableInput();
                        this.exitTask.showOptions("" + (retryInterval << 2), "", "",
                                this.exitCallback);
                        this.exitTask.setVisible(true);
                    }
                    break;
                case 2:
                    if (com.cyvolia.kvm.platform.GameEngine.isNetworkAvailable()) {
                        if (!this.dialogTask.isVisible()) {
                            this.dialogTask.setVisible(true);
                        }
                    } else if (!this.pageTask.isVisible()) {
                        this.pageTask.setVisible(true);
                    }
                    break;
                case 4:
                    if (!this.startTask.isVisible()) {
                        this.startTask.setVisible(true);
                    }
                    break;
                case 5:
                    if (!this.startTask.isVisible()) {
                        this.startTask.setVisible(true);
                    }
            }
        }
    }

    public final void setMessage(String msg) {
        this.message = msg;
    }

    public final boolean isLoading() {
        return this.engine.isConnected();
    }

    /**
     * Unlike load, never connects: when disconnected the message is not sent and false is
     * returned.
     */
    public final boolean submitIfReady(OutgoingMessage callback) {
        boolean ready = false;
        if (this.engine.isConnected()) {
            this.engine.send(callback);
            ready = true;
        }
        return ready;
    }

    /**
     * Built on first use and reused afterwards.
     */
    public final void startRefresh() {
        if (this.refreshTask == null) {
            this.refreshTask = MessageBox.createDialogNoAutoCenter();
            this.refreshTask.showOptions("", "", "",
                    new RestartCallback(this));
        }
        if (!this.refreshTask.isVisible()) {
            this.refreshTask.setVisible(true);
        }
    }

    /**
     * When disconnected, the message travels to LoadThread, which sends it only if connect
     * succeeds.
     */
    public final void load(OutgoingMessage callback) {
        if (this.engine.isConnected()) {
            this.engine.send(callback);
        } else {
            this.startLoadThread(callback);
        }
    }

    public boolean isRetryable(int type) {
        return true;
    }

    /**
     * With the network available, the dialog answered by DelayCallback is shown; otherwise the one
     * answered by ModeCallback is shown, which can open the wireless settings.
     */
    public final void scheduleRetry() {
        if (com.cyvolia.kvm.platform.GameEngine.isNetworkAvailable()) {
            if (!this.dialogTask.isVisible()) {
                this.dialogTask.setVisible(true);
            }
        } else if (!this.pageTask.isVisible()) {
            this.pageTask.setVisible(true);
        }
    }

    public final void setMode(int val) {
        this.mode = val;
    }

    public abstract void onLoadSuccess();

    public abstract void onLoadFailure();

    public final void cancel() {
        this.engine.close();
    }
}
