/*
 * Holds one flash-sale product; the constructor takes no id, so id stays 0 until setId is called.
 * Quota and sold-out flags are ints rather than booleans, and price stays a string.
 */
package com.soldevik.pinlife.bean;

/**
 * 抢购商品
 */
public class Product {

	private int id;
	private String img;
	private String name;
	private String price;
	/** 0 抢购, 1 限购 */
	private int hasQuota;
	/** 1 卖完了 */
	private int soldOut;

	public Product(String img, String name, String price, int hasQuota, int soldOut) {
		this.img = img;
		this.name = name;
		this.price = price;
		this.hasQuota = hasQuota;
		this.soldOut = soldOut;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public int getHasQuota() {
		return hasQuota;
	}

	public int getSoldOut() {
		return soldOut;
	}
}
