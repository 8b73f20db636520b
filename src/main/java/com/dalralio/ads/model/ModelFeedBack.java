/*
 * Carries one feedback submission. imgFile holds the picture as raw bytes and is null when no
 * picture was set, so readers must allow null.
 */
package com.dalralio.ads.model;

/**
 * 意见反馈: text, phone and an optional picture
 */
public class ModelFeedBack {
	byte[] imgFile;
	String content;
	String phone;

	public byte[] getImgFile() {
		return imgFile;
	}

	public void setImgFile(byte[] imgFile) {
		this.imgFile = imgFile;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
