/*
 * A started, unbound service that owns one MyScreenReciever for its whole life. It registers the
 * receiver in onCreate and unregisters it in onDestroy, so the receiver is registered exactly
 * while the service exists.
 */
package com.dalralio.ads.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalralio.ads.receiver.MyScreenReciever;
import com.dalralio.ads.utils.LogUtil;

/**
 * Keeps the process alive and holds the screen receiver, which only works when registered in
 * code: SCREEN_ON/OFF are not delivered to manifest receivers.
 */
public class KeepAliveService extends Service {

	private MyScreenReciever screenReciever;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not offered; returning null tells the system there is no binder.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.recordLog("ONCREATE - KeepAliveService");
		screenReciever = new MyScreenReciever();
		screenReciever.registerScreenActionReceiver(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after its process is killed, which
		// runs onCreate again and registers a fresh receiver.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		screenReciever.unRegisterScreenActionReceiver(this);
		super.onDestroy();
	}
}
