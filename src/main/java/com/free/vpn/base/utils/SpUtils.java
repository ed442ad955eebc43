/*
 * Persists any Serializable value under a string key in the private "app" SharedPreferences, as
 * Base64 text of its Java serialization, and restores it cast to the caller's type. init must run
 * first, because put and get both use the static prefs it sets.
 */
package com.free.vpn.base.utils;

import android.content.*;
import android.util.Base64;

import java.io.*;

/**
 * The app's stored values, each kept as a string of its serialized form.
 **/
public class SpUtils {
	private static SharedPreferences prefs;

	public static void init(Context context) {
		prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
	}

	public static void put(String key, Object value) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(value);
		} catch (IOException e) {
			// A value that cannot be serialized surfaces here as IllegalArgumentException, and
			// nothing is stored.
			throw new IllegalArgumentException(e);
		}
		prefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(String key, T defaultValue) {
		String value = prefs.getString(key, null);
		if (value == null) return defaultValue;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)))) {
			return (T) in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			// A stored string that fails to deserialize gives the default, as a missing key does.
			return defaultValue;
		}
	}
}
