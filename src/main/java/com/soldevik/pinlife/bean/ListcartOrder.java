/*
 * Keeps cart items in a map keyed by orderId. Adding an item whose id already exists replaces the
 * old item.
 */
package com.soldevik.pinlife.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 购物车实体列表
 *
 */
public class ListcartOrder implements Serializable {
	private static final long serialVersionUID = 1L;

	// 购物车实体列表

	private Map<Integer, CartOrder> cartOrders = new HashMap<Integer, CartOrder>();

	// 增加购物车实体
	public void add(CartOrder cartOrder) {
		cartOrders.put(cartOrder.orderId, cartOrder);
	}

	// 移除购物车实体
	public void rem(CartOrder cartOrder) {
		cartOrders.remove(cartOrder.orderId);
	}

	// 获取全部的商品
	public Map<Integer, CartOrder> get() {
		// Returns the map itself, so any change the caller makes also changes this cart.
		return cartOrders;
	}

}
