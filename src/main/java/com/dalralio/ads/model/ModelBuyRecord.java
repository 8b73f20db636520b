/*
 * Plain holder for one exchange record, filled through setters and read through getters. Apart
 * from status and type, every value is kept as the server's string.
 */
package com.dalralio.ads.model;

/**
 * 兑换记录 (type 2 = points; status 0 review, 1 ok, other failed)
 */
public class ModelBuyRecord {
	String money;
	String num;
	String orderid;
	String ordertime;
	String payment;
	String points;
	String productid;
	String productname;
	/**
	 * Defaults to 0, so a record whose status is never set reads as under review by the code table
	 * above.
	 */
	int status;
	/**
	 * Defaults to 1, so a record whose type is never set is not treated as the points kind (2).
	 */
	int type = 1;
	String imgurl;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getOrdertime() {
		return ordertime;
	}

	public void setOrdertime(String ordertime) {
		this.ordertime = ordertime;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
