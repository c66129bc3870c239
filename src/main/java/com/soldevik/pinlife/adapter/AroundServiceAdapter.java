/*
 * Shows nearby services as rows with an icon, name, tag, address and phone field. Tapping the
 * phone field opens a confirmation dialog, and confirming opens the dialer with the service's
 * number. Rows are reused through a ViewHolder kept as the view's tag.
 */
package com.soldevik.pinlife.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.bean.AroundService;
import com.soldevik.pinlife.util.ImageUtils;
import com.soldevik.pinlife.widget.CustomAlertDialog;

import java.util.List;

public class AroundServiceAdapter extends BaseAdapter{
	
	private List<AroundService> ass;
	private Context context;
	private LayoutInflater inflater;
	
	
	public AroundServiceAdapter(List<AroundService> ass, Context context) {
		super();
		this.ass = ass;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Replaces the list without notifying, so the caller triggers notifyDataSetChanged.
	 */
	public void setList(List<AroundService> ass) {
		this.ass = ass;
	}



	@Override
	public int getCount() {
		return ass.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount's callers in other adapters, this has no empty-list guard; position must
		// be within the list.
		return ass.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_around, null);
			vh = new ViewHolder();
			vh.icon = (ImageView) convertView.findViewById(R.id.around_icon);
			vh.name = (TextView) convertView.findViewById(R.id.around_name);
			vh.tag = (TextView) convertView.findViewById(R.id.around_tag);
			vh.address = (TextView) convertView.findViewById(R.id.around_add);
			vh.phone = (TextView) convertView.findViewById(R.id.around_phone);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		final AroundService as = ass.get(position);
		
		ImageUtils.displayImage(as.getsIcon(), vh.icon);
		
		vh.name.setText(as.getsName());
		vh.tag.setText(as.getsTag());
		vh.address.setText(as.getsAddress());
		vh.phone.setText(as.getsRel());
		// The number is set but drawn in a transparent color, so it is not visible while the view
		// still takes taps.
		vh.phone.setTextColor(Color.TRANSPARENT);
		vh.phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is shown, given its title, has its views set up and only then gets
				// its listener; dialing happens only from startIntent.
				CustomAlertDialog dialog = new CustomAlertDialog(context);
				dialog.showCustomAlertDialog();
				dialog.setTitleBody("确认打电话吗？");
				dialog.initView();
				dialog.setClickListener(new CustomAlertDialog.ClickListener() {

					@Override
					public void startIntent() {
						Uri uri = Uri.parse("tel:" + as.getsRel());
						// ACTION_DIAL opens the dialer with the number filled in; the user still
						// places the call.
						Intent it = new Intent(Intent.ACTION_DIAL, uri);
						context.startActivity(it);
					}
				});
			}
		});
		return convertView;
	}
	
	static class ViewHolder {
		ImageView icon;
		TextView name,tag,address,phone;
	}
}
