/*
 * Holds one news item's list data and drives two server exchanges about it. getDetailJson or
 * getDetailJsonWithMob requests the item's detail by newsid, and parseNewsDetail stores the result
 * in detail when parserPre returns 0. pushAction reports that the item was shown or clicked.
 * parsePushResutl applies the same status check but keeps no data. Every request reads the uuid
 * from the static SqAdApplication.modelUser and is skipped entirely when NetWorkUtils reports no
 * connection.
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

import java.io.Serializable;

/**
 * 
 * News
 */
public class ModelNews implements Serializable{
	private String newsid;
	private String newstitle;
	private String sortid;
	private String viewcount;
	private String addtime;
	private String source;

	/**
	 * Stays null until parseNewsDetail succeeds or setDetail is called.
	 */
	ModelNewsDetail detail;

	public String getNewsid() {
		return newsid;
	}

	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}

	public String getNewstitle() {
		return newstitle;
	}

	public void setNewstitle(String newstitle) {
		this.newstitle = newstitle;
	}

	public String getSortid() {
		return sortid;
	}

	public void setSortid(String sortid) {
		this.sortid = sortid;
	}

	public String getViewcount() {
		return viewcount;
	}

	public void setViewcount(String viewcount) {
		this.viewcount = viewcount;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public ModelNewsDetail getDetail() {
		return detail;
	}

	public void setDetail(ModelNewsDetail detail) {
		this.detail = detail;
	}

	/**
	 * 请求 新闻 详细数据
	 * 
	 * @param context
	 * @param mListener
	 */
	public void getDetailJson(Context context, HttpEventListener mListener) {
		if (NetWorkUtils.isNetworkConnected(context)) {
			RequestParams params = new RequestParams();
			params.put("uuid", SqAdApplication.modelUser.getUUID());
			params.put("opt", "getNewsDetail");

			// newsid must be set before this call, because it identifies the item to the server.
			params.put("newsid", newsid);

			try {
				ShuaqianAPIClient.packRequirement(params, mListener,
						AppConst.SQGetNewsDetail, "news");
			} catch (AppException e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * 请求 新闻 详细数据
	 * 
	 * @param context
	 * @param mListener
	 */
	public void getDetailJsonWithMob(Context context, HttpEventListener mListener) {
		if (NetWorkUtils.isNetworkConnected(context)) {
			RequestParams params = new RequestParams();
			params.put("uuid", SqAdApplication.modelUser.getUUID());
			params.put("opt", "getNewsDetail");

			params.put("newsid", newsid);

			try {
				// Same request as getDetailJson, sent through packRequirementWithMob instead of
				// packRequirement.
				ShuaqianAPIClient.packRequirementWithMob(params, mListener,
						AppConst.SQGetNewsDetail, "news");
			} catch (AppException e) {
				e.printStackTrace();
			}
		}

	}
	
	

	/**
	 * 解析新闻 数据
	 * 
	 * @param josnStr
	 * @return
	 */
	public boolean parseNewsDetail(String josnStr) {
		boolean sucess = false;
		if (ParseJsonUtil.parserPre(josnStr) == 0) {
			// On failure, detail keeps its previous value.
			detail = ParseJsonUtil.parseNewsDetail(josnStr);
			sucess = true;
		}
		return sucess;
	}
	
	/**
	 * 请求 新闻 push
	 * @param context
	 * @param mListener
	 * @param type 0 show, 1 click
	 */
	public void pushAction(Context context, HttpEventListener mListener,int type) {
		if (NetWorkUtils.isNetworkConnected(context)) {
			RequestParams params = new RequestParams();
			params.put("uuid", SqAdApplication.modelUser.getUUID());
			params.put("opt", "pushNewsAction");

			params.put("newsid", newsid);
			// Only 0 and 1 are mapped. Any other type still sends the request, just without a
			// newsaction field; e.g. type 2 posts only uuid, opt and newsid.
			if (type==0) {
				params.put("newsaction", "show");
			}else if (type==1) {
				params.put("newsaction", "click");
			}
			

			try {
				// The action is posted under AppConst.SQPushNewsAction, with the same "news"
				// argument as the detail request.
				ShuaqianAPIClient.packRequirement(params, mListener,
						AppConst.SQPushNewsAction, "news");
			} catch (AppException e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * 解析新闻push请求数据
	 * @param josnStr
	 * @return
	 */
	public boolean parsePushResutl(String josnStr) {
		boolean sucess = false;
		// Success depends only on parserPre returning 0; the rest of the response is ignored and
		// no field changes.
		if (ParseJsonUtil.parserPre(josnStr) == 0) {
			sucess = true;
		}
		return sucess;
	}
	
}
