/*
 * Turns the cart's order map into a flat list of rows once, at construction, then binds each row's
 * image, name, price and count. Later changes to the map do not reach the adapter, because the
 * rows are new WriteOreder objects built from the CartOrder fields.
 */
package com.soldevik.pinlife.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.activity.ShopWriteOrderActivity;
import com.soldevik.pinlife.bean.CartOrder;
import com.soldevik.pinlife.bean.WriteOreder;
import com.soldevik.pinlife.util.ImageUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 填写订单的商品行：图片、名称、价格和数量。The cart orders are copied once, in the map's order,
 * into WriteOreder rows; null entries are skipped as ShopWriteOrderActivity skips them in the
 * total.
 */
public class WriteOrderAdapter extends BaseAdapter {

	private List<WriteOreder> orders = new ArrayList<WriteOreder>();
	private LayoutInflater inflater;

	public WriteOrderAdapter(ShopWriteOrderActivity context, Map<Integer, CartOrder> cartOrders) {
		this.inflater = LayoutInflater.from(context);
		// Only the map's values are read and its keys are dropped; each row carries the orderId
		// field of its CartOrder instead.
		for (CartOrder c : cartOrders.values()) {
			if (c != null) {
				orders.add(new WriteOreder(c.cartName, c.cartImage, c.cartPrice, c.cartNums, c.orderId));
			}
		}
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			// A new row is inflated with its four views cached in a holder tag; recycled rows
			// reuse the holder and are rebound below.
			convertView = inflater.inflate(R.layout.item_my_order_foot, null);
			vh = new ViewHolder();
			vh.icon = (ImageView) convertView.findViewById(R.id.id_img_tx);
			vh.name = (TextView) convertView.findViewById(R.id.order_txt_head);
			vh.price = (TextView) convertView.findViewById(R.id.order_txt_price);
			vh.nums = (TextView) convertView.findViewById(R.id.order_txt_count);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		WriteOreder order = orders.get(position);
		ImageUtils.displayImage(order.getCartImage(), vh.icon);
		vh.name.setText(order.getCartName());
		// Same price format as the cart: 12.5 shows as 12.50.
		DecimalFormat df = new DecimalFormat("#.00");
		// DecimalFormat rounds half-even by default, so a price of 3.125 shows as 3.12.
		vh.price.setText("价格：￥" + df.format(order.getCartPrice()));
		vh.nums.setText("数量：" + order.getCartNums());
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name, price, nums;
	}
}
