package com.raldero.czx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldero.czx.R;
import com.raldero.czx.model.Dealer;

import java.util.ArrayList;
import java.util.List;

/**
 * 经销商列表: every dealer given, shown for one city or, with city -1, for all.
 */
public class ModelsDealerAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<Dealer> mAllDealers = new ArrayList<Dealer>();
	private final List<Dealer> mDealers = new ArrayList<Dealer>();
	private int mCityId = -1;

	public ModelsDealerAdapter(Context context) {
		mContext = context;
	}

	public void clearDatas() {
		mAllDealers.clear();
		mDealers.clear();
	}

	public void addDatas(List<Dealer> dealers) {
		mAllDealers.addAll(dealers);
		updateDealerList(mCityId);
	}

	/** Shows the dealers of cityId; -1 shows all cities (全国). */
	public void updateDealerList(int cityId) {
		mCityId = cityId;
		mDealers.clear();
		for (Dealer dealer : mAllDealers) {
			if (cityId == -1 || dealer.CityID == cityId) {
				mDealers.add(dealer);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDealers.size();
	}

	@Override
	public Object getItem(int position) {
		return mDealers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_dealer_list_page, parent, false);
		}
		Dealer dealer = mDealers.get(position);
		((TextView) convertView.findViewById(R.id.dealer_name)).setText(dealer.CompanyName);
		((TextView) convertView.findViewById(R.id.dealer_price)).setText(dealer.Price);
		((TextView) convertView.findViewById(R.id.dealer_address)).setText(dealer.CompanyAddress);
		((TextView) convertView.findViewById(R.id.dealer_phone)).setText(dealer.getPhone());
		return convertView;
	}
}
