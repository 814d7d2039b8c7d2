package com.raldero.czx.model;

import java.util.List;

public class NewsVideoDetail {

	public String id;
	public String title;// 标题
	public String time; // 日期
	public String littitle; // 副标题
	public String covimg; // 封面URL
	public String url; // PC资讯包含HTML内容的链接URL
	public String author; // 作者
	public String media; // 来源
	public String vurl; // 视频URL
	/**
	 * Related articles come both as a string and as a list of InformationForCCF.
	 */
	public String rnews; // 资讯相关文章
	public List<InformationForCCF> rnewscon; // 相关文章list显示
}
