/*
 * Answers connectivity questions from ConnectivityManager's active network and describes the
 * current wifi connection as JSON. Every check goes through getActive, which treats a network that
 * exists but is not connected as no network, so isWifi and is3G are both false when the device is
 * offline.
 */
package com.dalralio.ads.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dalralio.ads.SqAdApplication;

import org.json.JSONObject;

public class NetWorkUtils {

	private static NetworkInfo getActive(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null ConnectivityManager is treated the same as having no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info : null;
	}

	public static boolean isNetworkConnected(Context context) {
		return getActive(context) != null;
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = getActive(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * On mobile data.
	 */
	public static boolean is3G(Context context) {
		NetworkInfo info = getActive(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * The current wifi connection as JSON text {ssid, bssid, rssi}, "" when unknown.
	 */
	public static String getWifiInfo() {
		try {
			// Uses the application context from SqAdApplication, so no Context is needed; any
			// exception, such as a null WifiManager, gives "".
			WifiManager wm = (WifiManager) SqAdApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wi = wm.getConnectionInfo();
			JSONObject json = new JSONObject();
			json.put("ssid", wi.getSSID());
			json.put("bssid", wi.getBSSID());
			// rssi goes in as a JSON number; ssid and bssid go in as the strings the system
			// reports.
			json.put("rssi", wi.getRssi());
			return json.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
