/*
 * Represents one entry in a user's order list: a state, an order number, a bill id and a list of
 * ProductVariant items. The fields are package-private, so classes in this package can set them
 * directly as well as through the setters.
 */
package com.soldevik.pinlife.bean;

import java.util.List;

/**
 * 我的订单列表实体类
 */
public class MyCenterOrder {
	 String order_state;//订单状态
	 String order_number;//订单编号
	 String bill_id;
	List<ProductVariant> items = null;//套菜详情

	public String getBill_id() {
		return bill_id;
	}

	public List<ProductVariant> getItems() {
		return items;
	}

	public void setItems(List<ProductVariant> items) {
		this.items = items;
	}

	public void setBill_id(String bill_id) {
		this.bill_id = bill_id;
	}

	public String getOrder_state() {
		return order_state;
	}


	public String getOrder_number() {
		return order_number;
	}


    public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}



	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}


    @Override
	public String toString() {
		// The output leaves out bill_id and items.
		return "MyCenterOrder [ order_state=" + order_state + ",order_number=" + order_number + "]";
	}


}
