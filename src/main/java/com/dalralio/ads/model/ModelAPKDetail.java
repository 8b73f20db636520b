/*
 * Holds one app's detail fields as strings. Only down_url can be read back, and RecommendFragment
 * passes the first detail's down_url to DownloadManager to start the download.
 */
package com.dalralio.ads.model;

/**
 * 应用详情 (ParseJsonUtil.parseApkDetail)
 */
public class ModelAPKDetail {
	String addtime;
	String author;
	String appid;
	String apptitle;
	/**
	 * The only field with a getter. It goes through Uri.parse into DownloadManager.Request, which
	 * accepts only http and https URIs.
	 */
	String down_url;
	String downcount;
	String iconurl;
	String intro;
	/**
	 * Kept as a String here, unlike the boolean of the same name in ModelLockAd.
	 */
	String is_down;
	String money;
	String points;
	String size;
	String sortid;
	String viewcount;

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setApptitle(String apptitle) {
		this.apptitle = apptitle;
	}

	public String getDown_url() {
		return down_url;
	}

	public void setDown_url(String down_url) {
		this.down_url = down_url;
	}

	public void setDowncount(String downcount) {
		this.downcount = downcount;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setIs_down(String is_down) {
		this.is_down = is_down;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setSortid(String sortid) {
		this.sortid = sortid;
	}

	public void setViewcount(String viewcount) {
		this.viewcount = viewcount;
	}
}
