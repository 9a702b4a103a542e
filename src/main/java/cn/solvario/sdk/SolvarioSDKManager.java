/*
 * A lazily created singleton that keeps the application context and fronts the SDK's login and
 * payment screens. showLoginView prepares state through SdkConfig, starts a background init task,
 * opens the login activity with the caller's handler and message code, then reads the game id from
 * manifest metadata and sends it on a request thread.
 */
package cn.solvario.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import cn.solvario.sdk.model.ChannelInfo;
import cn.solvario.sdk.model.User;
import cn.solvario.sdk.util.ToastUtil;

public class SolvarioSDKManager {
    static SolvarioSDKManager instance;
    static Context mContext;
    public static final int WHAT_LOGIN_CALLBACK_DEFAULT = 20;
    public static final int WHAT_PAYMENT_CALLBACK_DEFAULT = 30;

    private SolvarioSDKManager(Context context) {
        // Keeping only the application context lets the static field hold no Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is kept; contexts passed to later calls are ignored.
     */
    public static SolvarioSDKManager getInstance(Context context) {
        if (instance == null)
            instance = new SolvarioSDKManager(context);
        return instance;

    }

    private void init() {
        new Thread(new InitRunnable(this)).start();
    }

    private void savaChannalMessage() {
        ChannelInfo channelInfo = new ChannelInfo(mContext);
        String str = "";
        try {
            ApplicationInfo appInfo = null;
            PackageManager pm = mContext.getPackageManager();
            appInfo = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt yields 0 when the key is absent, so the id becomes "0"; a value of
            // 1024 becomes "1024".
            str = appInfo.metaData.getInt("DOU_GAME_ID") + "";
        } catch (NameNotFoundException e) {
            // If the package lookup fails, no channel request is sent.
            return;
        }
        channelInfo.gameId = str;
        new RequestThread(this, channelInfo).start();
    }

    /** The signed-in user whose login the SDK holds, or null. */
    public User getValidatedUser() {
        return SdkConfig.selectedPayInfo;
    }

    public void recycle() {
        new Thread(new ReleaseRunnable(this)).start();
    }

    public void showLoginView(Handler handler, int what) {
        SdkConfig.initPayInfo(mContext);
        this.init();
        LoginActivity.start(mContext, handler, what);
        this.savaChannalMessage();
    }

    public void showPaymentView(String serverId, String productName, String price, String gameUid, String extra) {
        // A selected user alone is not enough; payments must also be enabled.
        if (SdkConfig.selectedPayInfo != null && SdkConfig.paymentEnabled)
            ChargeActivity.start(mContext, serverId, productName, price, gameUid, extra);
        else
            ToastUtil.showToast(mContext, "请先登录游戏！！！");

    }


}
