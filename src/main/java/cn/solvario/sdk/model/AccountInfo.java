package cn.solvario.sdk.model;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The account last given out by quick login. It is written to a file in the app's private
 * storage, which no other app can read; ToastUtil.loadSavedAccount reads it back.
 */
public class AccountInfo {
	public static final String FILE = "solvario/account.properties";

	final Context context;
	public String username;
	public String password;

	public AccountInfo(Context context) {
		this.context = context;
	}

	public static File getFile(Context context) {
		return new File(context.getFilesDir(), FILE);
	}

	public void setUsername(String username) {
		this.username = username;
		save();
	}

	public void setPassword(String password) {
		this.password = password;
		save();
	}

	private void save() {
		Properties props = new Properties();
		props.setProperty("username", username == null ? "" : username);
		props.setProperty("password", password == null ? "" : password);
		File file = getFile(context);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			props.store(out, null);
		} catch (IOException e) {
			// not written: the account is still in UserDb
		}
	}
}
