/*
 * Holds the data for one topic popup: image and detail addresses, rebate and score text, remarks,
 * an id and a read flag. It is a plain holder with no logic, and every field stays null or false
 * until its setter runs.
 */
package com.dalralio.ads.model;

/**
 * enroll dialog
 * 
 * 
 */
public class ModelTopic {
	

	/**
	 * 弹窗image
	 */
	private String image_url;
	/**
	 * Rebate and score are stored as text, so any numeric handling happens in the caller.
	 */
	private String rebate;
	private String score;
	private String detail_url;
	/**
	 * Starts false and changes only through setIs_read.
	 */
	private boolean is_read;
	private String remarks;
	private String topicID;

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getDetail_url() {
		return detail_url;
	}

	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	/**
	 * 抵金价比例
	 */
	public String getRebate() {
		return rebate;
	}

	public void setRebate(String rebate) {
		this.rebate = rebate;
	}

	public String getTopicID() {
		return topicID;
	}

	public void setTopicID(String topicID) {
		this.topicID = topicID;
	}

	public boolean isIs_read() {
		return is_read;
	}

	public void setIs_read(boolean is_read) {
		this.is_read = is_read;
	}

}
