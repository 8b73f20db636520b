/*
 * An unchangeable code/name pair for one region spinner row. DbOperate.findRegion builds it from
 * the region table's code and name columns.
 */
package com.dalralio.ads.model;

/**
 * 地区 (province/city/district) spinner row
 */
public class ModelSpinnerItem {
	String code;
	String name;

	public ModelSpinnerItem(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
