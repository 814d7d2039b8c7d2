/*
 * Keeps every dealer it has been given in mAllDealers and shows in mDatas only those of the
 * selected city.
 */
package com.raldero.czx.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.raldero.czx.R;
import com.raldero.czx.model.Dealer;

import java.util.ArrayList;
import java.util.List;

/**
 * 经销商列表: every dealer given, shown for one city or, with city -1, for all.
 */
public class ModelsDealerAdapter extends DataAdapter<Dealer> {

	private final List<Dealer> mAllDealers = new ArrayList<Dealer>();
	private int mCityId = -1;

	public ModelsDealerAdapter(Context context) {
		super(context, R.layout.activity_dealer_list_page);
	}

	@Override
	public void clearDatas() {
		// Clears both the full list and the shown rows; like the base method, it does not redraw.
		mAllDealers.clear();
		super.clearDatas();
	}

	@Override
	public void addDatas(List<? extends Dealer> dealers) {
		// New dealers are filtered by the current city: after updateDealerList(5), added dealers
		// appear only if their CityID is 5.
		mAllDealers.addAll(dealers);
		updateDealerList(mCityId);
	}

	/** Shows the dealers of cityId; -1 shows all cities (全国). */
	public void updateDealerList(int cityId) {
		mCityId = cityId;
		mDatas.clear();
		for (Dealer dealer : mAllDealers) {
			// The shown list is rebuilt from mAllDealers each time, so switching city never loses
			// dealers that an earlier filter hid.
			if (cityId == -1 || dealer.CityID == cityId) {
				mDatas.add(dealer);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	protected void bindView(int position, View view) {
		Dealer dealer = mDatas.get(position);
		((TextView) view.findViewById(R.id.dealer_name)).setText(dealer.CompanyName);
		((TextView) view.findViewById(R.id.dealer_price)).setText(dealer.Price);
		((TextView) view.findViewById(R.id.dealer_address)).setText(dealer.CompanyAddress);
		((TextView) view.findViewById(R.id.dealer_phone)).setText(dealer.getPhone());
	}
}
