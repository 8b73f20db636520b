/*
 * Checks that a screen-on broadcast starts MyLockScreenService only while a KeepAliveService
 * instance exists; before create and after destroy it starts nothing. screenOn empties the
 * started-service queue, broadcasts, runs the main looper so the receiver executes, and returns
 * the next started service or null.
 */
package com.dalralio.ads.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.dalralio.ads.SqAdApplication;

/** Job 11: KeepAliveService holds MyScreenReciever, which checks that the lock service runs. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveServiceTest {

	private static Intent screenOn() {
		SqAdApplication app = SqAdApplication.getInstance();
		// The empty loop drains earlier starts, so the return value comes from this broadcast
		// alone.
		while (shadowOf(app).getNextStartedService() != null) {
		}
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void theScreenReceiverIsRegisteredWhileTheServiceLives() {
		assertNull(screenOn());
		ServiceController<KeepAliveService> alive = Robolectric.buildService(KeepAliveService.class).create();
		assertEquals(Service.START_STICKY, alive.get().onStartCommand(null, 0, 1));
		assertEquals(MyLockScreenService.class.getName(), screenOn().getComponent().getClassName());
		alive.destroy();
		assertNull(screenOn());
	}
}
