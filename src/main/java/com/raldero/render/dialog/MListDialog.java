package com.raldero.render.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.raldero.render.R;
import com.raldero.render.dialog.base.MDialog;
import com.raldero.render.dialog.base.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of strings in an MDialog with the Dialog style. Taps outside or the back key close
 * it, and a row click is passed on before the dialog closes.
 */
public class MListDialog implements AdapterView.OnItemClickListener {
	private Dialog alert = null;

	/**
	 * OnItemClickListener
	 */
	private AdapterView.OnItemClickListener itemClickListener;

	private Context mContext = null;

	public MListDialog(final Context context,
			AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
		mContext = context;
		alert = new MDialog(context, R.style.Dialog);
		alert.setCancelable(true);
		alert.setCanceledOnTouchOutside(true);
	}

	/**
	 * @param dataString
	 *            String[]
	 */
	public void initListView(String[] dataString, final int resId,
			int mListItemSelector) {
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext,
				R.layout.dialog_list_item, getListFormString(dataString));
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ListView listView = (ListView) mInflater.inflate(R.layout.dialog_list,
				null);
		listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		listView.setAdapter(arrayAdapter);
		listView.setOnItemClickListener(this);
		// Called after setAdapter, so the adapter is already attached to the list.
		Utils.setListViewHeightBasedOnChildren(listView);
		// A value of -1 keeps the list's default selector. The same applies to resId for the
		// background.
		if (mListItemSelector != -1) {
			listView.setSelector(mListItemSelector);
		}

		if (resId != -1) {
			listView.setBackgroundResource(resId);
		}
		if (null != alert)
			alert.setContentView(listView);
	}

	public void show(int x, int y) {
		Window window = alert.getWindow();
		// x and y are written into the window attributes and read relative to the top gravity set
		// here.
		window.setGravity(Gravity.TOP);
		WindowManager.LayoutParams wmlp = window.getAttributes();
		wmlp.x = x;
		wmlp.y = y;
		show();
	}

	public void show() {
		alert.show();
	}
	
	
	/**
	 * Forwards the click to the listener and dismisses the dialog.
	 * @param parent
	 *            The AdapterView where the click happened.
	 * @param view
	 *            The view within the AdapterView that was clicked (this will be
	 *            a view provided by the adapter)
	 * @param position
	 *            The position of the view in the adapter.
	 * @param id
	 *            The row id of the item that was clicked.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The listener must be non-null. It runs before the dismiss, so it still sees a showing
		// dialog.
		itemClickListener.onItemClick(parent, view, position, id);

		if (alert.isShowing()) {
			alert.dismiss();
		}
	}

	/**
	 * Null and empty entries are dropped, so click positions refer to the filtered list. For
	 * example, {"a", "", "b"} gives "b" position 1. A null array gives an empty list.
	 */
	private List<String> getListFormString(String[] dataString) {
		List<String> list = new ArrayList<String>();
		try {
			for (int i = 0; i < dataString.length; i++) {
				if (dataString[i] != null && !dataString[i].equals("")) {
					list.add(dataString[i]);
				}
			}
		} catch (Exception e) {
		}
		return list;
	}
}
