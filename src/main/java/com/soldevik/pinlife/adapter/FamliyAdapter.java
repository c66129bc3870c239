/*
 * Binds family members to list rows that show an icon, a name and a position. It reuses recycled
 * rows through a holder stored in each row's tag.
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
import com.soldevik.pinlife.bean.Famliy;
import com.soldevik.pinlife.util.ImageUtils;

import java.util.List;

public class FamliyAdapter extends BaseAdapter {

	private List<Famliy> fams;
	private LayoutInflater inflater;

	private Context context;

	public FamliyAdapter(List<Famliy> fams, Context context) {
		this.fams = fams;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Only replaces the backing list; the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setList(List<Famliy> fams) {
		this.fams = fams;
	}

	@Override
	public int getCount() {
		return fams.size();
	}

	@Override
	public Object getItem(int position) {
		return fams.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Famliy fam = fams.get(position);
		ViewHolder vh;
		// A new row is inflated and its three views are looked up once. A recycled row already
		// carries its holder in the tag, so the lookups are skipped.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_famliy, null);
			vh = new ViewHolder();
			vh.icon = (ImageView) convertView.findViewById(R.id.personal_icon);
			vh.name = (TextView) convertView.findViewById(R.id.family_name);
			vh.pos = (TextView) convertView.findViewById(R.id.family_job);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Every bind resets the image and both texts, so a recycled row never shows the previous
		// member's data.
		ImageUtils.displayImage(fam.getIcon(), vh.icon);
		vh.name.setText(fam.getName());
		vh.pos.setText(fam.getPosition());

		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView pos;
	}
}
