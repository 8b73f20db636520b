/*
 * Fetches and stores the home page's banners and notices. The caller requests the JSON, parses the
 * reply with parseBannerAdList or parseHomeNoticeList, hands the resulting list back through a
 * setter, and then calls saveBannerAdToLocal or saveHomeNoticeToLocal, which read those fields. A
 * save does nothing until a list has been set. Banners are written ad by ad through ModelBannerAd
 * itself, while notices are inserted directly.
 */
package com.dalralio.ads.controller;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dalralio.ads.AppConst;
import com.dalralio.ads.AppException;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.business.HttpEventListener;
import com.dalralio.ads.business.ShuaqianAPIClient;
import com.dalralio.ads.model.ModelBannerAd;
import com.dalralio.ads.model.ModelHomeNotice;
import com.dalralio.ads.utils.DbOperate;
import com.dalralio.ads.utils.NetWorkUtils;
import com.dalralio.ads.utils.ParseJsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's banners (31, banner table) and notices (33, notice table).
 */
public class HomePageController {

	DbOperate dbOperate;
	Context context;

	List<ModelBannerAd> bannerAd_NetList;
	List<ModelHomeNotice> notice_list;

	public HomePageController(Context context) {
		super();
		this.context = context;
		dbOperate = SqAdApplication.getInstance().dbOperate;
	}

	public void setBannerAd_NetList(List<ModelBannerAd> bannerAd_NetList) {
		this.bannerAd_NetList = bannerAd_NetList;
	}

	public void setNotice_list(List<ModelHomeNotice> notice_list) {
		this.notice_list = notice_list;
	}

	public void getBannerAdsJson(HttpEventListener httpEventListener) {
		if (NetWorkUtils.isNetworkConnected(context)) {
			RequestParams params = new RequestParams();
			params.put("uuid", SqAdApplication.modelUser.getUUID());
			params.put("opt", "getBannerAd");
			try {
				// The reply arrives under SQGetBannerAd; when offline or when setup fails, the
				// listener hears nothing.
				ShuaqianAPIClient.packRequirement(params, httpEventListener, AppConst.SQGetBannerAd, "banner");
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
	}

	public void getHomeNoticeJson(HttpEventListener httpEventListener) {
		if (NetWorkUtils.isNetworkConnected(context)) {
			RequestParams params = new RequestParams();
			params.put("uuid", SqAdApplication.modelUser.getUUID());
			params.put("opt", "getNotice");
			try {
				ShuaqianAPIClient.packRequirement(params, httpEventListener, AppConst.SQGetNotcie, "notice");
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
	}

	public List<ModelBannerAd> parseBannerAdList(String jsonStr) {
		List<ModelBannerAd> list = new ArrayList<ModelBannerAd>();
		// A non-zero status from parserPre gives an empty list without parsing.
		if (ParseJsonUtil.parserPre(jsonStr) == 0) {
			list = ParseJsonUtil.parseBannerAd(jsonStr);
		}
		return list;
	}

	/**
	 * Removes every local banner: its row and its image folder.
	 */
	public void clearBannerAd() {
		for (ModelBannerAd bannerAd : dbOperate.findAllBannerAdID()) {
			bannerAd.deleteBannerAd(dbOperate);
		}
	}

	/**
	 * Unlike clearBannerAd, this only deletes the table rows, keyed by banner id; nothing else is
	 * touched.
	 */
	public void deleteBannerAdDBinfo() {
		for (ModelBannerAd bannerAd : dbOperate.findAllBannerAdID()) {
			dbOperate.doDeleteById(AppConst.TypeBannerAdTable, bannerAd.getBannerid());
		}
	}

	public void saveBannerAdToLocal() {
		if (bannerAd_NetList != null) {
			for (ModelBannerAd bannerAd : bannerAd_NetList) {
				// handleThisAd decides for each ad what gets written; this loop just hands it
				// every ad of the last list that was set.
				bannerAd.handleThisAd(dbOperate);
			}
		}
	}

	public ArrayList<ModelBannerAd> getLocalBannerAd() {
		return dbOperate.findAllBannerAdID();
	}

	/**
	 * Only notices not stored yet, so each one is notified once.
	 */
	public List<ModelHomeNotice> parseHomeNoticeList(String jsonStr) {
		List<ModelHomeNotice> list = new ArrayList<ModelHomeNotice>();
		if (ParseJsonUtil.parserPre(jsonStr) == 0) {
			for (ModelHomeNotice notice : ParseJsonUtil.parserHomeNotice(jsonStr)) {
				// A notice whose id already has a row is dropped. Repeats within one reply are not
				// filtered, because nothing is stored until saveHomeNoticeToLocal runs.
				if (!dbOperate.findHomeNoticeById(notice.getNoticeid())) {
					list.add(notice);
				}
			}
		}
		return list;
	}

	public void saveHomeNoticeToLocal() {
		if (notice_list != null) {
			for (ModelHomeNotice notice : notice_list) {
				// Inserts every notice in the set list; passing it the result of
				// parseHomeNoticeList keeps known ids from being inserted again.
				dbOperate.insertHomeNotice(notice);
			}
		}
	}
}
