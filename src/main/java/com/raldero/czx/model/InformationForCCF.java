package com.raldero.czx.model;

/**
 * Base article record. Information extends it, and NewsVideoDetail uses it for its related-article
 * list.
 */
public class InformationForCCF {

	public String id;	//str	true	文章ID
	public String time;	//str	true	日期
	public String title;//str	true	标题
	public String covimg;//str	true	封面图
	public String url; //str	true	文章链接(客户端使用)
	public String njson;
	public String abs;

}
