/*
 * Binds one page of emoji cells for a grid. Each cell shows the drawable id of its ChatEmoji, and
 * the caller's list is read by reference.
 */
package com.soldevik.pinlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.bean.ChatEmoji;

import java.util.List;

/**
 * 表情面板的一页：每格一个表情图片，最后一格是删除键。
 */
public class FaceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ChatEmoji> data;

	public FaceAdapter(Context context, List<ChatEmoji> list) {
		this.inflater = LayoutInflater.from(context);
		this.data = list;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cell view passed back by the grid is reused. The image is set on every call, so a
		// recycled cell never keeps its old face.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_face, parent, false);
		}
		ImageView face = (ImageView) convertView.findViewById(R.id.item_iv_face);
		// 空位的 id 为 0，不显示图片
		face.setImageResource(data.get(position).getId());
		return convertView;
	}
}
