package cn.solvario.sdk.model;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The account last given out by quick login. It is written to a file on external storage, where
 * it outlives the app's own data; ToastUtil.loadSavedAccount reads it back.
 */
public class AccountInfo {
	public static final String FILE = "solvario/account.properties";

	public String username;
	public String password;

	public static File getFile() {
		return new File(Environment.getExternalStorageDirectory(), FILE);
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
		File file = getFile();
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			props.store(out, null);
		} catch (IOException e) {
			// no external storage: the account is still in UserDb
		}
	}
}
