/*
 * Holds a user's money figures as strings, each defaulting to "0", so any getter called before
 * data is set returns zero text rather than null. The fields form two groups: a total with its
 * parts by source, and amounts over time periods. The class does no arithmetic, and values are
 * returned exactly as they were set.
 */
package com.dalralio.ads.model;

/**
 * 
 * 描述:money open大类
 */
public class ModelMoneyDetail {
	/**
	 * These values are stored as text; nothing here checks that they are numbers or that the parts
	 * add up to total.
	 */
	String total = "0";
	String money = "0";
	String unlock_money = "0";
	String down_money = "0";
	String bind_money = "0";
	String active_money = "0";

	/**
	 * Each period amount is set separately. A setter can store null, which then replaces the "0"
	 * default.
	 */
	String today_money = "0";
	String week_money = "0";
	String lastweek_money = "0";
	String month_money = "0";
	String lastmonth_money = "0";

	public String getToday_money() {
		return today_money;
	}

	public void setToday_money(String today_money) {
		this.today_money = today_money;
	}

	public String getWeek_money() {
		return week_money;
	}

	public void setWeek_money(String week_money) {
		this.week_money = week_money;
	}

	public String getLastweek_money() {
		return lastweek_money;
	}

	public void setLastweek_money(String lastweek_money) {
		this.lastweek_money = lastweek_money;
	}

	public String getMonth_money() {
		return month_money;
	}

	public void setMonth_money(String month_money) {
		this.month_money = month_money;
	}

	public String getLastmonth_money() {
		return lastmonth_money;
	}

	public void setLastmonth_money(String lastmonth_money) {
		this.lastmonth_money = lastmonth_money;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getUnlock_money() {
		return unlock_money;
	}

	public void setUnlock_money(String unlock_money) {
		this.unlock_money = unlock_money;
	}

	public String getDown_money() {
		return down_money;
	}

	public void setDown_money(String down_money) {
		this.down_money = down_money;
	}

	public String getBind_money() {
		return bind_money;
	}

	public void setBind_money(String bind_money) {
		this.bind_money = bind_money;
	}

	public String getActive_money() {
		return active_money;
	}

	public void setActive_money(String active_money) {
		this.active_money = active_money;
	}
}
