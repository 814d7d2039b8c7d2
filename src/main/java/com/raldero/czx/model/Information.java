package com.raldero.czx.model;

/**
 * 新闻/评测/导购
 */
public class Information extends InformationForCCF{

	/**
	 * Fields added to the base article record.
	 */
	public String subhead;//副标题
	public String coverpic;//封面图
	public int pagecount;//页数

}
