/*
 * Binds PopWindow entries to item_pop rows, each showing a name and the getRel value as its phone
 * text. setList swaps the backing list, and notifyDataSetChanged must follow for the popup to
 * redraw.
 */
package com.soldevik.pinlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.bean.PopWindow;

import java.util.List;

/**
 * 生活服务弹出列表：每行一个名称和电话。The list is null for a service type the data does not
 * hold, and then the popup shows no rows.
 */
public class PopListAdapter extends BaseAdapter {

	private List<PopWindow> pops;
	private LayoutInflater inflater;

	public PopListAdapter(List<PopWindow> pops, Context context) {
		this.pops = pops;
		this.inflater = LayoutInflater.from(context);
	}

	public void setList(List<PopWindow> pops) {
		this.pops = pops;
	}

	@Override
	public int getCount() {
		// With a count of 0 the list view never calls getItem or getView, so those two need no
		// null check of their own.
		return pops == null ? 0 : pops.size();
	}

	@Override
	public Object getItem(int position) {
		return pops.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Views are recycled: a row and its ViewHolder are built only when convertView is null.
		// Otherwise the holder kept in the view's tag supplies both TextViews without another
		// findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_pop, null);
			vh = new ViewHolder();
			vh.name = (TextView) convertView.findViewById(R.id.net_name);
			vh.phone = (TextView) convertView.findViewById(R.id.net_phone);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		PopWindow pop = pops.get(position);
		vh.name.setText(pop.getName());
		vh.phone.setText(pop.getRel());
		return convertView;
	}

	static class ViewHolder {
		TextView name, phone;
	}
}
