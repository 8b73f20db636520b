/*
 * Shared base for the controller tests. Before any test in a subclass runs, AppRun.standIn is
 * called once. The static helpers then reach the application singleton, build a BussinessService,
 * build the DOWHAT/CONTENT/TYPE intents it reads, and drain the services the app has started.
 * reply hands a listener to a sending call and blocks until that listener has received either a
 * reply or an error.
 */
package com.dalralio.ads.controller;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalralio.ads.AppRun;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.business.HttpEventListener;
import com.dalralio.ads.service.BussinessService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The controllers' tests run the app against the stand-in for the vendor's servers. */
@RunWith(RobolectricTestRunner.class)
abstract class StandInCase {

	@BeforeClass
	public static void startStandIn() throws Exception {
		AppRun.standIn();
	}

	static SqAdApplication app() {
		return SqAdApplication.getInstance();
	}

	/** The reply the stand-in gives to the request that send makes. */
	static String reply(Consumer<HttpEventListener> send) throws InterruptedException {
		// A one-element array lets the anonymous listener write a result that the method can read
		// afterwards. Null means nothing has arrived yet, and onCancel leaves it null, so only
		// onComplete or onError ends the wait.
		final String[] body = new String[1];
		send.accept(new HttpEventListener() {
			@Override
			public void onComplete(String response, int reqIndex) {
				body[0] = response;
			}

			@Override
			public void onError(Exception e) {
				// An error is turned into text beginning with "error ", so the caller gets a
				// non-null string rather than waiting on.
				body[0] = "error " + e;
			}

			@Override
			public void onCancel() {
			}
		});
		// Waits through AppRun.await until one of the two callbacks has filled the slot.
		AppRun.await(() -> body[0] != null);
		return body[0];
	}

	static BussinessService service() {
		return Robolectric.buildService(BussinessService.class).create().get();
	}

	static Intent dowhat(String dowhat, String content, String type) {
		return new Intent(app(), BussinessService.class).putExtra("DOWHAT", dowhat).putExtra("CONTENT", content).putExtra("TYPE", type);
	}

	/** The services started since the last call, in order. */
	static List<Intent> started() {
		List<Intent> list = new ArrayList<>();
		// Empties the shadow application's queue of started services, so a second call returns
		// only what was started after the first.
		for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null;) {
			list.add(i);
		}
		return list;
	}
}
