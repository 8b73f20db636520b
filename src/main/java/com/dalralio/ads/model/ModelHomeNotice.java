/*
 * Holds one notice and can report to the server that it was shown or clicked. pushAction builds
 * request params from the current user's UUID and this notice's noticeid. It hands them to
 * ShuaqianAPIClient under the notice request index, and the given listener receives the response.
 */
package com.dalralio.ads.model;

import android.content.Context;
import com.dalralio.ads.AppConst;
import com.dalralio.ads.AppException;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.business.HttpEventListener;
import com.dalralio.ads.business.ShuaqianAPIClient;
import com.dalralio.ads.utils.NetWorkUtils;
import com.loopj.android.http.RequestParams;

/**
 * 首页通知: noticetype 2 feedback, 3 home, 4 push
 */
public class ModelHomeNotice {
	String noticeid;
	String noticetitle;
	String noticcontents;
	int noticetype;
	String addtime;
	String fid;
	String url;

	public String getNoticeid() {
		return noticeid;
	}

	public void setNoticeid(String noticeid) {
		this.noticeid = noticeid;
	}

	public String getNoticetitle() {
		return noticetitle;
	}

	public void setNoticetitle(String noticetitle) {
		this.noticetitle = noticetitle;
	}

	public String getNoticcontents() {
		return noticcontents;
	}

	public void setNoticcontents(String noticcontents) {
		this.noticcontents = noticcontents;
	}

	public int getNoticetype() {
		return noticetype;
	}

	public void setNoticetype(int noticetype) {
		this.noticetype = noticetype;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void pushAction(Context context,HttpEventListener requestEventList,int type){
		// With no connection nothing is sent and the listener is never called.
		if (NetWorkUtils.isNetworkConnected(context)) {
			RequestParams params = new RequestParams();
			params.put("uuid", SqAdApplication.modelUser.getUUID());
			params.put("opt", "pushNoticeAction");
			params.put("noticeid", noticeid);
			// Type 0 sends show and type 1 sends click; any other value still sends the request,
			// but without a noticeaction param.
			if (type==0) {
				params.put("noticeaction", "show");
			}else if (type==1) {
				params.put("noticeaction", "click");
			}
			try {
				ShuaqianAPIClient.packRequirement(params, requestEventList, AppConst.SQPushNotcieAction, "notice");
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
	}
}
