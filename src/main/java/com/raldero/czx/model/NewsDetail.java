/*
 * News article detail holding string fields for the article, its car series, and the related-news
 * text and link.
 */
package com.raldero.czx.model;

/**
 * @description 新闻详细信息
 * @Simple_ClassName: NewsDetail
 */
public class NewsDetail {
    public String ID;
    public String Pid;
    public String Title;
    public String CreateTime;
    public String Author;
    public String ContentNew;
    public String Pname; //车系名称
    public String Coverpic; //车系图片
    
    public String RelativeNews; //关联新闻
    public String RelativeNewsUrl;
    public String Url;
}
