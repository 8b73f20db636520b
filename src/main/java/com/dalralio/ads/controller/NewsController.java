/*
 * Sends the news requests, one for categories and one for paged article lists that can be filtered
 * by category, and parses the JSON replies. A request goes out only while the device is online,
 * and an AppException is printed and dropped. The reply reaches the caller's listener, and its
 * text is then given to parseSortList or parseNewsList.
 */
package com.dalralio.ads.controller;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dalralio.ads.AppConst;
import com.dalralio.ads.AppException;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.business.HttpEventListener;
import com.dalralio.ads.business.ShuaqianAPIClient;
import com.dalralio.ads.model.ModelNews;
import com.dalralio.ads.model.ModelNewsSort;
import com.dalralio.ads.utils.NetWorkUtils;
import com.dalralio.ads.utils.ParseJsonUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsController {
	
	private List<ModelNewsSort> news_sort;
	private List<ModelNews> news_list;
	/**
	 * The context is used only for the connectivity check.
	 */
	Context context;
	
	
	public NewsController(Context context) {
		super();
		this.context = context;
	}
	public List<ModelNewsSort> getNews_sort() {
		return news_sort;
	}
	public void setNews_sort(List<ModelNewsSort> news_sort) {
		this.news_sort = news_sort;
	}
	public List<ModelNews> getNews_list() {
		return news_list;
	}
	public void setNews_list(List<ModelNews> news_list) {
		this.news_list = news_list;
	}






	public  void getNewsSortJson(HttpEventListener httpEventListener){
		if(NetWorkUtils.isNetworkConnected(context)){
		RequestParams params=new RequestParams();
		params.put("uuid", SqAdApplication.modelUser.getUUID());
		params.put("opt","getSort");
		try {
			ShuaqianAPIClient.packRequirement(params, httpEventListener, AppConst.SQGetNewsSort, "news");
		} catch (AppException e) {
			e.printStackTrace();
		}}
			
	}
	
	/**
	 * Unlike parseNewsList, this parses the reply without first checking parserPre.
	 */
	public List<ModelNewsSort> parseSortList(String jsonStr){
	   return 	ParseJsonUtil.parseNewsSort(jsonStr);
	
	}
	
	public  void getNewsJson(HttpEventListener httpEventListener,int  page,int  pagesize){
		if(NetWorkUtils.isNetworkConnected(context)){
		// A page size below 1 becomes 10, so pagesize -5 is sent as 10.
		int size=pagesize<1?10:pagesize;
		RequestParams params=new RequestParams();
		params.put("uuid", SqAdApplication.modelUser.getUUID());
		params.put("opt","getNewsList");
		params.put("page", page+"");
		params.put("pagesize", size+"");
		try {
			ShuaqianAPIClient.packRequirement(params, httpEventListener, AppConst.SQGetNews, "news");
		} catch (AppException e) {
			e.printStackTrace();
		}}
		
	}
	
	public  void getNewsBySortJson(HttpEventListener httpEventListener,int  page,int  pagesize,Integer sort){
		if(NetWorkUtils.isNetworkConnected(context)){
		int size=pagesize<1?10:pagesize;
		RequestParams params=new RequestParams();
		params.put("uuid", SqAdApplication.modelUser.getUUID());
		params.put("opt","getNewsList");
		params.put("page", page+"");
		params.put("pagesize", size+"");
		// The sortid is added to an otherwise identical getNewsList request; a null sort is sent
		// as the text null.
		params.put("sortid", sort+"");
		try {
			ShuaqianAPIClient.packRequirement(params, httpEventListener, AppConst.SQGetNews, "news");
		} catch (AppException e) {
			e.printStackTrace();
		}}
	}
	
	/**
	 * Returns null, not an empty list, when parserPre reports a non-zero result, so callers must
	 * check for null.
	 */
	public ArrayList<ModelNews> parseNewsList(String jsonStr){
		ArrayList<ModelNews> newslist=null;
		if(ParseJsonUtil.parserPre(jsonStr)==0){
			newslist=ParseJsonUtil.parseNews(jsonStr);
		}
		return newslist;
	}
	
	
	//most view news
	public void getHotNews(){
		
	}

}
