/*
 * Serializable holder for one income entry. belong_type, unlock_type and type are int codes read
 * by the table above, while income and add_time stay the server's strings.
 */
package com.dalralio.ads.model;

import java.io.Serializable;

/**
 * 收入明细: belong_type 1 today, 2 week, 3 month, 4 info, 5/6/7 share; unlock_type 1 unlock, 2 share, 3 link; type 0 money, else points
 */
@SuppressWarnings("serial")
public class ModelIncomeDetail implements Serializable {
	String add_time;
	int belong_type;
	int unlock_type;
	String income;
	/**
	 * 0 means money; every other value, unknown ones included, counts as points by the table
	 * above.
	 */
	int type;

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public int getBelong_type() {
		return belong_type;
	}

	public void setBelong_type(int belong_type) {
		this.belong_type = belong_type;
	}

	public int getUnlock_type() {
		return unlock_type;
	}

	public void setUnlock_type(int unlock_type) {
		this.unlock_type = unlock_type;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
