/*
 * Binds a list of CitiesInfo to a list view, one cities_item row per entry showing that entry's
 * getmCities text, with each row's position serving as its id.
 */
package com.soldevik.pinlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.bean.CitiesInfo;

import java.util.List;

/**
 * Shows one city name per row. The list is kept by reference, so changes made to it appear
 * after notifyDataSetChanged.
 */
public class CitiesAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CitiesInfo> cities;
	private Context context;

	public CitiesAdapter(Context context, List<CitiesInfo> cities) {
		this.context = context;
		this.cities = cities;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so a row's id changes whenever entries are inserted or
		// removed ahead of it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh cities_item row is inflated on every call and convertView is not reused, so no
		// text from an earlier binding can carry over.
		View view = inflater.inflate(R.layout.cities_item, null);
		TextView name = (TextView) view.findViewById(R.id.cities_name);
		CitiesInfo cit = cities.get(position);
		name.setText(cit.getmCities());
		return view;
	}

}
