/*
 * Holds one news category as a numeric id, a name and an icon URL, set through setters only.
 */
package com.dalralio.ads.model;

/**
 * 新闻分类
 */
public class ModelNewsSort {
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
