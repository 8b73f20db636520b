/*
 * Handles lock-screen ads from fetch to display. getLockAdsJson asks the ads module for the list;
 * parseLockAdList keeps a good reply's ads and saveLockAdToLocal stores them and starts image
 * downloads. pushAction reports what the user did with an ad, and the show-table methods record
 * for each ad which actions are done. The selection methods combine the ad table with the show
 * schedule or with given dates to pick the ads to display.
 */
package com.dalralio.ads.controller;

import android.content.Context;
import android.content.Intent;

import com.loopj.android.http.RequestParams;
import com.dalralio.ads.AppConst;
import com.dalralio.ads.AppException;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.business.HttpEventListener;
import com.dalralio.ads.business.ShuaqianAPIClient;
import com.dalralio.ads.model.ModelLockAd;
import com.dalralio.ads.service.DownloadADService;
import com.dalralio.ads.utils.DbOperate;
import com.dalralio.ads.utils.NetWorkUtils;
import com.dalralio.ads.utils.ParseJsonUtil;
import com.dalralio.ads.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lock-screen ads: the list request (50), the action push (51), the local ad table and the
 * "show" table (show types 0 unlock, 1 browse, 2 share). SqAdApplication builds this controller
 * before its dbOperate exists, so the database is looked up on every use.
 */
public class LockAdController {

	Context context;
	/**
	 * Null until a good reply is parsed, and reset to null at the start of every parse.
	 */
	ArrayList<ModelLockAd> lockAd_list;

	public LockAdController(Context context) {
		super();
		this.context = context;
	}

	private DbOperate getDb() {
		return SqAdApplication.getInstance().dbOperate;
	}

	public void getLockAdsJson(HttpEventListener httpEventListener) {
		if (NetWorkUtils.isNetworkConnected(context)) {
			RequestParams params = new RequestParams();
			params.put("uuid", SqAdApplication.modelUser.getUUID());
			params.put("opt", "getAdsList");
			try {
				ShuaqianAPIClient.packRequirement(params, httpEventListener, AppConst.SQGetAdsList, "ads");
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keeps the parsed list for saveLockAdToLocal; a failed reply leaves nothing to save.
	 */
	public void parseLockAdList(String jsonStr) {
		lockAd_list = null;
		if (ParseJsonUtil.parserPre(jsonStr) == 0) {
			lockAd_list = ParseJsonUtil.parseLockAd(jsonStr);
		}
	}

	/**
	 * Stores each parsed ad by adsid, then starts DownloadADService for every ad whose image is
	 * not down yet.
	 */
	public void saveLockAdToLocal() {
		if (lockAd_list == null) {
			return;
		}
		for (ModelLockAd ad : lockAd_list) {
			getDb().saveLockAd(ad);
			// The row is read back after saving, so the stored is_down flag decides whether to
			// download, not the reply's copy.
			ModelLockAd local = getDb().findLockAdByAdsid(ad.getAdsid());
			if (local == null || !local.isIs_down()) {
				Intent i = new Intent(context, DownloadADService.class);
				// The stored row is sent when there is one; the reply's ad is sent only when the
				// lookup found nothing.
				i.putExtra("MODEL", local == null ? ad : local);
				context.startService(i);
			}
		}
	}

	/**
	 * type: 0 unlock, 1 share, 2 zan, 3 favorite, 4 click, 5 send.
	 */
	public void pushAction(HttpEventListener httpEventListener, String adsid, int type) {
		// The index is the type: type 4 sends adsaction "click".
		String[] actions = { "unlock", "share", "zan", "favorite", "click", "send" };
		if (NetWorkUtils.isNetworkConnected(context)) {
			RequestParams params = new RequestParams();
			params.put("uuid", SqAdApplication.modelUser.getUUID());
			params.put("opt", "pushAdsAction");
			params.put("adsid", adsid);
			// A type outside 0 to 5 still sends the request, just without adsaction.
			if (type >= 0 && type < actions.length) {
				params.put("adsaction", actions[type]);
			}
			try {
				ShuaqianAPIClient.packRequirement(params, httpEventListener, AppConst.SQPushAdsAction, "ads");
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The reply's content.first; 1 means the income changed. -1 for a failed reply.
	 */
	public int parsePushResutl(String jsonStr) {
		if (ParseJsonUtil.parserPre(jsonStr) == 0) {
			return ParseJsonUtil.parseAdsAction(jsonStr);
		}
		return -1;
	}

	public void changeShowStatus(String adsid, int type) {
		// A false result from updataShowById is treated as a missing show row: one is inserted and
		// the update tried once more, and the result of that retry is ignored.
		if (!getDb().updataShowById(adsid, type)) {
			getDb().insertNewShow(adsid);
			getDb().updataShowById(adsid, type);
		}
	}

	/**
	 * True while the action of this type is not yet done for the ad, so its rebate is offered.
	 */
	public boolean getShowStatus(String adsid, int type) {
		// A null or invalid id reports false, so no rebate is offered for it.
		if (!StringUtil.stringIsValid(adsid)) {
			return false;
		}
		return !getDb().findShowByAdid(adsid, type);
	}

	public ArrayList<String> getShowTimeAdsid() {
		return getDb().findNeedToShowAdID();
	}

	/**
	 * Whether the ad was already shown. An ad not shown yet is marked shown now, since the caller
	 * picks it.
	 */
	public boolean CheckAdIfShow(String adsid) {
		boolean shown = getDb().checkAdIfShow(adsid);
		if (!shown) {
			// Calling this twice for a new ad therefore gives false, then true.
			getDb().insertNewShow(adsid);
		}
		return shown;
	}

	public ModelLockAd getLockAdById(String adsid) {
		ModelLockAd ad = getDb().findLockAdByAdsid(adsid);
		if (ad == null) {
			ad = new ModelLockAd();
			// A missing ad still yields an object with only adsid set, a null id becoming an empty
			// string, so callers need not check for null.
			ad.setAdsid(adsid == null ? "" : adsid);
		}
		return ad;
	}

	public List<ModelLockAd> getLocalLockAdisDown() {
		return getDb().findDownLockAd();
	}

	public int getIsDownAdCount() {
		return getDb().findDownLockAd().size();
	}

	/**
	 * Ads with the tag that are down and scheduled for now.
	 */
	public ArrayList<ModelLockAd> getShowTimeAd(String tag) {
		// The scheduled ids are fetched once, so each ad's check is a list lookup rather than a
		// database query.
		ArrayList<String> inTime = getShowTimeAdsid();
		ArrayList<ModelLockAd> ads = new ArrayList<ModelLockAd>();
		for (ModelLockAd ad : getDb().findLockAdByTag(tag)) {
			if (inTime.contains(ad.getAdsid())) {
				ads.add(ad);
			}
		}
		return ads;
	}

	/**
	 * Ads with the tag that are down and run on one of the dates (yyyy-MM-dd), at any time of day.
	 */
	public ArrayList<ModelLockAd> getShowTimeAdByAllTime(String tag, String[] dates) {
		ArrayList<ModelLockAd> ads = new ArrayList<ModelLockAd>();
		for (ModelLockAd ad : getDb().findLockAdByTag(tag)) {
			for (String date : dates) {
				// The dates are compared as text, and both ends are inclusive; an ad that is not
				// down yet is never picked.
				if (ad.isIs_down() && date.compareTo(ad.getStart_time()) >= 0
						&& date.compareTo(ad.getEnd_time()) <= 0) {
					ads.add(ad);
					// Stops at the first matching date, so an ad is added once even when several
					// dates match.
					break;
				}
			}
		}
		return ads;
	}
}
