/*
 * Dealer record with public fields; getPhone picks one contact number from the two phone fields.
 */
package com.raldero.czx.model;

import com.raldero.czx.utils.StringUtils;

public class Dealer {
	public int ID;
	public int CompanyType;
	public String CompanyName;
	public String CompanyShortName;
	public String CompanyTypeName;
	public String CompanyPhoto;
	public String SalePhone;
	public String ServicePhone;
	public String MapUrl;
	public String CompanyAddress;
	public int CityID;
	public int ProvinceID;
	public String CityName;
	public String ProvinceName;
	public int DealerLevel;
	public String DealerLevelName;
	public String IsRecommendFirst;
	public String SeriesID;
	public String Price;// 4s店报价
	public String CREATE_TIME;
	public String UpdateTime;
	public String DealersPageUrl;
	public String QuestionsOnLineUrl;
	public String Gifts; //礼品
	public String ModelID; //车型ID
	public String ShiJiaDingChe;
	
	public String getPhone() {
		// SalePhone is used unless StringUtils.isNull treats it as empty, which includes blank
		// text and the text "null"; ServicePhone is then returned, even if it is empty too.
		return StringUtils.isNull(SalePhone) ? ServicePhone : SalePhone;
	}
	
}
