/*
 * News tab: loads category 1 and, unlike the other tabs, hands the adapter its own click listener.
 * That listener takes the detail id from the item's url, read from the clicked view's tag, rather
 * than from its id field.
 */
package com.raldero.czx.activity.information;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.raldero.czx.activity.NewsDetailPage;
import com.raldero.czx.model.Information;

/**
 * 新闻
 * 
 * 
 */
public class InformationNewsPage extends BaseInformationPage {

	private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Information temp = (Information) view.getTag();
			// Takes the url's last path segment and then drops its extension; for example,
			// ".../a/12345.html" gives "12345".
			String tempUrl = temp.url.substring(temp.url.lastIndexOf("/") + 1);
			String newsId = tempUrl.substring(0, tempUrl.lastIndexOf("."));
			Intent toIntent = new Intent(InformationNewsPage.this,
					NewsDetailPage.class);
			toIntent.putExtra("news_title","资讯新闻");
			toIntent.putExtra("newsId", newsId);
			startActivity(toIntent);
		}
	};

	@Override
	public void setInformationInfos() {
		informationUrl = "http://sitemap.carnews.example/app/getDataIntoJson.do";
		informationType = "1";
		setOnItemClickListener(mOnItemClickListener);
		title="新闻";
	}

}
