/*
 * Produces one device identifier per process and keeps it across runs. The first constructor call
 * loads it from the "device_id" preferences, or derives and saves it, and getDeviceUuid then
 * returns it. Construct once with any Context before reading, because until then the getter
 * returns null.
 */
package com.dalralio.ads.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * A stable device id: from ANDROID_ID, else random, kept in preferences "device_id".
 */
public class DeviceUuidFactory {
	private static String uuid;

	public DeviceUuidFactory(Context context) {
		synchronized (DeviceUuidFactory.class) {
			if (uuid != null) {
				return;
			}
			SharedPreferences prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
			String id = prefs.getString("device_id", null);
			if (id == null) {
				String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				// The same ANDROID_ID always gives the same name-based UUID, so the id can be
				// derived again after the preferences are cleared; a random UUID is used only when
				// ANDROID_ID is null.
				id = (androidId != null ? UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8"))) : UUID.randomUUID()).toString();
				prefs.edit().putString("device_id", id).commit();
			}
			uuid = id;
		}
	}

	public static String getDeviceUuid() {
		return uuid;
	}
}
