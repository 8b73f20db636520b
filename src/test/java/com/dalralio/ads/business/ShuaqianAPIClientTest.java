/*
 * Sends product-list requests through ShuaqianAPIClient.packRequirement to the server that
 * AppRun.standIn prepares, and checks how replies come back. The listener records every reply and
 * error in shared lists. It also asserts that callbacks run on the main looper with the request
 * code that was sent. await polls until enough callbacks have arrived. One test overlaps three
 * requests for different sorts; the other points the proxy port at a stopped server to force an
 * error.
 */
package com.dalralio.ads.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.dalralio.ads.AppRun;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ShuaqianAPIClientTest {


	/**
	 * Filled by the listener callbacks and read after await.
	 */
	private final List<String> replies = new ArrayList<>();
	private final List<Exception> errors = new ArrayList<>();

	/** Records what arrives, and fails unless it arrives on the main thread with the sent code. */
	private HttpEventListener listener(final int expectedCode) {
		return new HttpEventListener() {
			@Override
			public void onComplete(String response, int reqIndex) {
				assertEquals(Looper.getMainLooper(), Looper.myLooper());
				assertEquals(expectedCode, reqIndex);
				replies.add(response);
			}

			@Override
			public void onError(Exception e) {
				assertEquals(Looper.getMainLooper(), Looper.myLooper());
				errors.add(e);
			}

			@Override
			public void onCancel() {
			}
		};
	}

	@BeforeClass
	public static void startStandIn() throws Exception {
		AppRun.standIn();
	}

	/** As MallController.getProductBySortJson builds it. */
	private static RequestParams products(int page, int pagesize, Integer sort) {
		RequestParams params = new RequestParams();
		params.put("uuid", "test-uuid");
		params.put("opt", "getProductList");
		params.put("page", page + "");
		params.put("pagesize", pagesize + "");
		// The sortid parameter is left out when sort is null.
		if (sort != null) {
			params.put("sortid", sort + "");
		}
		return params;
	}

	private void await(int count) throws InterruptedException {
		// Errors are counted along with replies, so a failed request ends the wait.
		AppRun.await(() -> replies.size() + errors.size() >= count);
	}

	private static JSONArray content(String reply) throws Exception {
		// A reply is accepted only with code 0; its content is the item array.
		JSONObject json = new JSONObject(reply);
		assertEquals(0, json.getInt("code"));
		return json.getJSONArray("content");
	}

	@Test
	public void overlappingRequestsComeBackOnTheMainThreadWithTheirCodeAndOnlyTheirSort() throws Exception {
		// MallController.getAllProductJson: three at once to one listener.
		for (int sort = 10; sort <= 12; sort++) {
			// All three requests share one request code, so only the sortid inside each reply
			// tells them apart. Every item in a reply must carry the same sortid.
			ShuaqianAPIClient.packRequirement(products(1, 100, sort), listener(28), 28, "product");
		}
		await(3);
		assertEquals(0, errors.size());
		assertEquals(3, replies.size());
		List<String> sorts = new ArrayList<>();
		for (String reply : replies) {
			JSONArray items = content(reply);
			assertTrue(items.length() > 0);
			for (int i = 0; i < items.length(); i++) {
				assertEquals(items.getJSONObject(0).getString("sortid"), items.getJSONObject(i).getString("sortid"));
			}
			sorts.add(items.getJSONObject(0).getString("sortid"));
		}
		// With exactly three replies, containsAll of three distinct sorts means each sort came
		// back once.
		assertTrue(sorts.containsAll(List.of("10", "11", "12")));
	}

	@Test
	public void aStoppedServerGivesOnError() throws Exception {
		// A server that was started and then stopped leaves a port with nothing listening. Setting
		// http.proxyPort to that port routes the request there.
		StandInServer stopped = new StandInServer(0, "stubs/server/data");
		stopped.stop();
		System.setProperty("http.proxyPort", String.valueOf(stopped.getPort()));
		try {
			ShuaqianAPIClient.packRequirement(products(1, 10, 10), listener(28), 28, "product");
			await(1);
		} finally {
			// AppRun.standIn runs again in finally, whatever the wait did, so later tests get the
			// setup it provides.
			AppRun.standIn();
		}
		assertEquals(0, replies.size());
		assertEquals(1, errors.size());
		// The error must carry the underlying failure as its cause.
		assertNotNull(errors.get(0).getCause());
	}
}
