/*
 * Holds the local user record and builds every user-module request. Each request goes through
 * send, which adds the current uuid and opt, hands the params to ShuaqianAPIClient and reports
 * whether the request was queued. The reply reaches the listener under the request code, and the
 * caller then applies the matching parse method. Phone binding takes two calls in order:
 * getCodeRequest remembers the number, and bindMoblieRequest sends that number with the code the
 * user typed.
 */
package com.dalralio.ads.controller;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.dalralio.ads.AppConst;
import com.dalralio.ads.AppException;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.business.HttpEventListener;
import com.dalralio.ads.business.ShuaqianAPIClient;
import com.dalralio.ads.model.ModelFeedBack;
import com.dalralio.ads.model.ModelUser;
import com.dalralio.ads.utils.DbOperate;
import com.dalralio.ads.utils.DeviceUuidFactory;
import com.dalralio.ads.utils.NetWorkUtils;
import com.dalralio.ads.utils.ParseJsonUtil;
import com.dalralio.ads.utils.SharedPreferencesUtil;
import com.dalralio.ads.utils.StringUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

/**
 * The local user (user table) and the user requests: register, user info, phone binding, login,
 * profile, feedback, logs, tags, sign-in and lock habits.
 */
public class UserController {

	/**
	 * Used only for the connectivity check and the device id.
	 */
	Context context;
	/** The phone number the code was asked for; the bind request sends it. */
	String wanttobindMob;

	public UserController(Context context) {
		super();
		this.context = context;
	}

	public String getWanttobindMob() {
		return wanttobindMob;
	}

	public void setWanttobindMob(String wanttobindMob) {
		this.wanttobindMob = wanttobindMob;
	}

	/**
	 * A visitor with a new uuid, not registered. Nothing is stored.
	 */
	public ModelUser createVisitorUser() {
		ModelUser user = new ModelUser();
		// The UUID is random, so every call gives a different visitor; the caller decides whether
		// to store it.
		user.setUUID(UUID.randomUUID().toString());
		user.setIs_register(false);
		return user;
	}

	/**
	 * Replaces the single stored user.
	 */
	public void saveUserInfoToLocal(DbOperate dbOperate, ModelUser user) {
		// Deleting first means the table never holds the previous user next to the new one.
		dbOperate.deleteUserInfo();
		dbOperate.insertUserInfo(user);
	}

	public ModelUser getLocalUserInfo(DbOperate dbOperate) {
		ModelUser user = dbOperate.findUserInfo();
		// A missing row gives an empty ModelUser, never null, so callers can read its fields
		// directly.
		return user == null ? new ModelUser() : user;
	}

	public void deleteLocalUserInfo(DbOperate dbOperate) {
		dbOperate.deleteUserInfo();
	}

	/**
	 * Stores the server's user info, keeping the stored register flag, and makes it the app's user.
	 */
	public void updateUserInfoInLocak(DbOperate dbOperate, ModelUser user) {
		// Whatever register flag the parsed user carries is overwritten by the stored one before
		// the update.
		user.setIs_register(getLocalUserInfo(dbOperate).isIs_register());
		dbOperate.updateUserInfo(user);
		// From here on, every request's uuid and mobile come from this user.
		SqAdApplication.modelUser = user;
	}

	public void updateUserIsRegister(DbOperate dbOperate, boolean isRegister) {
		dbOperate.updateUserIsRegister(isRegister);
	}

	/**
	 * True when the user has bound a phone; the ads then pay the bound rebates.
	 */
	public boolean checkUserPerfect() {
		// Reads the in-memory user, not the database.
		return StringUtil.stringIsValid(SqAdApplication.modelUser.getMobile());
	}

	/**
	 * Without a connection nothing is sent and false is returned.
	 */
	private boolean send(HttpEventListener httpEventListener, RequestParams params, String opt, int code, String action) {
		if (!NetWorkUtils.isNetworkConnected(context)) {
			return false;
		}
		// uuid and opt are put in last, so they replace any entry of the same name that the caller
		// put in params.
		params.put("uuid", SqAdApplication.modelUser.getUUID());
		params.put("opt", opt);
		try {
			ShuaqianAPIClient.packRequirement(params, httpEventListener, code, action);
			return true;
		} catch (AppException e) {
			e.printStackTrace();
			// Setup failures are printed and reported as false; the listener is not called.
			return false;
		}
	}

	public void pushUserRegisterRequest(HttpEventListener httpEventListener) {
		RequestParams params = new RequestParams();
		params.put("devicetype", Build.MODEL);
		new DeviceUuidFactory(context);
		params.put("deviceid", DeviceUuidFactory.getDeviceUuid());
		// The uuid comes from modelUser, so the visitor user must be in place before registering;
		// whether the request was queued is not returned.
		send(httpEventListener, params, "pushUserRegister", AppConst.SQPushUserRegister, "user");
	}

	/**
	 * {uuid, mobile} of the reply, read whatever its code (503 and 504 carry them).
	 */
	public String[] parseRegisterResult(String jsonStr) {
		return ParseJsonUtil.parseRegister(jsonStr);
	}

	public void getUserInfoJson(HttpEventListener httpEventListener) {
		// Sends no fields beyond uuid and opt; the reply is meant for parseModelUser.
		send(httpEventListener, new RequestParams(), "getUserInfo", AppConst.SQGetUserInfo, "user");
	}

	public ModelUser parseModelUser(String jsonStr) {
		if (ParseJsonUtil.parserPre(jsonStr) == 0) {
			return ParseJsonUtil.parseUserInfo(jsonStr);
		}
		// A failed reply gives an empty ModelUser rather than null.
		return new ModelUser();
	}

	public void getCodeRequest(HttpEventListener httpEventListener, String mobile) {
		// The number is remembered even when offline or when the send fails, so the next bind uses
		// the number asked for most recently.
		wanttobindMob = mobile;
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		send(httpEventListener, params, "getBindCode", AppConst.SQGetbindUserSendCode, "user");
	}

	/** 0 sent, 301 too frequent, 302 too many today. */
	public int parseBindCodeResult(String jsonStr) {
		return ParseJsonUtil.parserPre(jsonStr);
	}

	public void bindMoblieRequest(HttpEventListener httpEventListener, String code) {
		RequestParams params = new RequestParams();
		// Sends the number from the last getCodeRequest or setWanttobindMob on this controller.
		params.put("mobile", wanttobindMob);
		params.put("code", code);
		send(httpEventListener, params, "pushBindMoblie", AppConst.SQPushBindMoblie, "user");
	}

	/** 0 bound, 1 first bind, 303 wrong code, 304 wrong ten times, 10000. */
	public int parseBindMoblieResult(String jsonStr) {
		return ParseJsonUtil.parseBindMoblie(jsonStr);
	}

	public String parserUserBind(String jsonStr) {
		return ParseJsonUtil.parseUserBind(jsonStr);
	}

	public String parserUserBindNum(String jsonStr) {
		return ParseJsonUtil.parseUserBindNum(jsonStr);
	}

	public void pushUserLoginRequest(HttpEventListener httpEventListener, String mobile, String password) {
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		// These go as form fields next to the current uuid; the uuid of the logged-in account
		// comes back through parseUserLogin.
		params.put("password", password);
		send(httpEventListener, params, "pushUserLogin", AppConst.SQPushUserLogin, "user");
	}

	/** The logged-in uuid, "" when the login failed. */
	public String parseUserLogin(String jsonStr) {
		if (ParseJsonUtil.parserPre(jsonStr) == 0) {
			return ParseJsonUtil.parseUserLogin(jsonStr);
		}
		return "";
	}

	public String parseUserLoginMobile(String jsonStr) {
		return ParseJsonUtil.parseUserLoginMobile(jsonStr);
	}

	/**
	 * Sends every entry of info plus the profile step (1-3). False when offline.
	 */
	public boolean pushUserInfoRequest(HttpEventListener httpEventListener, Map<String, String> info, int step) {
		RequestParams params = new RequestParams();
		// The caller's keys go in first, so one named step, uuid or opt is overwritten below: info
		// {step=9} with step 2 sends step "2".
		for (Map.Entry<String, String> entry : info.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		params.put("step", step + "");
		return send(httpEventListener, params, "pushUserInfo", AppConst.SQPushUserInfo, "user");
	}

	public boolean parsePushInfoResult(String jsonStr) {
		return ParseJsonUtil.parsePushUserInfo(jsonStr);
	}

	public void pushFeedBackRequest(HttpEventListener httpEventListener, String text) {
		RequestParams params = new RequestParams();
		params.put("content", text);
		send(httpEventListener, params, "pushUserFeedback", AppConst.SQPushUserFeedback, "user");
	}

	public boolean parseFeedBackResult(String jsonStr) {
		return ParseJsonUtil.parserPre(jsonStr) == 0;
	}

	/**
	 * The text and phone, and the picked image as a file part when there is one.
	 */
	public boolean pushFeedBackNewRequest(HttpEventListener httpEventListener, ModelFeedBack feedBack) {
		RequestParams params = new RequestParams();
		params.put("content", feedBack.getContent());
		params.put("phone", feedBack.getPhone());
		if (feedBack.getImgFile() != null) {
			// The bytes go as a file part named img with a fixed file name; without an image the
			// request carries only text fields.
			params.put("img", new ByteArrayInputStream(feedBack.getImgFile()), "feedback.jpg");
		}
		return send(httpEventListener, params, "pushUserFeedback", AppConst.SQPushUserFeedback, "user");
	}

	/** 0 sent, 206 the image failed. */
	public int parseNewFeedBackResult(String jsonStr) {
		return ParseJsonUtil.parserPre(jsonStr);
	}

	public void pushErrorLogRequest(HttpEventListener httpEventListener, String log) {
		RequestParams params = new RequestParams();
		params.put("content", log);
		// Goes to the optlog module, unlike the other requests here.
		send(httpEventListener, params, "pushErrorLog", AppConst.SQPushErrorLog, "optlog");
	}

	public void getGameResutl(HttpEventListener httpEventListener) {
		send(httpEventListener, new RequestParams(), "getGameResult", AppConst.SQGetGameResult, "user");
	}

	public void pushWifiInfo(HttpEventListener httpEventListener, String wifiInfo) {
		RequestParams params = new RequestParams();
		params.put("wifi", wifiInfo);
		send(httpEventListener, params, "pushWifiData", AppConst.SQPushWifiData, "user");
	}

	public void pushTagInfo(HttpEventListener httpEventListener, ArrayList<String> tags) {
		RequestParams params = new RequestParams();
		// Tags a, b and c become "a,b,c"; an empty list sends an empty string, and a tag that
		// contains a comma cannot be told apart on the wire.
		params.put("tagdata", TextUtils.join(",", tags));
		send(httpEventListener, params, "pushTagInfo", AppConst.SQPushTagInfo, "user");
	}

	public int parsePushTagInfo(String jsonStr) {
		return ParseJsonUtil.parserPre(jsonStr);
	}

	public void getTagInfo(HttpEventListener httpEventListener) {
		send(httpEventListener, new RequestParams(), "getTagInfo", AppConst.SQGetTagInfo, "user");
	}

	public ArrayList<String> parseGetTagInfo(String jsonStr) {
		if (ParseJsonUtil.parserPre(jsonStr) == 0) {
			return ParseJsonUtil.parseGetTagInfo(jsonStr);
		}
		// A failed reply yields an empty list, not null.
		return new ArrayList<String>();
	}

	public void pushSign(HttpEventListener httpEventListener) {
		send(httpEventListener, new RequestParams(), "pushSign", AppConst.SQpushSign, "user");
	}

	/**
	 * The lock settings and the two shortcut apps from the "lock" preferences.
	 */
	public void pushUnlockSetting(HttpEventListener httpEventListener) {
		SharedPreferencesUtil lockSP = SqAdApplication.getInstance().lockSPUtil;
		RequestParams params = new RequestParams();
		// Each value is sent under the same key it is stored under in the lock preferences.
		for (String key : new String[] { "lockopt", "ifopenpsw", "pswmode", "shortcut1", "shortcut2" }) {
			params.put(key, lockSP.get(key));
		}
		send(httpEventListener, params, "pushUnlockSetting", AppConst.SQpushUnlockSetting, "user");
	}

	public void getSignData(HttpEventListener httpEventListener, String date) {
		RequestParams params = new RequestParams();
		params.put("date", date);
		send(httpEventListener, params, "getSignData", AppConst.SQgetSignData, "user");
	}
}
