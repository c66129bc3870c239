/*
 * Holds one property fee bill fixed at construction. Months, amount and dates stay strings, so any
 * arithmetic or formatting needs parsing by the caller; houseId, id and owner have no getters.
 */
package com.soldevik.pinlife.bean;

/**
 * 物业费缴纳历史的一张账单
 */
public class PayHistory {

	private int billId;
	private int houseId;
	private String logo;
	private String houseName;
	/**
	 * A string field distinct from the numeric billId, which is the one exposed.
	 */
	private String id;
	/**
	 * Month count as text; StringUtil.toInt can turn it into a number.
	 */
	private String payQuantity;
	private String start;
	private String end;
	private String owner;
	private String price;
	private String state;

	public PayHistory(int billId, int houseId, String logo, String houseName, String id,
			String payQuantity, String start, String end, String owner, String price, String state) {
		this.billId = billId;
		this.houseId = houseId;
		this.logo = logo;
		this.houseName = houseName;
		this.id = id;
		this.payQuantity = payQuantity;
		this.start = start;
		this.end = end;
		this.owner = owner;
		this.price = price;
		this.state = state;
	}

	public int getBillId() {
		return billId;
	}

	public String getLogo() {
		return logo;
	}

	public String getHouseName() {
		return houseName;
	}

	/**
	 * 缴纳月数
	 */
	public String getPayQuantity() {
		return payQuantity;
	}

	public String getStart() {
		return start;
	}

	public String getEnd() {
		return end;
	}

	public String getPrice() {
		return price;
	}

	public String getState() {
		return state;
	}
}
