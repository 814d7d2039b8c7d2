/*
 * Read-only data of one brand: its id, its name, its initial letter and its logo, exposed through
 * getters.
 */
package com.raldero.czx.model;

/**
 * 品牌
 */
public class Brand {
	private String brandId;
	private String brandName;
	private String letter; // 品牌名字首字母
	private String logo;

	public String getBrandId() {
		return brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getLetter() {
		return letter;
	}

	public String getLogo() {
		return logo;
	}
}
