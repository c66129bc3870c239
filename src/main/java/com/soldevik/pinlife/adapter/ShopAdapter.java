/*
 * Binds Product entries to item_life rows: the image is loaded through ImageUtils, followed by the
 * name, the price prefixed with ￥, and three marker labels driven by the product's quota and
 * sold-out flags. Rows are recycled through a ViewHolder kept in each view's tag. setShops swaps
 * the backing list, which the caller must follow with notifyDataSetChanged.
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
import com.soldevik.pinlife.bean.Product;
import com.soldevik.pinlife.util.ImageUtils;

import java.util.List;

/**
 * 抢购商品列表：图片、名称、价格、抢购/限购标记，卖完的商品显示"已抢光"。
 */
public class ShopAdapter extends BaseAdapter {

	private List<Product> shops;
	private LayoutInflater inflater;

	public ShopAdapter(List<Product> shops, Context context) {
		this.shops = shops;
		this.inflater = LayoutInflater.from(context);
	}

	public void setShops(List<Product> shops) {
		this.shops = shops;
	}

	@Override
	public int getCount() {
		return shops.size();
	}

	/**
	 * ShopFragment asks for position - 1 because the list has a header row, so a tap on the
	 * header or the footer asks for an index outside the list and gets null.
	 */
	@Override
	public Product getItem(int position) {
		// For example, with 5 products a header tap asks for position -1 and a footer tap asks for
		// 5. Both fall outside 0..4, so both return null.
		if (position < 0 || position >= shops.size()) {
			return null;
		}
		return shops.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_life, null);
			vh = new ViewHolder();
			vh.icon = (ImageView) convertView.findViewById(R.id.shop_icon);
			vh.name = (TextView) convertView.findViewById(R.id.shop_content);
			vh.price = (TextView) convertView.findViewById(R.id.shop_price);
			vh.qiang = (TextView) convertView.findViewById(R.id.shop_qiang);
			vh.xian = (TextView) convertView.findViewById(R.id.shop_xian);
			vh.kong = (TextView) convertView.findViewById(R.id.shop_kong);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Product shop = shops.get(position);
		ImageUtils.displayImage(shop.getImg(), vh.icon);
		vh.name.setText(shop.getName());
		vh.price.setText("￥" + shop.getPrice());
		// has_quota 0 is a flash sale (抢购) and 1 a limited sale (限购).
		vh.qiang.setVisibility(shop.getHasQuota() == 0 ? View.VISIBLE : View.GONE);
		// A has_quota value other than 0 or 1 shows neither sale marker.
		vh.xian.setVisibility(shop.getHasQuota() == 1 ? View.VISIBLE : View.GONE);
		// Sold-out is a separate flag, so the sold-out label can appear alongside either sale
		// marker. Each label is set both ways on every bind so a recycled row never keeps the
		// previous product's markers.
		vh.kong.setVisibility(shop.getSoldOut() == 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name, price, qiang, xian, kong;
	}
}
