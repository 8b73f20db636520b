/*
 * Holds one nearby shop's details, every field as a string, including distance and grade. It has
 * setters only, so values are written through them and read directly from the package-private
 * fields.
 */
package com.dalralio.ads.model;

/**
 * 周边商家详情
 */
public class ModelNearByDetail {
	String shopid;
	String shopname;
	String shopintro;
	String distance;
	String shopimg;
	String shopgrate;

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public void setShopintro(String shopintro) {
		this.shopintro = shopintro;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setShopimg(String shopimg) {
		this.shopimg = shopimg;
	}

	public void setShopgrate(String shopgrate) {
		this.shopgrate = shopgrate;
	}
}
