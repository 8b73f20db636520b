/*
 * Value holder for one action to report. The three-argument constructor sets opt, objectId and
 * action together. The no-argument constructor with setId and setAction lets a row be filled field
 * by field; opt and objectId then stay null because they have no setters.
 */
package com.dalralio.ads.model;

/**
 * 待推送的操作 (action table). opt is the push request ("pushAdsAction"...), objectId the
 * ad/banner/notice id or null, action what was done ("click", "share", "install"...).
 * id is the local row id.
 */
public class ModelAction {
	int id;
	String opt;
	String objectId;
	String action;

	public ModelAction() {
	}

	public ModelAction(String opt, String objectId, String action) {
		this.opt = opt;
		this.objectId = objectId;
		this.action = action;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOpt() {
		return opt;
	}

	public String getObjectId() {
		return objectId;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
