/*
 * Shows community notices as rows with a headline and a date. Each row's two text views are cached
 * in a holder kept in its tag, so recycled rows skip the lookups.
 */
package com.soldevik.pinlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.bean.CommunityNotify;

import java.util.List;

public class NotifyAdapter extends BaseAdapter {

	private List<CommunityNotify> comms;
	private LayoutInflater inflater;

	private Context context;

	public NotifyAdapter(List<CommunityNotify> comms, Context context) {
		this.comms = comms;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the backing list; callers need to call notifyDataSetChanged afterward to see the
	 * new notices.
	 */
	public void setList(List<CommunityNotify> comms) {
		this.comms = comms;
	}

	@Override
	public int getCount() {
		return comms.size();
	}

	@Override
	public Object getItem(int position) {
		return comms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommunityNotify comm = comms.get(position);
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_notify, null);
			vh = new ViewHolder();
			vh.head = (TextView) convertView.findViewById(R.id.item_notify);
			vh.date = (TextView) convertView
					.findViewById(R.id.item_notify_date);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Both texts are reset on every bind, so a reused row drops the previous notice's headline
		// and date.
		vh.head.setText(comm.getHead());
		vh.date.setText(comm.getDate());

		return convertView;
	}

	static class ViewHolder {
		TextView head;
		TextView date;
	}
}
