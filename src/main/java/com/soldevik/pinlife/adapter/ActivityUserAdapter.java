/*
 * Shows a list of ActivityAllUser entries as rows with a name and an avatar. Rows are reused
 * through a ViewHolder kept in the view's tag.
 */
package com.soldevik.pinlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.bean.ActivityAllUser;
import com.soldevik.pinlife.util.ImageUtils;

import java.util.List;

public class ActivityUserAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private List<ActivityAllUser> allUsers;
    private Context context;
	public ActivityUserAdapter(List<ActivityAllUser> allUsers, Context context) {
		this.allUsers = allUsers;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public List<ActivityAllUser> getAllUsers() {
		return allUsers;
	}

	/**
	 * Replaces the reference only; call notifyDataSetChanged afterwards to redraw.
	 */
	public void setAllUsers(List<ActivityAllUser> allUsers) {
		this.allUsers = allUsers;
	}

	@Override
	public int getCount() {
		return allUsers.size();
	}

	@Override
	public Object getItem(int position) {
		// Gives back the Integer 0 rather than a user when the list is null or empty.
		return allUsers == null || allUsers.size() == 0 ? 0:allUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Looked up before the recycle check; both branches then bind the same entry.
		ActivityAllUser allUser = allUsers.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_activity_user, null);
			vh = new ViewHolder();
			vh.tvUserName = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			vh.imgUserHead = (ImageView) convertView
					.findViewById(R.id.img_user_head);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tvUserName.setText(allUser.getUserName());
		ImageUtils.displayImage(allUser.getUserHead(), vh.imgUserHead);
		return convertView;
	}
	static class ViewHolder {
		TextView tvUserName;
		ImageView imgUserHead;
	}

}
