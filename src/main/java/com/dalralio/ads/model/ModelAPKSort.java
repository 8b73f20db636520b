/*
 * One app category. RecommendFragment reads only sortid: position 0 is used for apps and position
 * 1 for games.
 */
package com.dalralio.ads.model;

/**
 * 应用分类
 */
public class ModelAPKSort {
	String iconurl;
	String sortid;
	String sortname;

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public String getSortid() {
		return sortid;
	}

	public void setSortid(String sortid) {
		this.sortid = sortid;
	}

	public void setSortname(String sortname) {
		this.sortname = sortname;
	}
}
