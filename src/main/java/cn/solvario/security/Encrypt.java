package cn.solvario.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the phone data that the pay screen keeps in its preferences.
 */
public class Encrypt {

	public static String encode(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String decode(String text) {
		return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
	}
}
