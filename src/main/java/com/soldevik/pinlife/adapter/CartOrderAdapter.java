/*
 * Shows shopping-cart orders with a checkbox, image, name, formatted price, quantity and
 * plus/minus buttons. Checking or unchecking a row writes order.choosed and calls addCartOrder or
 * removeCartOrder on the owning ShopCartActivity. Both quantity buttons use this adapter as their
 * click listener, with the row's CartOrder in the button tag; onClick changes cartNums and
 * redraws. isShow decides whether the quantity controls are visible.
 */
package com.soldevik.pinlife.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.activity.ShopCartActivity;
import com.soldevik.pinlife.bean.CartOrder;
import com.soldevik.pinlife.util.ImageUtils;

import java.text.DecimalFormat;
import java.util.List;

public class CartOrderAdapter extends BaseAdapter implements android.view.View.OnClickListener {

	private LayoutInflater inflater;
	private List<CartOrder> orders;
	private ShopCartActivity context;
	public boolean isShow;

	public CartOrderAdapter(List<CartOrder> orders, ShopCartActivity context) {
		this.orders = orders;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void setList(List<CartOrder> orders) {
		// Ignores null and the list already held, so the current list stays in place in those
		// cases.
		if (orders != this.orders && orders != null) {
			this.orders = orders;
		}
	}

	/**
	 * Sets choosed on every order, sets isShow to false so the quantity controls are hidden, then
	 * redraws.
	 */
	public void setAllTrue(boolean isTure) {
		isShow = false;
		for (CartOrder order : orders) {
			order.choosed = isTure;
		}
		notifyDataSetChanged();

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_cart_order, null);
			vh = new ViewHolder();
			vh.orderIcon = (ImageView) convertView.findViewById(R.id.ID_IMG_HEAD_PORTRAIT);
			vh.orderName = (TextView) convertView.findViewById(R.id.id_shopping_name);
			vh.orderPrice = (TextView) convertView.findViewById(R.id.ID_PRISE);
			vh.orderNums = (TextView) convertView.findViewById(R.id.order_nub);
			vh.cartCB = (CheckBox) convertView.findViewById(R.id.id_choose);
			vh.dj_ll_add = (LinearLayout) convertView.findViewById(R.id.id_ll_dj_add);
			vh.nub_jia = (Button) convertView.findViewById(R.id.id_jia);
			vh.nub_jian = (Button) convertView.findViewById(R.id.id_jian);
			vh.nub_nub = (EditText) convertView.findViewById(R.id.id_buy_nub);
			// Only a starting value; each bind overwrites it with the order's quantity.
			vh.nub_nub.setText("" + 1);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final CartOrder order = orders.get(position);
		if (isShow) {
			vh.cartCB.setVisibility(View.VISIBLE);
		} else {
			vh.cartCB.setVisibility(View.VISIBLE);
		}
		// The listener is attached before setChecked below, so when a recycled row's state differs
		// from this order's choosed, setChecked fires it and calls addCartOrder or removeCartOrder
		// for this order.
		vh.cartCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.d("CART", "onCheckedChanged" + buttonView.getId() + buttonView.getText());
				// 记录选中状态
				order.choosed = isChecked;
				if (isChecked) {
					context.addCartOrder(order);
				} else {
					context.removeCartOrder(order);
				}
			}
		});
		// 添加和修改商品数量
		vh.dj_ll_add.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
		ImageUtils.displayImage(order.getCartImage(), vh.orderIcon);
		vh.orderName.setText(order.getCartName());
		// 自定义的价格格式化
		DecimalFormat df = new DecimalFormat("#.00");
		vh.orderPrice.setText("价格：￥" + df.format(order.getCartPrice()));
		vh.orderNums.setText("数量：" + order.getCartNums());
		vh.nub_nub.setText(order.getCartNums() + "");
		// 数量不大于1时禁用减少按钮
		if (order.cartNums <= 1) {
			vh.nub_jian.setEnabled(false);
		} else {
			vh.nub_jian.setEnabled(true);
		}
		vh.cartCB.setChecked(order.choosed);

		vh.nub_jia.setOnClickListener(this);
		vh.nub_jian.setOnClickListener(this);
		// The tag carries the order, so the shared onClick knows which order to change.
		vh.nub_jia.setTag(order);
		vh.nub_jian.setTag(order);
		return convertView;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_jia:
			final CartOrder order = (CartOrder) v.getTag();
			// Increments have no upper bound here.
			order.cartNums = order.cartNums + 1;
			notifyDataSetChanged();
			break;
		case R.id.id_jian:
			final CartOrder order_copy = (CartOrder) v.getTag();
			// At 1 the quantity stays 1, but the list is redrawn anyway.
			if (order_copy.cartNums > 1) {
				order_copy.cartNums = order_copy.cartNums - 1;
			}
			notifyDataSetChanged();
			break;
		}
	}

	static class ViewHolder {

		ImageView orderIcon;
		TextView orderName, orderPrice, orderNums;
		Button nub_jia, nub_jian;
		EditText nub_nub;

		LinearLayout dj_ll_add;
		CheckBox cartCB;
	}
}
