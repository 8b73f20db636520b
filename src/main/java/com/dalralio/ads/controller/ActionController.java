/*
 * Turns a ModelAction into a server push. pushOneAction picks the parameter names, the request
 * code and the server module from the action's opt, then deletes the action's stored row by id.
 * insertAction and findAllAction pass straight through to DbOperate, so a caller can queue actions
 * and push each one later. The listener gets the reply under the code chosen here, which tells the
 * action kinds apart.
 */
package com.dalralio.ads.controller;

import android.content.Context;
import android.os.Build;

import com.loopj.android.http.RequestParams;
import com.dalralio.ads.AppConst;
import com.dalralio.ads.AppException;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.business.HttpEventListener;
import com.dalralio.ads.business.ShuaqianAPIClient;
import com.dalralio.ads.model.ModelAction;
import com.dalralio.ads.utils.DbOperate;
import com.dalralio.ads.utils.DeviceUuidFactory;
import com.dalralio.ads.utils.NetWorkUtils;

import java.util.ArrayList;

/**
 * Pushes user actions, routed by the action's opt. Ad actions wait in the action table until
 * they are sent; a sent action leaves the table.
 */
public class ActionController {

	Context context;
	DbOperate dbOperate;

	public ActionController(Context context, DbOperate dbOperate) {
		super();
		this.context = context;
		this.dbOperate = dbOperate;
	}

	public void insertAction(ModelAction action) {
		dbOperate.insertAction(action);
	}

	public ArrayList<ModelAction> findAllAction() {
		return dbOperate.findAllAction();
	}

	/**
	 * Does nothing when offline, so a stored action stays queued.
	 */
	public void pushOneAction(HttpEventListener httpEventListener, ModelAction action) {
		if (NetWorkUtils.isNetworkConnected(context)) {
			RequestParams params = new RequestParams();
			// Every kind sends the user's uuid and the raw opt; the branches below add only the
			// fields specific to each kind.
			params.put("uuid", SqAdApplication.modelUser.getUUID());
			params.put("opt", action.getOpt());
			int code;
			String postAction;
			if (AppConst.PushBannerAction.equals(action.getOpt())) {
				params.put("bannerid", action.getObjectId());
				params.put("banneraction", action.getAction());
				code = AppConst.SQPushBannerAdAction;
				postAction = AppConst.PostActionBANNER;
			} else if (AppConst.PushNoticeAction.equals(action.getOpt())) {
				params.put("noticeid", action.getObjectId());
				params.put("noticeaction", action.getAction());
				code = AppConst.SQPushNotcieAction;
				postAction = AppConst.PostActionNOTICE;
			} else if (AppConst.PushADAction.equals(action.getOpt())) {
				params.put("adsid", action.getObjectId());
				params.put("adsaction", action.getAction());
				code = AppConst.SQPushAdsAction;
				postAction = AppConst.PostActionAD;
			} else if (AppConst.PushDeviceAction.equals(action.getOpt())) {
				params.put("devicetype", Build.MODEL);
				// The new instance is thrown away; only the static getDeviceUuid value is sent,
				// and it is read after the constructor has run with this context.
				new DeviceUuidFactory(context);
				params.put("deviceid", DeviceUuidFactory.getDeviceUuid());
				params.put("actiontype", action.getAction());
				code = AppConst.SQPushDeviceAction;
				postAction = AppConst.PostActionOPT;
			} else if (AppConst.PushUserAction.equals(action.getOpt())) {
				params.put("actiontype", action.getAction());
				code = AppConst.SQPushUserAction;
				postAction = AppConst.PostActionOPT;
			} else {
				// An unknown opt sends nothing and leaves any stored row where it is.
				return;
			}
			try {
				ShuaqianAPIClient.packRequirement(params, httpEventListener, code, postAction);
				// Only a positive id leads to a delete, and the delete happens as soon as the
				// request is queued, whatever the reply turns out to be.
				if (action.getId() > 0) {
					dbOperate.doDeleteById(AppConst.TypeActionTable, String.valueOf(action.getId()));
				}
			} catch (AppException e) {
				// If queueing fails, the exception is only printed and the row stays in the table.
				e.printStackTrace();
			}
		}
	}
}
