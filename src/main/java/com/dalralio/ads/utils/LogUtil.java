/*
 * Sends messages to Logcat under the tag "SqAd" and, through record, appends them with a timestamp
 * to text files in the app's log directory. record is synchronized on the class, so two threads
 * never write at the same time.
 */
package com.dalralio.ads.utils;

import android.util.Log;

import com.dalralio.ads.AppConst;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {
	private static final String TAG = "SqAd";

	/**
	 * Appends to runlog.txt in the log directory.
	 */
	public static void recordLog(String msg) {
		// Concatenating with "" turns a null msg into the text "null".
		Log.i(TAG, "" + msg);
		record("runlog.txt", msg);
	}

	/**
	 * Appends one dated line to fileName in AppConst.SDCARD + AppConst.LOGTEXT_DIR. Never throws.
	 */
	public static synchronized void record(String fileName, String msg) {
		try {
			File dir = new File(AppConst.SDCARD + AppConst.LOGTEXT_DIR);
			dir.mkdirs();
			FileWriter writer = new FileWriter(new File(dir, fileName), true);
			// Each entry is one line with a local time prefix and ends in "\r\n".
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + msg + "\r\n");
			writer.close();
		} catch (Exception e) {
			Log.e(TAG, "log write failed: " + e);
		}
	}

	public static void logE(String msg) {
		Log.e(TAG, "" + msg);
	}
}
