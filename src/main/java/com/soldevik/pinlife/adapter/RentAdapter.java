/*
 * Lists estates by name, one text row each, from a list passed in at construction and replaceable
 * through setList. Row views are recycled, with their TextView cached in a holder tag.
 */
package com.soldevik.pinlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.bean.Estate;

import java.util.List;

/**
 * 小区列表：每行一个小区名称。
 */
public class RentAdapter extends BaseAdapter {

	private List<Estate> infos;
	private LayoutInflater inflater;

	public RentAdapter(List<Estate> infos, Context context) {
		this.infos = infos;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged to refresh the list.
	 */
	public void setList(List<Estate> infos) {
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			// Inflated with a null parent, so the root's XML layout params are not resolved
			// against the list. The holder is stored as the tag so later binds skip findViewById.
			convertView = inflater.inflate(R.layout.item_rent, null);
			vh = new ViewHolder();
			vh.name = (TextView) convertView.findViewById(R.id.rent_info);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The name is rebound every time, overwriting whatever a recycled row showed.
		vh.name.setText(infos.get(position).getName());
		return convertView;
	}

	static class ViewHolder {
		TextView name;
	}
}
