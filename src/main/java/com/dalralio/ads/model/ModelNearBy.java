/*
 * Represents one nearby shop and fetches its detail from the server. getDetailJson and
 * getDetailJsonWithMob build the same request, with the user's uuid, opt getNearbyShop, the given
 * longitude and latitude, and shopid. They differ only in which ShuaqianAPIClient method sends it.
 * The response string then goes to parseNearByDetail, which fills location and detailList together
 * when parserPre returns 0.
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

/**
 * 描述:附近商户
 * 
 */
public class ModelNearBy {
	String shopid;
	String shopname;
	/**
	 * 距离
	 */
	String distance;

	String shopimg;

	/**
	 * 商户信息大列表
	 */
	ArrayList<ModelNearByDetail> detailList;

	/**
	 * Set only by parseNearByDetail; this class has no getter or setter for it.
	 */
	String location;

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getShopimg() {
		return shopimg;
	}

	public void setShopimg(String shopimg) {
		this.shopimg = shopimg;
	}

	public ArrayList<ModelNearByDetail> getDetailList() {
		return detailList;
	}

	public void setDetailList(ArrayList<ModelNearByDetail> detailList) {
		this.detailList = detailList;
	}

	public void getDetailJson(HttpEventListener mListener, Context context,
			double lng, double lat) {
		// When there is no connection, nothing is sent and mListener is not called from here.
		if (NetWorkUtils.isNetworkConnected(context)) {
			RequestParams params = new RequestParams();
			params.put("uuid", SqAdApplication.modelUser.getUUID());
			params.put("opt", "getNearbyShop");

			// Coordinates are sent as the decimal text of the double, e.g. 116.4 becomes "116.4",
			// with no rounding.
			params.put("lng", lng + "");
			params.put("lat", lat + "");
			params.put("shopid", shopid);

			try {
				ShuaqianAPIClient.packRequirement(params, mListener,
						AppConst.SQGetNearByDetail, "nearby");
			} catch (AppException e) {
				e.printStackTrace();
			}
		}

	}

	public void getDetailJsonWithMob(HttpEventListener mListener,
			Context context, double lng, double lat) {
		if (NetWorkUtils.isNetworkConnected(context)) {
			RequestParams params = new RequestParams();
			params.put("uuid", SqAdApplication.modelUser.getUUID());
			params.put("opt", "getNearbyShop");

			params.put("lng", lng + "");
			params.put("lat", lat + "");
			params.put("shopid", shopid);

			try {
				// Same parameters as getDetailJson, but sent through packRequirementWithMob
				// instead of packRequirement.
				ShuaqianAPIClient.packRequirementWithMob(params, mListener,
						AppConst.SQGetNearByDetail, "nearby");
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean parseNearByDetail(String josnStr) {
		boolean sucess = false;
		// Both fields are replaced only on success; on failure the previous location and list
		// remain.
		if (ParseJsonUtil.parserPre(josnStr) == 0) {
			location = ParseJsonUtil.parseLocation(josnStr);
			detailList = ParseJsonUtil.parseNearByDetail(josnStr);
			sucess = true;
		}
		return sucess;
	}
}
