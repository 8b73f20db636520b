/*
 * Holds one app ad record whose fields are all strings except is_down and detail_list, and sends
 * requests to the server for it. getDetailJson and pushAction build form parameters from the
 * current user's UUID, an opt name and this record's appid. They pass these with the caller's
 * listener to ShuaqianAPIClient.packRequirement. parseApkDetail and parsePushResutl take a reply
 * string and accept it only when ParseJsonUtil.parserPre returns 0. Both requests are skipped
 * entirely when the device has no network.
 */
package com.dalralio.ads.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dalralio.ads.AppConst;
import com.dalralio.ads.AppException;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.business.HttpEventListener;
import com.dalralio.ads.business.ShuaqianAPIClient;
import com.dalralio.ads.utils.NetWorkUtils;
import com.dalralio.ads.utils.ParseJsonUtil;

import java.util.ArrayList;

public class ModelAPK {
	private String appid;  //广告id
	private String apptitle;  //广告标题
	private String iconurl;  //icon图标
	private String sortid;  //分类
	private String money;  //赏金
	private String points;
	private String viewcount;  //查看
	private String downcount;  //下载
	private String size;   //apk大小
	private String addtime;
	private boolean is_down;
	/**
	 * Null until parseApkDetail succeeds or setDetail_list is called; it is package-private, so
	 * code in the same package can also reach it directly.
	 */
	ArrayList<ModelAPKDetail> detail_list;
	
	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public String getApptitle() {
		return apptitle;
	}
	public void setApptitle(String apptitle) {
		this.apptitle = apptitle;
	}
	public String getIconurl() {
		return iconurl;
	}
	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}
	public String getSortid() {
		return sortid;
	}
	public void setSortid(String sortid) {
		this.sortid = sortid;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getPoints() {
		return points;
	}
	public void setPoints(String points) {
		this.points = points;
	}
	public String getViewcount() {
		return viewcount;
	}
	public void setViewcount(String viewcount) {
		this.viewcount = viewcount;
	}
	public String getDowncount() {
		return downcount;
	}
	public void setDowncount(String downcount) {
		this.downcount = downcount;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public boolean isIs_down() {
		return is_down;
	}
	public void setIs_down(boolean is_down) {
		this.is_down = is_down;
	}
	public ArrayList<ModelAPKDetail> getDetail_list() {
		return detail_list;
	}
	public void setDetail_list(ArrayList<ModelAPKDetail> detail_list) {
		this.detail_list = detail_list;
	}
	@Override
	public String toString() {
		return "ModelAPK [appid=" + appid + ", apptitle=" + apptitle
				+ ", iconurl=" + iconurl + ", sortid=" + sortid + ", money="
				+ money + ", points=" + points + ", viewcount=" + viewcount
				+ ", downcount=" + downcount + ", size=" + size + ", addtime="
				+ addtime + ", is_down=" + is_down + ", detail_list="
				+ detail_list + "]";
	}
	/**
	 * Requests this app's detail for the current user. When offline it returns without sending
	 * anything and without calling the listener. appid must be set first, because it is sent as
	 * is.
	 */
	public void getDetailJson(Context context,HttpEventListener requestEventList){
		if (NetWorkUtils.isNetworkConnected(context)) {
			RequestParams params = new RequestParams();
			params.put("uuid", SqAdApplication.modelUser.getUUID());
			params.put("opt", "getAppDetail");
			params.put("appid", appid);
				// An AppException reaches the caller through onError.
				try {
					ShuaqianAPIClient.packRequirement(params,
							requestEventList, AppConst.SQGetAPKDetail, "application");
				} catch (AppException e) {
					e.printStackTrace();
					requestEventList.onError(e);
				}
		}
	}
	public boolean parseApkDetail(String jsonString){
		// Status 0 from parserPre means the reply is usable, and only then is detail_list
		// replaced. A rejected reply returns false and leaves the previous list in place.
		if (ParseJsonUtil.parserPre(jsonString)==0) {
			detail_list = ParseJsonUtil.parseApkDetail(jsonString);
			return true;
		}else {
			return false;
		}
	}
	/**
	 * Reports a show, click or download of this app. type 0, 1 and 2 map to show, click and down;
	 * any other value still sends the request, with no appaction parameter.
	 */
	public void pushAction(Context context,HttpEventListener requestEventList,int type){
		if (NetWorkUtils.isNetworkConnected(context)) {
			RequestParams params = new RequestParams();
			params.put("uuid", SqAdApplication.modelUser.getUUID());
			params.put("opt", "pushAppAction");
			params.put("appid", appid);
			
			if (type==0) {
				params.put("appaction", "show");
			}else if (type==1) {
				params.put("appaction", "click");
			}
			else if (type==2) {
				params.put("appaction", "down");
			}
			try {
				ShuaqianAPIClient.packRequirement(params, requestEventList, AppConst.SQPushAPKAction, "application");
			} catch (AppException e) {
				e.printStackTrace();
				requestEventList.onError(e);
			}
		}
	}
	public boolean parsePushResutl(String jsonString){
		// Only the status check matters here; nothing from the reply body is kept.
		if (ParseJsonUtil.parserPre(jsonString)==0) {
			return true;
		}else {
			return false;
		}
		
	}
}
