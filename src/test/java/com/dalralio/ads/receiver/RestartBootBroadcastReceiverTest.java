/*
 * Sends broadcasts to the application and reads back, in order, which services they started,
 * naming each by its DOWHAT extra or by its class's short name. Boot starts the lock and
 * keep-alive services, opens LockScreenActivity and schedules alarms, and firing each alarm
 * records what it started, keyed by the alarm intent's action. A connectivity change adds requests
 * 50 and 28 only on a connected Wi-Fi network, and adds 62 once getWifi is 1. The download and
 * ad-check alarms start nothing more when downloads are limited to Wi-Fi or the user is unbound.
 */
package com.dalralio.ads.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import android.app.AlarmManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.activity.LockScreenActivity;

/** Job 9: boot, the three alarms and connectivity, delivered to the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class RestartBootBroadcastReceiverTest {

	private static final String LOCK = "MyLockScreenService", ALIVE = "KeepAliveService";

	private static SqAdApplication app() {
		return SqAdApplication.getInstance();
	}

	/** What the services started since the last call were asked: DOWHAT, or the service's name. */
	private static List<String> started() {
		// Runs the queued main-looper work first, so that broadcasts delivered through the looper
		// have started their services before the queue is drained.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> list = new ArrayList<String>();
		for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null;) {
			// The greedy pattern drops everything up to the last dot, so a short class name such
			// as .service.KeepAliveService becomes KeepAliveService.
			list.add(i.hasExtra("DOWHAT") ? i.getStringExtra("DOWHAT") : i.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		}
		return list;
	}

	private static List<String> send(String action) {
		// Drains earlier starts first, so the result holds only what this one broadcast caused.
		started();
		app().sendBroadcast(new Intent(action));
		return started();
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(AlarmManager.class));
	}

	@Test
	public void bootOpensTheLockScreenAndSetsThreeAlarmsThatEachSendTheirRequests() {
		assertEquals(List.of(LOCK, ALIVE), send(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(LockScreenActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		Map<String, List<String>> sent = new TreeMap<String, List<String>>();
		// Loops over a copy of the scheduled alarms, so anything the receiver schedules or cancels
		// while handling one alarm cannot change the iteration.
		for (ScheduledAlarm alarm : new ArrayList<ScheduledAlarm>(alarms().getScheduledAlarms())) {
			alarms().fireAlarm(alarm);
			sent.put(shadowOf(alarm.operation).getSavedIntent().getAction(), started());
		}
		assertEquals(Map.of("android.alarm.shuaqiancheckad", List.of(LOCK, ALIVE, "50"),
				"android.alarm.shuaqiandownload", List.of(LOCK, ALIVE, "50"),
				"android.alarm.shuaqianlock", List.of(LOCK, ALIVE, "33", "60", "50")), sent);
	}

	@Test
	public void wifiFetchesAdsAndProductsAndTheWifiInfoWhenAsked() {
		assertEquals(List.of(LOCK, ALIVE), send(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf((ConnectivityManager) app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(List.of(LOCK, ALIVE, "50", "28"), send(ConnectivityManager.CONNECTIVITY_ACTION));
		app().gSPUtil.addPair("getWifi", "1");
		assertEquals(List.of(LOCK, ALIVE, "50", "28", "62"), send(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Test
	public void offWifiOnlyWifiDownloadsWaitAndAnUnboundUserIsToldToBind() {
		// With download type 1 and no Wi-Fi network set, the download alarm starts only the lock
		// and keep-alive services.
		app().settingController.setDownLoadType(1);
		assertEquals(List.of(LOCK, ALIVE), send("android.alarm.shuaqiandownload"));
		RestartBootBroadcastReceiver.setCheckAdAlarmTime(app());
		app().gSPUtil.addPair("isBind", "0");
		// With the ad-check alarm set and isBind at 0, the receiver shows the bind prompt, and
		// afterwards no alarm is left scheduled.
		assertEquals(List.of(LOCK, ALIVE), send(RestartBootBroadcastReceiver.ACTION_CHECK_AD));
		assertEquals("绑定手机后才能获取广告图片！", ShadowToast.getTextOfLatestToast());
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}
}
