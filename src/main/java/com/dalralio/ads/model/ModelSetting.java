/*
 * Holds user settings as plain fields with getters and setters and no logic of its own. Until set,
 * the booleans default to false, down_type to 0 and downAd_time to null.
 */
package com.dalralio.ads.model;

/**
 * 
 * 描述:Setting大类
 * 
 */
public class ModelSetting {
	/**
	 * 是否打开锁屏广告
	 */
	private boolean is_openLockAd;
	private boolean is_openNotification;

	/**
	 * Kept as text; no format is checked here.
	 */
	private String downAd_time;
	/**
	 * 设置的下载类型
	 */
	private int down_type;
	private boolean is_allowDown;

	public boolean isIs_openLockAd() {
		return is_openLockAd;
	}

	public void setIs_openLockAd(boolean is_openLockAd) {
		this.is_openLockAd = is_openLockAd;
	}

	public boolean isIs_openNotification() {
		return is_openNotification;
	}

	public void setIs_openNotification(boolean is_openNotification) {
		this.is_openNotification = is_openNotification;
	}

	public String getDownAd_time() {
		return downAd_time;
	}

	public void setDownAd_time(String downAd_time) {
		this.downAd_time = downAd_time;
	}

	public int getDown_type() {
		return down_type;
	}

	public void setDown_type(int down_type) {
		this.down_type = down_type;
	}

	public boolean isIs_allowDown() {
		return is_allowDown;
	}

	public void setIs_allowDown(boolean is_allowDown) {
		this.is_allowDown = is_allowDown;
	}
}
