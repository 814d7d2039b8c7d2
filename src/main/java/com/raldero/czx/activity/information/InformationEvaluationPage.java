/*
 * Evaluation tab: sets the shared list page to category 2 with its URL and title.
 */
package com.raldero.czx.activity.information;

/**
 * 评测
 * 
 * 
 */
public class InformationEvaluationPage extends BaseInformationPage {

	@Override
	public void setInformationInfos() {
		informationUrl = "http://sitemap.carnews.example/app/getDataIntoJson.do";
		informationType = "2";
		title="评测";		
	}

}
