/*
 * Holds one KeyguardManager and one KeyguardLock for the process, both created lazily on first
 * use. disableKeyguard reuses the same lock object on every call. inKeyguardRestrictedInputMode
 * takes the application instance as its context, so the caller needs none.
 */
package com.dalralio.ads.utils;

import android.app.KeyguardManager;
import android.content.Context;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.SqAdApplication;

public class ManageKeyguard {
	private static KeyguardManager keyguardManager;
	private static KeyguardManager.KeyguardLock keyguardLock;

	private static void init(Context context) {
		if (keyguardManager == null) {
			keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		}
	}

	/**
	 * Turns off the system keyguard, so the app's lock screen shows instead.
	 */
	public static synchronized void disableKeyguard(Context context) {
		init(context);
		if (keyguardLock == null) {
			keyguardLock = keyguardManager.newKeyguardLock(AppConst.KEYGUARD);
		}
		keyguardLock.disableKeyguard();
	}

	public static synchronized boolean inKeyguardRestrictedInputMode() {
		init(SqAdApplication.getInstance());
		return keyguardManager.inKeyguardRestrictedInputMode();
	}
}
