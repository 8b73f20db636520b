package com.dalralio.ads.model;

/**
 * 意见反馈: text, phone and an optional picture
 */
public class ModelFeedBack {
	byte[] imgFille;
	String context;
	String phone;

	public byte[] getImgFille() {
		return imgFille;
	}

	public void setImgFille(byte[] imgFille) {
		this.imgFille = imgFille;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
