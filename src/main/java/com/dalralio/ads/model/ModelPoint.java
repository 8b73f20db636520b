/*
 * Holds points income totals for today, the week and the month, plus info and active, each as a
 * string that starts at "0". The update time starts empty and the detail list starts empty rather
 * than null, so a fresh instance can be displayed before any data is filled in. Serializing it
 * also needs the ModelIncomeDetail elements to be serializable whenever the list is not empty.
 */
package com.dalralio.ads.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 积分收入
 */
@SuppressWarnings("serial")
public class ModelPoint implements Serializable {
	String today = "0";
	String week = "0";
	String month = "0";
	String info = "0";
	String active = "0";
	String update_time = "";
	/**
	 * getDetailList returns this live list, so adding to the returned list changes this object.
	 * setDetailList replaces the list outright, and passing null there removes the empty-list
	 * default.
	 */
	ArrayList<ModelIncomeDetail> detailList = new ArrayList<ModelIncomeDetail>();

	public String getToday() {
		return today;
	}

	public void setToday(String today) {
		this.today = today;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public ArrayList<ModelIncomeDetail> getDetailList() {
		return detailList;
	}

	public void setDetailList(ArrayList<ModelIncomeDetail> detailList) {
		this.detailList = detailList;
	}
}
