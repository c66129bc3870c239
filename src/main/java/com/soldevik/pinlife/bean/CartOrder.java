/*
 * Represents one shopping-cart line: an item name, image, unit price, quantity, an order id and a
 * chosen flag, all as public fields. It is Serializable.
 */
package com.soldevik.pinlife.bean;

import java.io.Serializable;

/**
 * 购物车实体类型
 *
 */
public class CartOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The constructor does not set this, so it stays 0 unless assigned. ListcartOrder uses it as
	 * its map key.
	 */
	public int orderId;
	public String cartName;
	public String cartImage;
	public double cartPrice;
	public int cartNums;
	public boolean choosed;

	public CartOrder(String cartName, String cartImage, double cartPrice, int cartNums) {
		this.cartName = cartName;
		this.cartImage = cartImage;
		this.cartPrice = cartPrice;
		this.cartNums = cartNums;
	}

	public String getCartName() {
		return cartName;
	}

	public void setCartName(String cartName) {
		this.cartName = cartName;
	}

	public String getCartImage() {
		return cartImage;
	}

	public void setCartImage(String cartImage) {
		this.cartImage = cartImage;
	}

	public double getCartPrice() {
		return cartPrice;
	}

	/**
	 * Accepts a float, which widens into the double field.
	 */
	public void setCartPrice(float cartPrice) {
		this.cartPrice = cartPrice;
	}

	public int getCartNums() {
		return cartNums;
	}

	public void setCartNums(int cartNums) {
		this.cartNums = cartNums;
	}

}
