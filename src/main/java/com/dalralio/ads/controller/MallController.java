/*
 * Builds and sends the mall's server requests for categories, product pages and purchase records,
 * and turns the JSON replies into model lists, keeping product pages per category in the local
 * database. Each request method sends nothing while the device is offline and passes along a
 * listener that receives the reply; the caller then gives the reply text to the matching parse
 * method. parseMallProduct files a page under one of three category fields by its first sortid.
 * saveProductsToLoacal must run after it, since it replaces that category's stored rows with the
 * field parseMallProduct last filled.
 */
package com.dalralio.ads.controller;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dalralio.ads.AppConst;
import com.dalralio.ads.AppException;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.business.HttpEventListener;
import com.dalralio.ads.business.ShuaqianAPIClient;
import com.dalralio.ads.model.ModelBuyRecord;
import com.dalralio.ads.model.ModelMallProduct;
import com.dalralio.ads.model.ModelMallProductSort;
import com.dalralio.ads.utils.DbOperate;
import com.dalralio.ads.utils.NetWorkUtils;
import com.dalralio.ads.utils.ParseJsonUtil;

import java.util.ArrayList;
import java.util.List;

public class MallController {
	
	DbOperate dbOperate;
	Context context;
	
	List<ModelMallProduct> product_list;
	/**
	 * These per-category pages are filed by sortid: 10 goes to product_huafei, 11 to
	 * product_liuliang, and any other sortid to product_liping. Each one is the very list object
	 * product_list held when that page was parsed.
	 */
	List<ModelMallProduct> product_liping;
	List<ModelMallProduct> product_liuliang;
	List<ModelMallProduct> product_huafei;
	
	List<ModelMallProductSort>Sort_list;
	
	List<ModelBuyRecord> buyRecord_list;
	
	public MallController(Context context) {
		super();
		this.context = context;
		// The database helper comes from the application instance and is not opened here.
		dbOperate=SqAdApplication.getInstance().dbOperate;
		
	}
	
	
	
	public List<ModelMallProduct> getProduct_list() {
		return product_list;
	}



	/**
	 * Replacing product_list here leaves the three category fields unchanged, so a later
	 * saveProductsToLoacal may write a different list than the one set.
	 */
	public void setProduct_list(List<ModelMallProduct> product_list) {
		this.product_list = product_list;
	}



	public List<ModelMallProductSort> getSort_list() {
		return Sort_list;
	}



	public void setSort_list(List<ModelMallProductSort> sort_list) {
		Sort_list = sort_list;
	}



	public List<ModelBuyRecord> getBuyRecord_list() {
		return buyRecord_list;
	}



	public void setBuyRecord_list(List<ModelBuyRecord> buyRecord_list) {
		this.buyRecord_list = buyRecord_list;
	}



	public void getProductSortJson(HttpEventListener httpEventListener){
		// While offline no request is made and the listener is never called.
		if(NetWorkUtils.isNetworkConnected(context)){
		RequestParams params=new RequestParams();
		params.put("uuid", SqAdApplication.modelUser.getUUID());
		params.put("opt","getSort");
		try {
			// An AppException is only printed, so the caller gets no reply in that case either.
			ShuaqianAPIClient.packRequirement(params, httpEventListener, AppConst.SQGetProductSort, "product");
		} catch (AppException e) {
			e.printStackTrace();
		}}
	}
	public void getProductJson(HttpEventListener httpEventListener,int page,int pagesize){
		if(NetWorkUtils.isNetworkConnected(context)){
			// A page size below 1 becomes 10, so page 2 with pagesize 0 is sent as page=2,
			// pagesize=10.
			int temp=pagesize<1?10:pagesize;
			RequestParams params=new RequestParams();
			params.put("uuid", SqAdApplication.modelUser.getUUID());
			params.put("opt","getProductList");
			params.put("page",page+"");
			params.put("pagesize", temp+"");
			try {
				ShuaqianAPIClient.packRequirement(params, httpEventListener, AppConst.SQGetProduct, "product");
			} catch (AppException e) {
				e.printStackTrace();
			}}
			
		
			
	}
	public void getProductBySortJson(HttpEventListener httpEventListener,int page,int pagesize,Integer sort){
		if(NetWorkUtils.isNetworkConnected(context)){
			int temp=pagesize<1?10:pagesize;
			RequestParams params=new RequestParams();
			params.put("uuid", SqAdApplication.modelUser.getUUID());
			params.put("opt","getProductList");
			params.put("page",page+"");
			params.put("pagesize", temp+"");
			// A null sort is sent as the text null, through string concatenation.
			params.put("sortid", sort+"");
			try {
				ShuaqianAPIClient.packRequirement(params, httpEventListener, AppConst.SQGetProduct, "product");
			} catch (AppException e) {
				e.printStackTrace();
			}}
			
		
			
	}
	public void getBuyRecordJson(HttpEventListener httpEventListener,int page,int pagesize ){
		if(NetWorkUtils.isNetworkConnected(context)){
			int temp=pagesize<1?10:pagesize;
			
		RequestParams params=new RequestParams();
		params.put("uuid", SqAdApplication.modelUser.getUUID());
		params.put("opt","getProductExchange");
		params.put("page", page+"");
		params.put("pagesize", temp+"");
		try {
			ShuaqianAPIClient.packRequirement(params, httpEventListener, AppConst.SQGetBuyRecord, "product");
		} catch (AppException e) {
			e.printStackTrace();
		}}
	}
	public List<ModelMallProductSort> parseSortList(String jsonStr){
		List<ModelMallProductSort> SortList=new ArrayList<>();
		// A non-zero parserPre result leaves the empty list as the answer.
		if(ParseJsonUtil.parserPre(jsonStr)==0){
			SortList=ParseJsonUtil.parseProductSort(jsonStr);
		}
		return SortList;
	}
	public List<ModelMallProduct> parseMallProduct(String jsonStr){
		List<ModelMallProduct> productslist=new ArrayList<>();
		if(ParseJsonUtil.parserPre(jsonStr)==0){
			// The first product's sortid decides which category field gets the whole page; an
			// empty page names no sort and changes none. product_list always points at the latest
			// page, which saveProductsToLoacal relies on.
			product_list=ParseJsonUtil.parseMallProduct(jsonStr);
			if(product_list.isEmpty()){
			}else if(product_list.get(0).getSortid().equals("10")){
				product_huafei=product_list;
			}else if(product_list.get(0).getSortid().equals("11")){
				product_liuliang=product_list;
			}else{
				product_liping=product_list;
			}
			productslist=product_list;
		}
		return productslist;
		
	}
	public ArrayList<ModelBuyRecord> parseBuyRecord(String jsonStr){
		ArrayList<ModelBuyRecord> buyrecords=new ArrayList<>();
		if(ParseJsonUtil.parserPre(jsonStr)==0){
			buyrecords=ParseJsonUtil.parseBuyRecord(jsonStr);
		}
		return buyrecords;
		
	}
	public void saveProductsToLoacal(){
		// Nothing is cleared or written when no page has been parsed or the last page was empty.
		if(null!=product_list&&product_list.size()>0){
			String sortid=product_list.get(0).getSortid();
			// Deleting that sort's stored rows first keeps only the latest page per category. For
			// example, a sortid 11 page replaces every stored 11 row and leaves the 10 and 12 rows
			// alone.
			clearOldProducts(sortid);
			if(sortid.equals("10")){
				for (ModelMallProduct product : product_huafei) {
					product.insertProductInfo(dbOperate);
				}
			}else if(sortid.equals("11")){
				for (ModelMallProduct product : product_liuliang) {
					product.insertProductInfo(dbOperate);
				}
			}else{
				for (ModelMallProduct product : product_liping) {
					product.insertProductInfo(dbOperate);
				}
			}
		}
		
	}
	public void  clearOldProducts(String sortID){
		dbOperate.deleteOldProduct(sortID);
	}
	public ArrayList<ModelMallProduct>  getLocalProduct(String sortID){
		ArrayList<ModelMallProduct> products=new ArrayList<>();
		// The empty list made above is thrown away in favour of the helper's result.
		products=dbOperate.findProductsBySort(sortID);
		return products;
	}
	/**
	 * Asks for page 1 of up to 100 products for each of sorts 10, 11 and 12. All three use the
	 * same listener, so each reply has to be told apart by its sortid, as parseMallProduct does.
	 */
	public void getAllProductJson(HttpEventListener httpEventListener){
		getProductBySortJson(httpEventListener,1,100,10);
		getProductBySortJson(httpEventListener,1,100,11);
		getProductBySortJson(httpEventListener,1,100,12);
	}

}
