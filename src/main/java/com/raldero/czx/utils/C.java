/*
 * Shared constants: Intent extra and preference key names, request codes, status codes,
 * content-type numbers, storage paths, thread priorities and price text. A key string is a name,
 * so changing it renames whatever is stored or passed under it.
 */
package com.raldero.czx.utils;

public class C {

	public static final String DETAILS_FROM = "details_from";
	public static final String FIRST_NEWSDETIALS = "first_newsdetails"; //是否为第一次进入详细页的状态存储
	public static final String FIRST_NEWSLIST = "first_newlist"; //新闻列表在显示详细页第一次点击对于页面的显示自动滚到新闻列表
	public static final int FIRST = 1;
	public static final int UNFIRST = 2;
	
	/**
	 * 手机卡联网错误
	 */
	public static final int CONNECTION_NOT_FOUND = 10006;
	/**
	 * Error codes sit in the 10001–10006 range, apart from OK (0) and INVAILD (-1).
	 */
	public static final int SECURITY_ISSUE = 10004;
	public static final int OUT_OF_MEMORY = 10002;
	public static final int FAILED = 10001;
	public static final int FAIL_TO_DOWNLOAD = 10005;
	/**
	 * int status invaild <br>
	 */
	public static final int INVAILD = -1;
	/**
	 * int status success <br>
	 */
	public static final int OK = 0;

	/**
	 * int unkown operation <br>
	 */
	public static final int UNKNOWN_OPERATION = 10003;

	/**
	 * ON and OFF are 1 and 2, so 0 matches neither.
	 */
	public static final int ON = 1;
	public static final int OFF = 2;

	/**
	 * Several codes share values: MODELS and NEWS are both 1, SCRAP and EVALUATION are both 2, and
	 * SHOPPING and PICTURE are both 3, so a number alone does not show which one was meant.
	 */
	public static final int INFORMATION = 0;
	public static final int MODELS = 1;
	public static final int NEWS = 1;
	public static final int SCRAP = 2;
	public static final int EVALUATION = 2;
	public static final int SHOPPING = 3;
	public static final int PICTURE = 3; //图集
	public static final int PRICE = 4;
	public static final int EXCLUSIVE = 6;
	public static final int PRO_ID = 204;
	public final static int PAGESIZE = 10;
	public static final String PAGE = "page";
	/**
	 * String forms of the information categories; they match the int codes NEWS, EVALUATION and
	 * SHOPPING (1, 2 and 3).
	 */
	public static final String INFORMATION_NEWS = "1";
	public static final String INFORMATION_EVALUATION = "2";
	public static final String INFORMATION_SHOPPING = "3";

	public static final String USER_CONFIG = "user_config"; // 用户设置
	public static final String INDEX = "index"; //保存商家排序序号
	public static final String JUSTWIFI = "just_wifi";
	public static final String NEWSPROGRAMS = "newsPrograms";
	public static final String FONTSIZE = "fontSize"; //字体的大小
	/**
	 * Font size choices, ordered so that a larger number means a smaller font.
	 */
	public static final int BIG = 0;
	public static final int NORMAL = 1;
	public static final int SMALL = 2;

	public static final String USERINFO = "user_info"; // 用户信息
	/*侧边栏导航使用*/
	public static final String NEWSURL = "newsurl";
	public static final String NEWSID = "newsId";
	public static final String HTTP_POST = "post";
	public static final String HTTP_GET= "get";
	public static final String ACTIVITY_TITLE = "activity_title";
	public static final String START_HELP_STATE = "start_help_state"; //新功能引导添加：false：未启动过，true，则是
	/**帮助相关**/
	public static final String START_PAGE = "start_page";

	//帮助，介绍
	public static final String NEWS_TITLE = "news_title";
	public static final String NEWS_URL = "news_url";
	public static final String NEWS_CONTENT = "news_content";
	public static final String PICTURE_LIST = "picture_list";   //当前的图册列表
	public static final String PICTURE_POSITION = "picture_position"; //当前图片索引

	/**
	 * Request codes 10 to 15 are all distinct, so the results for each request can be told apart.
	 */
	public static final int COMMENT_NUM_REQUESTCODE = 15; //评论数量查询请求码
	public static final int SETTING_REQUESTCODE = 14; // 参数设置请求码	
	public static final int DOWNLOADOFFLINEREQUESTCODE = 13; //离线下载请求码
	public static final int COMMENTREQUEST = 12; // 点评请求码
	public static final int LOGINQUESTCODE = 11; // 登陆请求码
	public static final int NEWSDETAILSREQUESTCODE = 10; // 资讯详情请求码
	/**车系车型用到的成员数据**/
	public static final String SERIES_ID = "series_id";
	public static final String MODEL_ID = "model_id";
	public static final String SERIES_NAME = "series_name";
	public static final String MODEL_NAME = "model_name";
	public static final String MODEL_BEAN = "model_bean";
	public static final String MODEL_GUIDEPRICE = "model_guideprice";
	public static final String MODEL_GUIDEPRICEFOR4S = "model_guidepricefor4s";
	public static final String MODEL_PRICE = "model_price";
	/**车系车型用到的成员数据**/

	/*侧边栏导航使用*/
	// 第三方库应用使用所需key 
	public static final String SINAWEIBO = "sinaweibo"; //新浪微博
	public static final String RENREN = "renren";
	public static final String QQWEIBO = "qqweibo";
	public static final String MAPPNAME = "raldero_czx";
	/**
	 * Paths are built from MAPPNAME. For example, M_CACHE is "/carxoo/raldero_czx/cache" and M_IMG
	 * is "/carxoo/raldero_czx/img".
	 */
	public static final String MAPPFILESPATH = "/carxoo/" + MAPPNAME;
	/**
	 * A .nomedia file tells the Android media scanner to skip the folder that holds it.
	 */
	public static final String M_NOMEDIA = "/.nomedia";
	public static final String M_CACHE = MAPPFILESPATH + "/cache";
	public static final String M_IMG = MAPPFILESPATH + "/img";

	//线程池不同级别线程优先权
	public static final int LOW_PRIORITY = 100;
	public static final int MEDIUM_PRIORITY = 200;
	public static final int HIGH_PRIORITY = 300;

	/**
	 * The default equals LOW_PRIORITY (100); priorities rise in steps of 100 up to HIGH_PRIORITY
	 * at 300.
	 */
	public static final int DEFAULT_PRIORITY = LOW_PRIORITY;

	//用户判断是新闻/车型/评测/导购
	public static final String CARS = "CARS";

	/**
	 * Units that checkPrice appends: a bare number such as 12.5 becomes 12.5万元.
	 */
	public static final String WAN = "万"; // 价格单位
	public static final String YUAN = "元";
	/**
	 * Shown by checkPrice when the price is null, blank or the text "null".
	 */
	public static final String PRICE_EMPTY = "暂无报价";

}
