package cn.solvario.sdk.util;

import android.content.Context;

import com.cyvolia.kvm.platform.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.solvario.sdk.SdkConfig;
import cn.solvario.sdk.model.ChannelInfo;
import cn.solvario.sdk.model.ChannelMessage;
import cn.solvario.sdk.model.Charge;
import cn.solvario.sdk.model.PayResult;
import cn.solvario.sdk.model.Result;
import cn.solvario.sdk.model.User;

/**
 * Client of the SDK's server. Each call POSTs form fields (UTF-8) to SERVER/ACTION, where SERVER
 * is the system property "solvario.server" (default http://localhost:8700/), and the server
 * answers one JSON object:
 * <ul>
 * <li>most calls: {"resultCode":0, "description":..., "attach0":..., "attach1":..., "attach2":...},
 * resultCode 0 meaning success;</li>
 * <li>register, login, quick_login, change_password: the same with attach0 = user id, attach1 =
 * timestamp, attach2 = sign, plus "userName", "password" and "bindMobile" (its bound phone) of the
 * account now signed in, which becomes SdkConfig.selectedPayInfo;</li>
 * <li>pay_types: plus "payTypes", an array of ChannelMessage objects; pay_records: plus
 * "records", an array of strings;</li>
 * <li>phone (the bind-phone commands): {"b": result, 0 = done, "c": seconds before a new code
 * may be asked}; the code goes to the phone alone, and the server checks it.</li>
 * </ul>
 * A call that gets no answer returns null.
 */
public class ApiClient {
	public static final String SERVER_PROPERTY = "solvario.server";
	private static ApiClient instance;

	private final Context context;

	private ApiClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ApiClient getInstance(Context context) {
		if (instance == null)
			instance = new ApiClient(context);
		return instance;
	}

	/** Announces this app to the server. */
	public Result init() {
		return toResult(post("init", params("packageName", context.getPackageName())));
	}

	/** Drops this client; the next getInstance makes a new one. */
	public void release() {
		synchronized (ApiClient.class) {
			if (instance == this)
				instance = null;
		}
	}

	public Result sendChannelInfo(ChannelInfo info) {
		return toResult(post("channel", fields(info)));
	}

	public Result login(String userName, String password, int loginType) {
		return signIn(post("login", params("userName", userName, "password", password, "loginType", String.valueOf(loginType))));
	}

	public Result register(String userName, String password) {
		return signIn(post("register", params("userName", userName, "password", password)));
	}

	/** A new account made up by the server. */
	public Result quickLogin() {
		return signIn(post("quick_login", params()));
	}

	/**
	 * Changes the password of the selected account; the server gives out the new one, which the
	 * reply's description shows.
	 */
	public Result changePassword(String userName) {
		User user = SdkConfig.selectedPayInfo;
		return signIn(post("change_password", params("userName", userName, "password", user == null ? "" : user.password)));
	}

	/** The channels the server offers; they also become SdkConfig.payTypes. */
	public ChannelMessage[] getPayTypes(Charge charge) {
		JSONObject reply = post("pay_types", fields(charge));
		if (reply == null)
			return null;
		JSONArray types = reply.optJSONArray("payTypes");
		SdkConfig.payTypes = (ChannelMessage[]) JsonUtil.parseArray(ChannelMessage.class, types == null ? null : types.toString());
		return SdkConfig.payTypes;
	}

	public Result submitCharge(Charge charge) {
		Map<String, String> params = fields(charge);
		User user = SdkConfig.selectedPayInfo;
		params.put("userName", user == null ? "" : user.userName);
		return toResult(post("charge", params));
	}

	/** What the card gateway has answered for the order with this key, one string each. */
	public List queryPayRecords(String key) {
		JSONObject reply = post("pay_records", params("key", key));
		if (reply == null)
			return null;
		List<String> records = new ArrayList<String>();
		JSONArray array = reply.optJSONArray("records");
		for (int i = 0; array != null && i < array.length(); i++)
			records.add(array.optString(i));
		return records;
	}

	public Result reportPayResult(PayResult payResult) {
		return toResult(post("pay_report", fields(payResult)));
	}

	/** A bind-phone command for the given account; the reply's JSON text, or null. */
	public String sendPhoneCommand(User user, byte cmd, int type, String arg1, String arg2) {
		JSONObject reply = post("phone", params("userName", user == null ? "" : user.userName, "password",
				user == null ? "" : user.password, "cmd", String.valueOf(cmd), "type", String.valueOf(type), "arg1", arg1, "arg2", arg2));
		return reply == null ? null : reply.toString();
	}

	private static Result signIn(JSONObject reply) {
		Result result = toResult(reply);
		if (result != null && result.resultCode == 0) {
			User user = new User();
			user.id = Integer.parseInt(result.attach0);
			user.userName = reply.optString("userName");
			user.password = reply.optString("password");
			user.bindMobile = reply.optString("bindMobile", null);
			SdkConfig.selectedPayInfo = user;
		}
		return result;
	}

	private static Result toResult(JSONObject reply) {
		if (reply == null)
			return null;
		Result result = new Result();
		result.resultCode = reply.optInt("resultCode", -1);
		result.description = reply.optString("description", "");
		result.attach0 = reply.optString("attach0", null);
		result.attach1 = reply.optString("attach1", null);
		result.attach2 = reply.optString("attach2", null);
		return result;
	}

	private static Map<String, String> params(String... keysAndValues) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2)
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		return params;
	}

	/** The public fields of a model object. */
	private static Map<String, String> fields(Object model) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (Field f : model.getClass().getFields()) {
			if (Modifier.isStatic(f.getModifiers()))
				continue;
			try {
				Object value = f.get(model);
				if (value != null)
					params.put(f.getName(), String.valueOf(value));
			} catch (IllegalAccessException e) {
				// public fields only
			}
		}
		return params;
	}

	private static JSONObject post(String action, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			String server = System.getProperty(SERVER_PROPERTY, "http://localhost:8700/");
			URL url = new URL(server.endsWith("/") ? server + action : server + "/" + action);
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;)
					reply.write(buf, 0, n);
			}
			return new JSONObject(reply.toString("UTF-8"));
		} catch (IOException | JSONException e) {
			Logger.log("ApiClient " + action + ": " + e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
