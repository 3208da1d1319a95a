/*
 * Wraps one private SharedPreferences file for reading and writing string, int and boolean
 * settings by key. Each getter falls back to a default when the key is missing or the read throws,
 * and each setter writes with commit before returning.
 */
package com.dalsara.dalsara_lib.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * Shared Preferences manager
 */
public class SharedPreferencesDB {
	
	private SharedPreferences preferences;

	/**
	 * @param context
	 */
	public SharedPreferencesDB(Context context) {
		// The file name is fixed, so every instance reads and writes the same store.
		preferences = context.getSharedPreferences("lib_yersin_shared", Context.MODE_PRIVATE);
	}

	/**
	 * Returns the empty string for a missing key and also for a key stored under another type,
	 * since getString then throws and the catch keeps the default.
	 */
	public String getPreferenceValue(String preference) {
		String value = "";
		try {
			value = preferences.getString(preference, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * defaultValue is reused as the result, so a missing key or a failed read returns the caller's
	 * value unchanged.
	 */
	public int getPreferenceIntValue(String preference, int defaultValue) {
		try {
			defaultValue = preferences.getInt(preference, defaultValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}	
	
	public boolean getPreferenceBooleanValue(String preference) {
		boolean value = false;
		try {
			value = preferences.getBoolean(preference, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * commit writes on the calling thread before returning, and its boolean result is discarded.
	 */
	public void setPreferenceValue(String preference, String value) {
		try {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(preference, value);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setPreferenceIntValue(String preference, int value) {
		try {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(preference, value);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setPreferenceBooleanValue(String preference, boolean value) {
		try {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(preference, value);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
}
