/*
 * Holds one nearby category as a numeric id and its name, set through setters only.
 */
package com.dalralio.ads.model;

/**
 * 周边分类
 */
public class ModelNearBySort {
	int sortid;
	String sortname;

	public void setSortid(int sortid) {
		this.sortid = sortid;
	}

	public void setSortname(String sortname) {
		this.sortname = sortname;
	}
}
