/*
 * Runs DOWHAT 51 through the application, as BussinessService does, and checks ActionController's
 * queue. Unlocks made with no network are stored and marked. The next unlock made once online must
 * send each queued action exactly once and leave the queue empty. A reply whose first flag is 1
 * must then start requests 58 and 59, in that order.
 */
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** DOWHAT 51 as BussinessService runs it: the action queue of ActionController. */
public class ActionControllerTest extends StandInCase {

	@Test
	public void queuedUnlocksReachTheServerOnceEachThenTheQueueIsEmptyAndFirstOneRefreshesIncome() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		ActionController actions = app().actionController;
		LockAdController ads = app().lockAdController;

		// With a null active network, the two unlocks below end up queued, as the count of two
		// actions shows.
		shadowOf(cm).setActiveNetworkInfo(null);
		app().dobusiness(51, "101", "UNLOCK");
		app().dobusiness(51, "102", "UNLOCK");
		AppRun.settle(300);
		assertEquals(2, actions.findAllAction().size());
		assertFalse(ads.getShowStatus("101", 0));
		assertTrue(ads.getShowStatus("101", 2));
		assertFalse(ads.getShowStatus("", 0));

		// back online, the next unlock sends the queue one action a reply; each reply refreshes income
		shadowOf(cm).setActiveNetworkInfo(online);
		app().dobusiness(51, "103", "UNLOCK");
		String seen = AppRun.settleSeeing(1500);
		for (String id : List.of("101", "102", "103")) {
			// Counts the unlock pushes for each id in the request log. \b stops id 101 matching a
			// longer id, and [^\n]* keeps the match within one logged line.
			Matcher pushes = Pattern.compile("adsaction=unlock[^\\n]*adsid=" + id + "\\b").matcher(seen);
			int count = 0;
			while (pushes.find()) {
				count++;
			}
			assertEquals("unlock pushes of ad " + id, 1, count);
		}
		assertTrue(actions.findAllAction().isEmpty());

		BussinessService service = AppRun.service(BussinessService.class);
		// started() is called once first to drop earlier start intents, so the list after
		// onComplete holds only what this reply started.
		started();
		service.onComplete("{\"code\":0,\"content\":{\"first\":1}}", 51);
		List<String> dowhats = new ArrayList<>();
		for (Intent i : started()) {
			dowhats.add(i.getStringExtra("DOWHAT"));
		}
		assertEquals(List.of("58", "59"), dowhats);
	}
}
