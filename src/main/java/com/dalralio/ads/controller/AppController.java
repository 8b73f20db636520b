/*
 * Sends the application module's requests and parses their replies into model lists.
 * getApkSortJson fetches the sort categories and getApkBySortJson one page of apps within a sort;
 * the listener receives the reply under SQGetAPKSort or SQGetAPK and hands it to parseApkSort or
 * parseAPK. cleanApp and dbSaveApp keep the locally stored app names in the shared DbOperate.
 */
package com.dalralio.ads.controller;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dalralio.ads.AppConst;
import com.dalralio.ads.AppException;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.business.HttpEventListener;
import com.dalralio.ads.business.ShuaqianAPIClient;
import com.dalralio.ads.model.ModelAPK;
import com.dalralio.ads.model.ModelAPKSort;
import com.dalralio.ads.utils.DbOperate;
import com.dalralio.ads.utils.NetWorkUtils;
import com.dalralio.ads.utils.ParseJsonUtil;

import java.util.ArrayList;

/**
 * The app-name list that the user-info reply sends (app table), and the recommended APK sorts
 * and lists (42, 43).
 */
public class AppController {

	DbOperate dbOperate;
	Context context;

	public AppController(Context context) {
		super();
		this.context = context;
		// The application's DbOperate is taken once, here, so it must already exist when this
		// controller is built.
		dbOperate = SqAdApplication.getInstance().dbOperate;
	}

	public void cleanApp() {
		dbOperate.deleteAllApp();
	}

	public void dbSaveApp(String name) {
		dbOperate.insertApp(name);
	}

	public void getApkSortJson(HttpEventListener httpEventListener) {
		// Offline, nothing is sent and the listener is never called.
		if (NetWorkUtils.isNetworkConnected(context)) {
			RequestParams params = new RequestParams();
			params.put("uuid", SqAdApplication.modelUser.getUUID());
			params.put("opt", "getAPKSort");
			try {
				ShuaqianAPIClient.packRequirement(params, httpEventListener, AppConst.SQGetAPKSort, "application");
			} catch (AppException e) {
				// Setup failures are only printed; the listener is not told.
				e.printStackTrace();
			}
		}
	}

	public void getApkBySortJson(HttpEventListener httpEventListener, int page, int pagesize, String sortid) {
		if (NetWorkUtils.isNetworkConnected(context)) {
			// A page size below 1 falls back to 10: pagesize 0 sends "10", pagesize 20 sends "20".
			// The page number is sent as given, without a range check.
			int temp = pagesize < 1 ? 10 : pagesize;
			RequestParams params = new RequestParams();
			params.put("uuid", SqAdApplication.modelUser.getUUID());
			params.put("opt", "getAPKList");
			params.put("page", page + "");
			params.put("pagesize", temp + "");
			params.put("sortid", sortid);
			try {
				ShuaqianAPIClient.packRequirement(params, httpEventListener, AppConst.SQGetAPK, "application");
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
	}

	public ArrayList<ModelAPKSort> parseApkSort(String jsonStr) {
		ArrayList<ModelAPKSort> sortList = new ArrayList<ModelAPKSort>();
		// parserPre returns 0 for a good reply; any other status returns the empty list created
		// above instead of parsing.
		if (ParseJsonUtil.parserPre(jsonStr) == 0) {
			sortList = ParseJsonUtil.parseApkSort(jsonStr);
		}
		return sortList;
	}

	public ArrayList<ModelAPK> parseAPK(String jsonStr) {
		ArrayList<ModelAPK> apkList = new ArrayList<ModelAPK>();
		if (ParseJsonUtil.parserPre(jsonStr) == 0) {
			apkList = ParseJsonUtil.parseAPK(jsonStr);
		}
		return apkList;
	}
}
