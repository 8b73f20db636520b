/*
 * Builds and sends request parameters for device install or uninstall reports, version checks and
 * version download reports, and reads the JSON results that come back. Each send method does
 * nothing when NetWorkUtils reports no connection, so its listener is then never handed to the
 * client. Otherwise it hands the parameters, listener, endpoint and a tag to
 * ShuaqianAPIClient.packRequirement. An AppException from that call is printed and not rethrown.
 * The two parse methods treat ParseJsonUtil.parserPre returning 0 as success.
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
import com.dalralio.ads.model.ModelVersion;
import com.dalralio.ads.utils.DeviceUuidFactory;
import com.dalralio.ads.utils.NetWorkUtils;
import com.dalralio.ads.utils.ParseJsonUtil;

public class OptController {
	Context context;
	public OptController(Context context){
		this.context = context;
	}
	
	/**
	 * A flag of 0 sends "install" and 1 sends "uninstall". Any other flag sends the request with
	 * no actiontype at all.
	 */
	public void pushDeviceAction(HttpEventListener httpEventListener,int flag){
		if(NetWorkUtils.isNetworkConnected(context)){
			RequestParams params=new RequestParams();
			params.put("uuid", SqAdApplication.modelUser.getUUID());
			params.put("opt", "pushDeviceAction");
			params.put("devicetype", Build.MODEL);
			// The new instance is not kept; the static getDeviceUuid read follows its construction
			// with this context.
			new DeviceUuidFactory(context);
			params.put("deviceid", DeviceUuidFactory.getDeviceUuid());
			if(flag==0){
				params.put("actiontype", "install");
			}else if(flag==1){
				params.put("actiontype", "uninstall");
			}
			try {
				ShuaqianAPIClient.packRequirement(params, httpEventListener, AppConst.SQPushDeviceAction,"optlog");
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
	}
	public void checkUpdateVerJson(HttpEventListener eventListener){
		if(NetWorkUtils.isNetworkConnected(context)){
			RequestParams params=new RequestParams();
			params.put("uuid", SqAdApplication.modelUser.getUUID());
			params.put("opt", "getVersion");
			try {
				ShuaqianAPIClient.packRequirement(params, eventListener, AppConst.SQGetVersion,"version");
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * When parserPre gives 0, the version is parsed from the same JSON. Otherwise a fresh default
	 * ModelVersion is returned, so this failure branch never yields null.
	 */
	public ModelVersion parseVersion(String json){
	    if(ParseJsonUtil.parserPre(json)==0){
	      return ParseJsonUtil.parseVersion(json);
	    }else{
	      return new ModelVersion();
	    }
	}
	/**
	 * The action type is fixed to "down", and the caller's id goes out unchanged as versionid.
	 */
	public void pushVersionAction(HttpEventListener httpEventListener,String id){
        if(NetWorkUtils.isNetworkConnected(context)){
            RequestParams params=new RequestParams();
            params.put("uuid", SqAdApplication.modelUser.getUUID());
            params.put("opt", "pushVersionAction");
            params.put("actiontype", "down");
            params.put("versionid", id);
            try {
                ShuaqianAPIClient.packRequirement(params, httpEventListener, AppConst.SQPushVersionAction,"optlog");
            } catch (AppException e) {
                e.printStackTrace();
            }
        }
	}
	/**
	 * Returns true only when parserPre gives 0; every other status counts as failure.
	 */
	public boolean parseActionResult(String json){
	    if(ParseJsonUtil.parserPre(json)==0){
	      return true;
	    }else{
	      return false;
	    }
	}
}
