/*
 * Represents one line of an order created when an order is written: a name, an image, a unit
 * price, a quantity and an order id. These are public fields that the getters and setters also
 * expose. Unlike CartOrder, the constructor takes orderId as its last argument, and there is no
 * chosen flag.
 */
package com.soldevik.pinlife.bean;

import java.io.Serializable;

/**
 * 写订单生成的订单表
 */
public class WriteOreder implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * This field is public, so code can change it directly as well as through setOrderId.
	 */
	public int orderId;
	public String cartName;
	public String cartImage;
	public double cartPrice;
	public int cartNums;


	public WriteOreder(String cartName, String cartImage, double cartPrice, int cartNums, int orderId) {
		this.cartName = cartName;
		this.cartImage = cartImage;
		this.cartPrice = cartPrice;
		this.cartNums = cartNums;
		this.orderId = orderId;
	}

	public void setCartName(String cartName) {
		this.cartName = cartName;
	}

	public void setCartImage(String cartImage) {
		this.cartImage = cartImage;
	}

	public void setCartPrice(double cartPrice) {
		this.cartPrice = cartPrice;
	}

	public void setCartNums(int cartNums) {
		this.cartNums = cartNums;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getCartName() {
		return cartName;
	}

	public String getCartImage() {
		return cartImage;
	}

	public double getCartPrice() {
		return cartPrice;
	}

	public int getCartNums() {
		return cartNums;
	}

	public int getOrderId() {
		return orderId;
	}
}
