package com.raldero.czx.model;

/**
 * 车系
 */
public class Series {

	public String seriesLetter; //车系名字首字母
	/**
	 * seriesId and companyId are ints. All other fields, prices included, are strings.
	 */
	public int seriesId; //车系ID
	public String seriesName; //车系名称
	public String seriesEnglish; //车系拼音
	public String imagePath;  //车系图片
	public String guidePriceFor4S; //厂商指导价
	public int companyId; //厂商ID
	public String companyName;  //厂商名称
	
}
