/*
 * Holds one item of an order, built empty and filled through setters, so each field is null until
 * set; price and count stay strings that callers parse before any calculation.
 */
package com.soldevik.pinlife.bean;

/**
 * 订单中的一件商品
 */
public class ProductVariant {

	private String name;
	private String price;
	private String count;
	private String logo;

	public ProductVariant() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
