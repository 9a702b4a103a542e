/*
 * Holds the SDK's shared state in static fields: app and channel ids, the cached configuration,
 * cached accounts and the current user. Static helpers fill these fields, and other classes read
 * them; BindMobilePhoneActivity, for example, reads currentUser. The Service itself only puts
 * itself in the foreground with a blank notification, and onBind returns null.
 */
package cn.solvario.sdk;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Pair;

import cn.solvario.sdk.model.AccountInfo;
import cn.solvario.sdk.model.User;
import cn.solvario.sdk.model.UserConfig;
import cn.solvario.sdk.model.UserDb;
import com.cyvolia.kvm.platform.Logger;
import cn.solvario.sdk.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CmgeAppService extends Service {

	/**
	 * Falls back in order: the last user in UserDb, then the first stored user, then the pair from
	 * ToastUtil.loadSavedAccount. That pair becomes a new User and is added to the database. If
	 * all three are empty, currentUser is left unchanged.
	 */
	protected static void loadCurrentUser(Context ctx) {
		UserDb dbHelper = UserDb.getInstance(ctx);
		CmgeAppService.currentUser = dbHelper.getLastUser();
		if (CmgeAppService.currentUser == null) {
			final User[] objArray = dbHelper.getUsers();
			if ((objArray != null) && objArray.length > 0) {
				CmgeAppService.currentUser = objArray[0];
			} else {
				final Pair<String, String> pair = ToastUtil.loadSavedAccount(ctx);
				if (pair != null) {
					CmgeAppService.currentUser = new User();
					CmgeAppService.currentUser.userName = pair.first;
					CmgeAppService.currentUser.password = pair.second;
					dbHelper.addUser(CmgeAppService.currentUser);
				}
			}
		}
		return;
	}

	public static void parseConfig(String json) {
		// Null or empty input changes nothing. Malformed JSON throws before the assignment and
		// keeps the previous cachedUserInfo, while an exception inside parse() leaves the new,
		// partly filled object in place.
		if (json != null && !"".equals(json))
			try {
				JSONObject jsonObject = new JSONObject(json);
				CmgeAppService.cachedUserInfo = new UserConfig();
				CmgeAppService.cachedUserInfo.parse(jsonObject);
			} catch (JSONException e) {
			}
	}

	public static String appId;
	public static String appKey;
	public static String channelId;
	public static String gameId;
	public static UserConfig cachedUserInfo;
	public static AccountInfo[] cachedUsers;
	public static User currentUser = null;

	public static boolean initialized = false;

	public CmgeAppService() {
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	void startForegroundNotice() {
		Notification notification = new Notification(0, "", System.currentTimeMillis());
		notification.setLatestEventInfo(this, "", "",
				PendingIntent.getActivity(this, 0, new Intent(), 0));
		this.startForeground(1000, notification);
	}

	public void onCreate() {
		super.onCreate();
	}

	public void onDestroy() {
		// stopForeground(false) ends the foreground state but leaves the notification in place.
		this.stopForeground(false);
		Logger.log("CmgeAppService onDestroy");
		super.onDestroy();
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		this.setForeground(true);
		this.startForegroundNotice();
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		startForegroundNotice();
		// Returning 1 (Service.START_STICKY) asks the system to recreate the service after it is
		// killed.
		return 1;
	}

}
