/*
 * Holds a user's point figures as strings, with the same layout as the money holder: a total and
 * its parts by source, then amounts over periods. Every field starts as "0", so a getter called
 * before the server data arrives returns zero text rather than null.
 */
package com.dalralio.ads.model;

/**
 * 
 * 描述:joypoint open大类
 * 
 */
public class ModelPointDetail {
	/**
	 * No field is derived from another. total is stored separately and is never checked against
	 * points, unlock_points, down_points, share_points and active_points.
	 */
	String total = "0";
	String points = "0";
	String unlock_points = "0";
	String down_points = "0";
	String share_points = "0";
	String active_points = "0";
	

	/**
	 * The period figures are set one by one. The setters accept any string, including null, which
	 * replaces the "0" default.
	 */
	String today_points="0";
	String week_points="0";
	String lastweek_points="0";
	String month_points="0";
	String lastmonth_points="0";

	public String getToday_points() {
		return today_points;
	}

	public void setToday_points(String today_points) {
		this.today_points = today_points;
	}

	public String getWeek_points() {
		return week_points;
	}

	public void setWeek_points(String week_points) {
		this.week_points = week_points;
	}

	public String getLastweek_points() {
		return lastweek_points;
	}

	public void setLastweek_points(String lastweek_points) {
		this.lastweek_points = lastweek_points;
	}

	public String getMonth_points() {
		return month_points;
	}

	public void setMonth_points(String month_points) {
		this.month_points = month_points;
	}

	public String getLastmonth_points() {
		return lastmonth_points;
	}

	public void setLastmonth_points(String lastmonth_points) {
		this.lastmonth_points = lastmonth_points;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getUnlock_points() {
		return unlock_points;
	}

	public void setUnlock_points(String unlock_points) {
		this.unlock_points = unlock_points;
	}

	public String getDown_points() {
		return down_points;
	}

	public void setDown_points(String down_points) {
		this.down_points = down_points;
	}

	public String getShare_points() {
		return share_points;
	}

	public void setShare_points(String share_points) {
		this.share_points = share_points;
	}

	public String getActive_points() {
		return active_points;
	}

	public void setActive_points(String active_points) {
		this.active_points = active_points;
	}
}
