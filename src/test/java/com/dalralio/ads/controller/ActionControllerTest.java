package com.dalralio.ads.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalralio.ads.AppRun;
import com.dalralio.ads.service.BussinessService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** DOWHAT 51 as BussinessService runs it: the action queue of ActionController. */
public class ActionControllerTest extends StandInCase {

	@Test
	public void anUnlockWaitsOfflineThenIsPushedAndGoneAndFirstOneRefreshesIncome() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		ActionController actions = app().actionController;
		LockAdController ads = app().lockAdController;
		BussinessService service = service();

		shadowOf(cm).setActiveNetworkInfo(null);
		service.onStartCommand(dowhat("51", "101", "UNLOCK"), 0, 1);
		assertEquals(1, actions.findAllAction().size());
		assertFalse(ads.getShowStatus("101", 0));
		assertTrue(ads.getShowStatus("101", 2));
		assertFalse(ads.getShowStatus("", 0));

		shadowOf(cm).setActiveNetworkInfo(online);
		service.onStartCommand(dowhat("51", "101", "SHARE"), 0, 2);
		// the queued unlock goes first; its reply (51) sends the share
		AppRun.await(() -> actions.findAllAction().isEmpty());
		assertFalse(ads.getShowStatus("101", 2));

		started();
		service.onComplete("{\"code\":0,\"content\":{\"first\":1}}", 51);
		List<String> dowhats = new ArrayList<>();
		for (Intent i : started()) {
			dowhats.add(i.getStringExtra("DOWHAT"));
		}
		assertEquals(List.of("58", "59"), dowhats);
	}
}
