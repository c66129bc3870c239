/*
 * Binds a list of ProvincesInfo to a list view, one province_item row per entry showing that
 * entry's getmProvinces text, with each row's position serving as its id.
 */
package com.soldevik.pinlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.bean.ProvincesInfo;

import java.util.List;

/**
 * Shows one province name per row. The list is kept by reference, so changes made to it appear
 * after notifyDataSetChanged.
 */
public class ProvinceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ProvincesInfo> pros;
	private Context context;

	public ProvinceAdapter(Context context, List<ProvincesInfo> pros) {
		this.context = context;
		this.pros = pros;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list given to the constructor must not be null, since its size is read here with no
		// check.
		return pros.size();
	}

	@Override
	public Object getItem(int position) {
		return pros.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh province_item row is inflated on every call and convertView is ignored, so rows
		// are never reused and no earlier text carries over.
		View view = inflater.inflate(R.layout.province_item, null);
		TextView name = (TextView) view.findViewById(R.id.province_name);
		ProvincesInfo pro = pros.get(position);
		name.setText(pro.getmProvinces());
		return view;
	}

}
