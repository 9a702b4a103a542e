/*
 * Keeps signed-in accounts in one SQLite table, with one row per user name stamped with its
 * sign-in time; a shared helper writes rows through addUser and reads them newest first through
 * getUsers and getLastUser.
 */
package cn.solvario.sdk.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Accounts that signed in on this device, newest sign-in first.
 */
public class UserDb extends SQLiteOpenHelper {
	private static UserDb instance;

	private UserDb(Context context) {
		super(context, "solvario_users.db", null, 1);
	}

	public static synchronized UserDb getInstance(Context context) {
		if (instance == null)
			instance = new UserDb(context.getApplicationContext());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// user_name as primary key allows one row per name; login_time gives the list order.
		db.execSQL("CREATE TABLE users (user_name TEXT PRIMARY KEY, id INTEGER, password TEXT, bind_mobile TEXT, login_time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Stores the user, or updates it, as the latest sign-in. */
	public void addUser(User user) {
		ContentValues values = new ContentValues();
		values.put("user_name", user.userName);
		values.put("id", user.id);
		values.put("password", user.password);
		values.put("bind_mobile", user.bindMobile);
		values.put("login_time", System.currentTimeMillis());
		// CONFLICT_REPLACE overwrites an existing row with the same user_name, so signing in again
		// refreshes login_time and moves that account to the front.
		getWritableDatabase().insertWithOnConflict("users", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public User getLastUser() {
		User[] users = getUsers();
		// null when no account has signed in yet.
		return users.length > 0 ? users[0] : null;
	}

	public User[] getUsers() {
		List<User> users = new ArrayList<User>();
		Cursor c = getReadableDatabase().query("users", new String[] { "id", "user_name", "password", "bind_mobile" },
				null, null, null, null, "login_time DESC");
		try {
			while (c.moveToNext()) {
				User user = new User();
				// Indexes follow the projection order: id, user_name, password, bind_mobile.
				user.id = c.getInt(0);
				user.userName = c.getString(1);
				user.password = c.getString(2);
				user.bindMobile = c.getString(3);
				users.add(user);
			}
		} finally {
			c.close();
		}
		return users.toArray(new User[users.size()]);
	}
}
