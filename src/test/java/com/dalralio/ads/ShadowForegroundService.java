/*
 * Ignores startForeground when its id is 0, and leaves Robolectric's shadow to handle every other
 * id.
 */
package com.dalralio.ads;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

import android.app.Notification;
import android.app.Service;

/**
 * Android takes startForeground(0, null), as BussinessService calls it, as "not in the foreground";
 * Robolectric's own shadow throws on the null notification.
 */
@Implements(Service.class)
public class ShadowForegroundService extends ShadowService {

	@Implementation
	protected void startForeground(int id, Notification notification) throws Exception {
		// Id 0 is dropped before the shadow can throw on the null notification.
		if (id != 0) {
			super.startForeground(id, notification);
		}
	}
}
