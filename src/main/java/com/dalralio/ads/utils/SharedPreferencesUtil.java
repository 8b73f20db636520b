/*
 * Wraps one SharedPreferences file, chosen at construction, and reads and writes only strings.
 * Every write commits synchronously on the calling thread, so a caller on the main thread waits
 * for the disk.
 */
package com.dalralio.ads.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

/**
 * Plain strings under the given keys.
 */
public class SharedPreferencesUtil {
	private SharedPreferences sp;

	/**
	 * The app's default preferences file.
	 */
	public SharedPreferencesUtil(Context context) {
		sp = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public SharedPreferencesUtil(Context context, String name, int mode) {
		sp = context.getSharedPreferences(name, mode);
	}

	/**
	 * "" for a missing key.
	 */
	public String get(String key) {
		return get(key, "");
	}

	public String get(String key, String def) {
		return sp.getString(key, def);
	}

	public void add(Map<String, String> map) {
		SharedPreferences.Editor editor = sp.edit();
		// One editor collects the whole map, so all entries land in a single commit.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	public void addPair(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	/**
	 * The local row id of the lock ad shown last.
	 */
	public void addLastADID(String id) {
		// Kept under the key "lastshowadid", so get("lastshowadid") reads it back.
		addPair("lastshowadid", id);
	}

	public void delete(String key) {
		sp.edit().remove(key).commit();
	}

	public void deleteAll() {
		// Removes every key in this preferences file, including the last shown ad id.
		sp.edit().clear().commit();
	}
}
