/*
 * Requests the user's money and point income from the user module and turns each reply into a
 * ModelMoney or ModelPoint stamped with an update time. Parsing a good reply remembers its raw
 * JSON and the current time in fields. The matching save writes both under "money"/"money_time" or
 * "point"/"point_time", so parse must come before save. getLocalMoney and getLocalPoint rebuild
 * the models from the stored strings and fall back to empty models when nothing valid is stored.
 */
package com.dalralio.ads.controller;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dalralio.ads.AppConst;
import com.dalralio.ads.AppException;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.business.HttpEventListener;
import com.dalralio.ads.business.ShuaqianAPIClient;
import com.dalralio.ads.model.ModelMoney;
import com.dalralio.ads.model.ModelPoint;
import com.dalralio.ads.utils.NetWorkUtils;
import com.dalralio.ads.utils.ParseJsonUtil;
import com.dalralio.ads.utils.SharedPreferencesUtil;
import com.dalralio.ads.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Money (58) and points (59) income. The last good reply and its time are kept in the app's
 * preferences and parsed again when read.
 */
public class IncomeController {

	Context context;
	/**
	 * Holds the last good reply text; a failed parse sets it to null, so a later save writes
	 * nothing.
	 */
	String moneyJson;
	String pointJson;
	/**
	 * Money and points share this field: parsing one overwrites the time that the other's save
	 * would store.
	 */
	String updateTime;

	public IncomeController(Context context) {
		super();
		this.context = context;
	}

	public void getMoneyJson(HttpEventListener httpEventListener) {
		getIncomeJson(httpEventListener, "getMoneyIncome", AppConst.SQGetMoneyIncome);
	}

	public void getPointJson(HttpEventListener httpEventListener) {
		getIncomeJson(httpEventListener, "getPointIncome", AppConst.SQGetPointIncome);
	}

	private void getIncomeJson(HttpEventListener httpEventListener, String opt, int code) {
		if (NetWorkUtils.isNetworkConnected(context)) {
			RequestParams params = new RequestParams();
			params.put("uuid", SqAdApplication.modelUser.getUUID());
			params.put("opt", opt);
			try {
				ShuaqianAPIClient.packRequirement(params, httpEventListener, code, "user");
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
	}

	public ModelMoney parseMoney(String jsonStr) {
		// A failed reply clears the field and returns null, while getLocalMoney always builds a
		// model.
		moneyJson = ParseJsonUtil.parserPre(jsonStr) == 0 ? jsonStr : null;
		return moneyJson == null ? null : toMoney(moneyJson, now());
	}

	public ModelPoint parsePoint(String jsonStr) {
		pointJson = ParseJsonUtil.parserPre(jsonStr) == 0 ? jsonStr : null;
		return pointJson == null ? null : toPoint(pointJson, now());
	}

	public void saveMoneyToLocal() {
		save("money", moneyJson);
	}

	public void savePointToLocal() {
		save("point", pointJson);
	}

	public ModelMoney getLocalMoney() {
		SharedPreferencesUtil sp = SqAdApplication.getInstance().gSPUtil;
		return toMoney(sp.get("money"), sp.get("money_time"));
	}

	public ModelPoint getLocalPoint() {
		SharedPreferencesUtil sp = SqAdApplication.getInstance().gSPUtil;
		return toPoint(sp.get("point"), sp.get("point_time"));
	}

	private void save(String key, String json) {
		if (json != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(key, json);
			map.put(key + "_time", updateTime);
			// Text and time go in one add call, so both keys are written together.
			SqAdApplication.getInstance().gSPUtil.add(map);
		}
	}

	private String now() {
		// The pattern keeps minutes and uses the device's default time zone and locale.
		updateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		return updateTime;
	}

	private ModelMoney toMoney(String json, String time) {
		// A stored string that is missing or invalid gives an empty model that carries only the
		// time.
		ModelMoney money = StringUtil.stringIsValid(json) ? ParseJsonUtil.parseMoney(json) : new ModelMoney();
		money.setUpdate_time(time);
		return money;
	}

	private ModelPoint toPoint(String json, String time) {
		ModelPoint point = StringUtil.stringIsValid(json) ? ParseJsonUtil.parsePoint(json) : new ModelPoint();
		point.setUpdate_time(time);
		return point;
	}
}
