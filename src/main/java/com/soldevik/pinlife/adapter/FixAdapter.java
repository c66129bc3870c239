/*
 * Binds repair contacts to list rows, one name and one phone per row, from a list that setList can
 * replace. Rows are recycled through a ViewHolder tag, so each bind only sets text.
 */
package com.soldevik.pinlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.bean.FixInfo;

import java.util.List;

/**
 * 报修联系人：每行一个名称和电话。
 */
public class FixAdapter extends BaseAdapter {

	private List<FixInfo> infos;
	private LayoutInflater inflater;

	public FixAdapter(List<FixInfo> infos, Context context) {
		this.infos = infos;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged to refresh the list.
	 */
	public void setList(List<FixInfo> infos) {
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
		// A new row is inflated and its two TextViews are cached in a holder stored as the tag. A
		// recycled row gets its holder back, so findViewById runs once per row view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_reportfix, null);
			vh = new ViewHolder();
			vh.name = (TextView) convertView.findViewById(R.id.thing_name);
			vh.phone = (TextView) convertView.findViewById(R.id.phone);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Both texts are set on every bind, so a reused row shows only this contact.
		FixInfo info = infos.get(position);
		vh.name.setText(info.getName());
		vh.phone.setText(info.getPhone());
		return convertView;
	}

	static class ViewHolder {
		TextView name, phone;
	}
}
