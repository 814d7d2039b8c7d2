package com.raldero.czx.model;

import java.util.List;

/**
 * 车型数据结构
 */
public class ModelsResult {

	public String seriesName; //车系名称
	public String levelName; //车系级别
	public String minPrice; //车系上市最低价
	public String maxPrice; //车系上市最高价
	public String drive;  //驱动方式:四驱、两驱
	public String guarantee; //车史保有率
	public String imagepath; //车系主图
	
	/**
	 * One ModelBean per model, under the series-level fields above.
	 */
	public List<ModelBean> modelList;

}
