/*
 * Shows the comments on an activity, each with an avatar, an optional image grid, a time and text
 * with expressions converted by FaceConversionUtil. A reply shows as "name 回复
 * replied-name：content", and a plain comment shows as "name 说：content". The reply button works on
 * the host ActivityDiscussList. It focuses that screen's comment field, opens the keyboard, sets a
 * hint and stores the sender id in repliedId so that the next comment is aimed at this sender.
 */
package com.soldevik.pinlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.activity.ActivityDiscussList;
import com.soldevik.pinlife.bean.DiscussList;
import com.soldevik.pinlife.util.FaceConversionUtil;
import com.soldevik.pinlife.util.ImageUtils;
import com.soldevik.pinlife.widget.ImageGridviewButton;

import java.util.List;

public class DiscussListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater = null;
	private List<DiscussList> diss;
	private ActivityDiscussList activity;
	
	public DiscussListAdapter(List<DiscussList> diss, ActivityDiscussList context) {
		this.diss = diss;
		activity = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Replaces the list reference without redrawing.
	 */
	public void setList(List<DiscussList> diss) {
		this.diss = diss;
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
	
	static class ViewHolder {
		private ImageView icon;
		private TextView name;
		private TextView content;
		private ImageGridviewButton imageGridviewButton;
		private TextView time,commBtn;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_activity_comment, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.comm_head);
			viewHolder.name = (TextView) convertView.findViewById(R.id.comm_name);
			viewHolder.content = (TextView) convertView.findViewById(R.id.comm_contents);
			viewHolder.imageGridviewButton = (ImageGridviewButton) convertView.findViewById(R.id.image_lay);
			viewHolder.time = (TextView) convertView.findViewById(R.id.comm_time);
			viewHolder.commBtn = (TextView) convertView.findViewById(R.id.comm_button);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		final DiscussList dis = diss.get(position);
		ImageUtils.displayImage(dis.getIcon(), viewHolder.icon);
		
		List<String> imgs = dis.getImgs();
		// The grid is hidden when there are no images, so a recycled row does not show images left
		// from another comment.
		if(null != imgs && imgs.size()>0){
			viewHolder.imageGridviewButton.setImages(imgs);
			viewHolder.imageGridviewButton.setVisibility(View.VISIBLE);
		}else{
			viewHolder.imageGridviewButton.setVisibility(View.GONE);
		}
		viewHolder.time.setText(dis.getDate());
		
		
		int repliedId = dis.getRepliedId();
		// Any repliedId above 0 means a reply; 0 or less uses the plain form.
		if(repliedId>0){//回复的内容
			viewHolder.content.setText(FaceConversionUtil.getInstace().getExpressionString(activity,
				dis.getName()+"回复"+dis.getRepliedName()+"："+dis.getContent()));
		}else{
			viewHolder.content.setText(FaceConversionUtil.getInstace().getExpressionString(activity,
				dis.getName() + "说：" + dis.getContent()));
		}
		
		viewHolder.commBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.edtxtActivityComment.requestFocus();
				InputMethodManager imm = (InputMethodManager) activity.edtxtActivityComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
				// toggleSoftInput flips the keyboard state, so a tap while the keyboard is already
				// open can close it.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
				activity.edtxtActivityComment.setHint("回复"+dis.getName()+"：");
				// Takes the sender's id, not this comment's repliedId, so the reply targets
				// whoever wrote this row.
				activity.repliedId=dis.getSenderId();
			}
		});
		
		return convertView;
	}

}
