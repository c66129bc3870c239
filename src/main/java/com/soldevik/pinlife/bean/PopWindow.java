/*
 * Holds a name and the phone number kept in rel for one row of a popup list, both fixed at
 * construction.
 */
package com.soldevik.pinlife.bean;

/**
 * 生活服务弹出列表的一行：名称和电话
 */
public class PopWindow {

	private String name;
	private String rel;

	public PopWindow(String name, String rel) {
		this.name = name;
		this.rel = rel;
	}

	public String getName() {
		return name;
	}

	/**
	 * 电话
	 */
	public String getRel() {
		return rel;
	}
}
