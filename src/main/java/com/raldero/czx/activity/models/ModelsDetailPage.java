/*
 * Shows one car model as a titled list of label/value rows, all read from the launching intent's
 * extras: model_name is both the title and the first row, followed by model_id, series_id and
 * model_price.
 */
package com.raldero.czx.activity.models;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raldero.czx.AppApplication;
import com.raldero.czx.R;
import com.raldero.czx.base.BasePage;
import com.raldero.czx.lib.engine.render.view.MTitleBarView;
import com.raldero.czx.model.ModelsDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型详情: the model the dealer page hands over, as key/value rows.
 */
public class ModelsDetailPage extends BasePage {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_models_detail_page);
		String name = getIntent().getStringExtra("model_name");

		MTitleBarView mTitleBarView = (MTitleBarView) findViewById(R.id.mTitleBar);
		mTitleBarView.init(R.drawable.title_bar_bg);
		// The title may take two thirds of the screen width, for example 720 px on a 1080 px
		// screen.
		mTitleBarView.initCenterTitle(name, AppApplication.mScreenWidth * 2 / 3)
				.setTextColor(getResources().getColor(R.color.title_bar));

		// Final so the adapter's getView below can read it.
		final List<ModelsDetail> details = new ArrayList<ModelsDetail>();
		details.add(new ModelsDetail("车型", name));
		details.add(new ModelsDetail("车型编号", getIntent().getStringExtra("model_id")));
		// series_id is an int extra, so when it is absent this row reads "-1".
		details.add(new ModelsDetail("车系编号", String.valueOf(getIntent().getIntExtra("series_id", -1))));
		details.add(new ModelsDetail("价格", getIntent().getStringExtra("model_price")));

		ListView list = (ListView) findViewById(R.id.modelsDetailList);
		// getView is overridden, so each row is inflated and filled here from the key and value
		// views of the item layout, not by ArrayAdapter's own binding.
		list.setAdapter(new ArrayAdapter<ModelsDetail>(this, R.layout.activity_models_detail_list_item_page, details) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is refilled in place; only a fresh row is inflated.
				View row = convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.activity_models_detail_list_item_page, parent, false);
				((TextView) row.findViewById(R.id.key)).setText(details.get(position).getKey());
				((TextView) row.findViewById(R.id.value)).setText(details.get(position).getValue());
				return row;
			}
		});
	}
}
