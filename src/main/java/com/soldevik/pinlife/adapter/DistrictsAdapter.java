/*
 * Shows each district as one text row, using the list passed to the constructor as the backing
 * data.
 */
package com.soldevik.pinlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.bean.DistrictsInfo;

import java.util.List;

public class DistrictsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<DistrictsInfo> diss;
	private Context context;

	public DistrictsAdapter(Context context, List<DistrictsInfo> diss) {
		this.context = context;
		this.diss = diss;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return diss.size();
	}

	@Override
	public Object getItem(int position) {
		return diss.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a fresh districts_item row on each call, so convertView is never read. It then sets
	 * that row's one text view to the district name at this position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.districts_item, null);
		TextView name = (TextView) view.findViewById(R.id.districts_name);
		DistrictsInfo district = diss.get(position);
		name.setText(district.getmDistricts());
		return view;
	}

}
