/*
 * Serializable summary of income totals together with the itemized entries behind them. Each total
 * starts as the string "0" and detailList starts as an empty list, so a new object can be read
 * before any data is set.
 */
package com.dalralio.ads.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 金币收入
 */
@SuppressWarnings("serial")
public class ModelMoney implements Serializable {
	String today = "0";
	String week = "0";
	String month = "0";
	String use = "0";
	String share = "0";
	String update_time = "";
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

	public String getUse() {
		return use;
	}

	public void setUse(String use) {
		this.use = use;
	}

	public String getShare() {
		return share;
	}

	public void setShare(String share) {
		this.share = share;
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

	/**
	 * Stores the given list itself, so later changes by the caller show up here, and passing null
	 * replaces the default empty list.
	 */
	public void setDetailList(ArrayList<ModelIncomeDetail> detailList) {
		this.detailList = detailList;
	}
}
