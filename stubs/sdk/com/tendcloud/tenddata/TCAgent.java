package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the TalkingData analytics SDK's TCAgent, which no registry serves.
 * It only logs the calls the app makes; nothing is sent anywhere.
 */
public class TCAgent {

	public static boolean LOG_ON = false;

	private static final String TAG = "TCAgent";

	public static void init(Context context) {
		// Only logs, unlike the SDK, whose init starts its analytics collection.
		log("init " + context.getPackageName());
	}

	public static void onPageStart(Context context, String page) {
		log("onPageStart " + page);
	}

	public static void onPageEnd(Context context, String page) {
		log("onPageEnd " + page);
	}

	private static void log(String msg) {
		if (LOG_ON) {
			Log.d(TAG, msg);
		}
	}
}
