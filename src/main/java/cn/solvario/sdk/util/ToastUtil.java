package cn.solvario.sdk.util;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.Pair;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import cn.solvario.sdk.LoginActivity;
import cn.solvario.sdk.LoginCallbackInfo;
import cn.solvario.sdk.model.AccountInfo;
import cn.solvario.sdk.model.User;
import cn.solvario.sdk.model.UserDb;

public class ToastUtil {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** The account that quick login saved (AccountInfo), or null. */
	public static Pair<String, String> loadSavedAccount(Context context) {
		File file = AccountInfo.getFile(context);
		if (!file.isFile())
			return null;
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			props.load(in);
		} catch (IOException e) {
			return null;
		}
		String name = props.getProperty("username", "");
		return name.length() == 0 ? null : new Pair<String, String>(name, props.getProperty("password", ""));
	}

	/** The text between key and the next end in s, "" when key is absent. */
	public static String extractParam(String s, String key, String end) {
		int start = s.indexOf(key);
		if (start < 0)
			return "";
		start += key.length();
		int stop = s.indexOf(end, start);
		return stop < 0 ? s.substring(start) : s.substring(start, stop);
	}

	/**
	 * Face values (yuan) of the recharge cards of a card channel type: 2 mobile, 3 unicom, 4
	 * telecom, 21 game card; empty for other types.
	 */
	public static List<String> getAmountList(int cardType) {
		switch (cardType) {
		case 2:
			return new ArrayList<String>(Arrays.asList("10", "20", "30", "50", "100", "300", "500"));
		case 3:
			return new ArrayList<String>(Arrays.asList("20", "30", "50", "100", "300", "500"));
		case 4:
			return new ArrayList<String>(Arrays.asList("50", "100"));
		case 21:
			return new ArrayList<String>(Arrays.asList("5", "10", "15", "20", "30", "50", "100"));
		default:
			return new ArrayList<String>();
		}
	}

	/** Pressed and selected show pressed, otherwise normal; both are files in solvario_res/. */
	public static StateListDrawable createStateDrawable(Context context, String pressed, String normal) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, AssetUtil.loadDrawable(context, "solvario_res/" + pressed));
		drawable.addState(new int[] { android.R.attr.state_selected }, AssetUtil.loadDrawable(context, "solvario_res/" + pressed));
		drawable.addState(new int[] { android.R.attr.state_enabled }, AssetUtil.loadDrawable(context, "solvario_res/" + normal));
		return drawable;
	}

	/** (true, "") for a password of at least 6 characters without Chinese, else (false, reason). */
	public static Pair<Boolean, String> checkPassword(String password) {
		if (password == null || password.length() < 6 || password.matches(".*[\\u4e00-\\u9fa5].*"))
			return new Pair<Boolean, String>(Boolean.FALSE, "密码不能少于6位且不能含中文");
		return new Pair<Boolean, String>(Boolean.TRUE, "");
	}

	/** Tells the game that the stored account with this id is signed in. */
	public static void sendLoginResult(Context context, String userId) {
		LoginCallbackInfo info = new LoginCallbackInfo();
		info.userId = Integer.parseInt(userId);
		info.userName = "";
		for (User user : UserDb.getInstance(context).getUsers())
			if (user.id == info.userId)
				info.userName = user.userName;
		info.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		LoginActivity.sendCallback(info);
	}
}
