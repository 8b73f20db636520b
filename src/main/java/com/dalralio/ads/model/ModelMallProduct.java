/*
 * Holds one mall product as the server describes it: text fields for id, name, counts and price,
 * plus a list of detail entries. The usual flow is to set productid, call getDetailJson to post a
 * detail request, and then pass the response string to parseMallProductDetail, which fills
 * detail_list only when ParseJsonUtil.parserPre returns 0. getExchangeUrl builds a login link from
 * the current user's mobile and productid. insertProductInfo hands the whole object to DbOperate
 * for local storage. Several methods read the static SqAdApplication.modelUser, so it must be set
 * before they run.
 */
package com.dalralio.ads.model;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.dalralio.ads.AppConst;
import com.dalralio.ads.AppException;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.business.HttpEventListener;
import com.dalralio.ads.business.ShuaqianAPIClient;
import com.dalralio.ads.utils.AESutils;
import com.dalralio.ads.utils.DbOperate;
import com.dalralio.ads.utils.NetWorkUtils;
import com.dalralio.ads.utils.ParseJsonUtil;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 
 * 描述:mall product
 */
public class ModelMallProduct implements Serializable {

	/**
	 * Used as the request key in getDetailJson, as the path tail in getExchangeUrl and in the log
	 * tag of insertProductInfo.
	 */
	String productid;
	String productname;
	
	/**
	 * 商品简介
	 */
	String item_des;
	
	/**
	 * 分类ID
	 */
	String sortid;
	
	/**
	 * 商品图片
	 */
	String imgurl;
	
	/**
	 * 商品总量
	 */
	String total_count;
	
	/**
	 * 已达到销售量
	 */
	String sale_count;
	
	/**
	 *  兑换所需金额
	 */
	String price;
	
	String outurl;
	
	
	int item_type ;
	
	/**
	 * Stays null until parseMallProductDetail succeeds or setDetail_list is called; a failed parse
	 * leaves the previous list in place.
	 */
	ArrayList<ModelMallProductDetail> detail_list;

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getItem_des() {
		return item_des;
	}

	public void setItem_des(String item_des) {
		this.item_des = item_des;
	}

	public String getSortid() {
		return sortid;
	}

	public void setSortid(String sortid) {
		this.sortid = sortid;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getTotal_count() {
		return total_count;
	}

	public void setTotal_count(String total_count) {
		this.total_count = total_count;
	}

	public String getSale_count() {
		return sale_count;
	}

	public void setSale_count(String sale_count) {
		this.sale_count = sale_count;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOuturl() {
		return outurl;
	}

	public void setOuturl(String outurl) {
		this.outurl = outurl;
	}
	
	public int getItem_type() {
		return item_type;
	}

	public void setItem_type(int item_type) {
		this.item_type = item_type;
	}

	public ArrayList<ModelMallProductDetail> getDetail_list() {
		return detail_list;
	}

	public void setDetail_list(ArrayList<ModelMallProductDetail> detail_list) {
		this.detail_list = detail_list;
	}

	/**
	 * 商品详细信息
	 * @param context
	 * @param mListener
	 */
	public void getDetailJson(Context context, HttpEventListener mListener) {
		// When there is no connection, nothing is sent and mListener is not called from here.
		if (NetWorkUtils.isNetworkConnected(context)) {
			RequestParams params = new RequestParams();
			params.put("uuid", SqAdApplication.modelUser.getUUID());
			params.put("opt", "getProductDetail");

			// productid must be set before this call, because it tells the server which product's
			// detail to return.
			params.put("productid", productid);

			try {
				// The response comes back through mListener. If packRequirement throws
				// AppException, the exception is only printed and the request is dropped without
				// notice.
				ShuaqianAPIClient.packRequirement(params, mListener,
						AppConst.SQGetProductDetail, "product");
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
	}
	

	public boolean parseMallProductDetail(String josnStr) {
		boolean sucess=false;
		// Only a parserPre result of 0 counts as success; any other value returns false and keeps
		// detail_list unchanged.
		if (ParseJsonUtil.parserPre(josnStr)==0) {
			detail_list= ParseJsonUtil.parseMallProductDetail(josnStr);
			sucess= true;
		}
		return sucess;
	}
	
	/**
	 * 获得商品兑换链接
	 * 
	 */
	public String getExchangeUrl() {
		String aesKey ;
		String exchangeUrl ;
		
		// The plain text is the user's mobile, a '|' and the current epoch milliseconds, e.g.
		// mobile 123 at time 5000 gives "123|5000", so each generated link differs over time.
		aesKey = SqAdApplication.modelUser.getMobile() + "|" + System.currentTimeMillis();
		String UT = null;
		try {
			// If encryption throws, the exception is printed and UT keeps its null value.
			UT = AESutils.Encrypt(aesKey, "AES_KEY_PLACEHOLDER");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For example, productid 42 gives wxmall/exchange/42. This path is appended to the link as
		// is, while UT goes through URLEncoder.encode so that reserved characters in it are
		// escaped.
		String refererUrl = "wxmall/exchange/"+productid;
		exchangeUrl = "https://mall.example/index.php?/user/mobileLogin/"+"?UT=" + URLEncoder.encode(UT) 
		+"&refererUrl="+ refererUrl;
		
		return exchangeUrl;
	}
	
	/**
	 * 本地保存 兑换商品列表
	 * @param dbOperate 
	 * 
	 */
	public boolean insertProductInfo(DbOperate dbOperate) {
		// Logs with a tag built from productid, then returns whatever DbOperate.insertProduct
		// reports.
		Log.d(this.productid+"->insertProductInfo", "------------------start");
		return dbOperate.insertProduct(this);
	}
}
