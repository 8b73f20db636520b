/*
 * Reads the app's version from PackageManager and clears cached lock ads. The version lookups
 * catch every exception and return 0 or "" instead.
 */
package com.dalralio.ads.utils;

import android.content.Context;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.SqAdApplication;

public class Utils {

	/**
	 * The package versionCode, 0 when unknown.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The package versionName, "" when unknown. Never throws (used by the crash handler).
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 清空广告缓存: the lock-ad rows and their shows, and the images DownloadADService stored.
	 */
	public static void cleanAllAd() {
		SqAdApplication.getInstance().dbOperate.deleteAllLockAd();
		// The database rows go first, then the image directory with everything under it; the
		// result of deleting the directory is ignored.
		FileUtils.deleteDirectory(AppConst.SDCARD + AppConst.LOCKADS_DIR);
	}
}
