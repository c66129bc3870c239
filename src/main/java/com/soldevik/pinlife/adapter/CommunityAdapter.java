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

/**
 * Lists community notices as rows with a title and a date.
 */
public class CommunityAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<CommunityNotify> comms;
	private Context context;
	public CommunityAdapter(List<CommunityNotify> comms, Context context) {
		super();
		this.comms = comms;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Only swaps the list reference. The caller must call notifyDataSetChanged to redraw.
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
		ViewHolder vh = null;
		final CommunityNotify comm = comms.get(position);
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_notify, null);
			vh=new ViewHolder();
			vh.head=(TextView) convertView.findViewById(R.id.item_notify);
			vh.date=(TextView) convertView.findViewById(R.id.item_notify_date);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		// Both fields are set on every bind, so recycled rows show the current notice.
		vh.head.setText(comm.getHead());
		vh.date.setText(comm.getDate());
		return convertView;
	}
	
	static class ViewHolder{
		TextView head,date;
	}

}
