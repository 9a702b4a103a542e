package cn.solvario.sdk.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps JSON objects onto the public fields of model classes by name.
 */
public class JsonUtil {

	/** An array of cls (so it can be cast to cls[]), or null when json is empty or malformed. */
	public static Object[] parseArray(Class cls, String json) {
		if (json == null || json.trim().length() == 0)
			return null;
		try {
			JSONArray array = new JSONArray(json);
			Object[] result = (Object[]) Array.newInstance(cls, array.length());
			for (int i = 0; i < array.length(); i++)
				result[i] = fill(cls, array.getJSONObject(i));
			return result;
		} catch (JSONException e) {
			return null;
		}
	}

	/** An instance of cls, or null when json is empty or malformed. */
	public static Object parseObject(Class cls, String json) {
		if (json == null || json.trim().length() == 0)
			return null;
		try {
			return fill(cls, new JSONObject(json));
		} catch (JSONException e) {
			return null;
		}
	}

	private static Object fill(Class cls, JSONObject json) throws JSONException {
		try {
			Object obj = cls.getDeclaredConstructor().newInstance();
			for (Field f : cls.getFields()) {
				if (Modifier.isStatic(f.getModifiers()) || json.isNull(f.getName()))
					continue;
				Class type = f.getType();
				if (type == int.class)
					f.setInt(obj, json.getInt(f.getName()));
				else if (type == long.class)
					f.setLong(obj, json.getLong(f.getName()));
				else if (type == double.class)
					f.setDouble(obj, json.getDouble(f.getName()));
				else if (type == boolean.class)
					f.setBoolean(obj, json.getBoolean(f.getName()));
				else if (type == String.class)
					f.set(obj, json.getString(f.getName()));
			}
			return obj;
		} catch (ReflectiveOperationException e) {
			throw new JSONException(cls.getName() + ": " + e);
		}
	}
}
