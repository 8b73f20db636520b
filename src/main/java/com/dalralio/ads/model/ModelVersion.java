/*
 * Describes one app version: name, code, download path, size and intro are strings, and mustUpdate
 * is an int. intro starts as "" so it can be shown without a null check, while the other strings
 * start null. size and adddate have setters but no getters.
 */
package com.dalralio.ads.model;

/**
 * 版本信息
 */
public class ModelVersion {
	String versionid;
	String versionName;
	String versionCode;
	String path;
	String size;
	String intro = "";
	String adddate;
	/**
	 * An int defaulting to 0; no value is checked or interpreted here.
	 */
	int mustUpdate;

	public String getVersionid() {
		return versionid;
	}

	public void setVersionid(String versionid) {
		this.versionid = versionid;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setAdddate(String adddate) {
		this.adddate = adddate;
	}

	public int getMustUpdate() {
		return mustUpdate;
	}

	public void setMustUpdate(int mustUpdate) {
		this.mustUpdate = mustUpdate;
	}
}
