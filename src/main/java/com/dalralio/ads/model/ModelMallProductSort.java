/*
 * One product category. Its sortid is an int, unlike the String sortid of ModelAPKSort, and the
 * class has setters only.
 */
package com.dalralio.ads.model;

/**
 * 商品分类
 */
public class ModelMallProductSort {
	String iconurl;
	int sortid;
	String sortname;

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public void setSortid(int sortid) {
		this.sortid = sortid;
	}

	public void setSortname(String sortname) {
		this.sortname = sortname;
	}
}
