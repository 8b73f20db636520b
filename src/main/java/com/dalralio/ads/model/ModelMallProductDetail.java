/*
 * Serializable holder for one product's detail, written through setters. Only desc has a getter,
 * so it is the one field this class lets callers read back.
 */
package com.dalralio.ads.model;

import java.io.Serializable;

/**
 * 商品详情
 */
@SuppressWarnings("serial")
public class ModelMallProductDetail implements Serializable {
	String imgurl;
	String price;
	String total_count;
	String productid;
	String productname;
	String sortid;
	String sale_count;
	/**
	 * The only int field, which reads 0 when unset; price and the counts stay strings.
	 */
	int item_type;
	String item_des;
	String desc;

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setTotal_count(String total_count) {
		this.total_count = total_count;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public void setSortid(String sortid) {
		this.sortid = sortid;
	}

	public void setSale_count(String sale_count) {
		this.sale_count = sale_count;
	}

	public void setItem_type(int item_type) {
		this.item_type = item_type;
	}

	public void setItem_des(String item_des) {
		this.item_des = item_des;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
