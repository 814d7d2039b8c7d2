/*
 * Shopping-guide tab: sets the shared list page to category 3 with its URL and title.
 */
package com.raldero.czx.activity.information;

/**
 * 导购
 * 
 *
 */
public class InformationShoppingPage extends BaseInformationPage {
	
	@Override
	public void setInformationInfos() {
		informationUrl = "http://sitemap.carnews.example/app/getDataIntoJson.do";
		informationType = "3";
		title="导购";		
	}

}
