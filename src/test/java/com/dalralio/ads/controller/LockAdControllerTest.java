/*
 * Checks how LockAdController stores the ad list reply and starts DownloadADService for each ad
 * whose image is not yet down. It also checks how RestartBootBroadcastReceiver.getAd2Show picks
 * the next ad to show. Each downloads() call reads started(), which the tests treat as returning
 * only the starts since the previous call.
 */
package com.dalralio.ads.controller;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dalralio.ads.model.ModelLockAd;
import com.dalralio.ads.receiver.RestartBootBroadcastReceiver;
import com.dalralio.ads.service.DownloadADService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LockAdControllerTest extends StandInCase {

	/** adsids of the DownloadADService starts since the last call. */
	private static List<String> downloads() {
		List<String> ids = new ArrayList<>();
		for (Intent i : started()) {
			// Only DownloadADService starts count, and the ad is read from the MODEL extra.
			if (i.getComponent().getClassName().equals(DownloadADService.class.getName())) {
				ids.add(((ModelLockAd) i.getSerializableExtra("MODEL")).getAdsid());
			}
		}
		return ids;
	}

	private static List<String> stored() {
		List<String> ids = new ArrayList<>();
		for (ModelLockAd ad : app().dbOperate.findAllLockAd()) {
			ids.add(ad.getAdsid());
		}
		return ids;
	}

	@Test
	public void adsAreStoredOnceAndEachAdNotDownIsDownloaded() throws Exception {
		LockAdController ctl = app().lockAdController;
		String reply = reply(ctl::getLockAdsJson);
		// Clears earlier start intents so the first check sees only this save's downloads.
		started();
		ctl.parseLockAdList(reply);
		ctl.saveLockAdToLocal();
		assertEquals(List.of("101", "102", "103"), stored());
		assertEquals(List.of("101", "102", "103"), downloads());

		// Marking 101 as down keeps it stored once and leaves it out of the next download round.
		app().dbOperate.updateAdImgIsDown("101", true);
		ctl.parseLockAdList(reply);
		ctl.saveLockAdToLocal();
		assertEquals(List.of("101", "102", "103"), stored());
		assertEquals(List.of("102", "103"), downloads());

		// A failed reply starts no download.
		ctl.parseLockAdList("{\"code\":500}");
		ctl.saveLockAdToLocal();
		assertEquals(List.of(), downloads());
	}

	@Test
	public void thePickerShowsEachAdOnceThenTheOneAfterLastShown() throws Exception {
		LockAdController ctl = app().lockAdController;
		ctl.parseLockAdList(reply(ctl::getLockAdsJson));
		ctl.saveLockAdToLocal();
		for (String id : stored()) {
			app().dbOperate.updateAdImgIsDown(id, true);
		}
		RestartBootBroadcastReceiver picker = new RestartBootBroadcastReceiver();
		List<String> shown = new ArrayList<>();
		// Three calls in a row return the ads in stored order.
		for (int i = 0; i < 3; i++) {
			picker.getAd2Show();
			shown.add(app().getModelAd().getAdsid());
		}
		assertEquals(List.of("101", "102", "103"), shown);

		// The row id, not the adsid, is recorded as last shown. After 101 the pick is 102; after
		// 103, the last ad, it wraps round to 101.
		app().gSPUtil.addLastADID(ctl.getLockAdById("101").getId() + "");
		picker.getAd2Show();
		assertEquals("102", app().getModelAd().getAdsid());
		app().gSPUtil.addLastADID(ctl.getLockAdById("103").getId() + "");
		picker.getAd2Show();
		assertEquals("101", app().getModelAd().getAdsid());
	}
}
