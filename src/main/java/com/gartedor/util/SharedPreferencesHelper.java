/*
 * Wraps one private SharedPreferences file, opened by name in the constructor, with typed getters
 * and setters that write each change as soon as it is made.
 */
package com.gartedor.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

	Context context;

	SharedPreferences sp;

	SharedPreferences.Editor editor;

	public SharedPreferencesHelper(Context c, String name) {
		this.context = c;
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * Each put takes a fresh editor and calls commit(), which writes synchronously, so the value
	 * is stored before the method returns.
	 */
	public void putStringValue(String key, String value) {
		editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public String getStringValue(String key) {
		// Returns null for a missing key.
		return sp.getString(key, null);
	}

	public void putBooleanValue(String key, boolean value) {
		editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public boolean getBooleanValue(String key) {
		return sp.getBoolean(key, false);
	}

	public void putIntValue(String key, int value) {
		editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * The default is -1, so a missing key cannot be told apart from a stored -1.
	 */
	public int getIntValue(String key) {
		return sp.getInt(key, -1);
	}

	public void clear() {
		editor = sp.edit();
		editor.clear();
		editor.commit();
	}

}
