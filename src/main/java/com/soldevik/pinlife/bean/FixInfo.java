/*
 * Holds a repair contact fixed at construction; only name and phone have getters, so thing and
 * icon are stored but not read here.
 */
package com.soldevik.pinlife.bean;

/**
 * 精装报修联系人：名称和电话
 */
public class FixInfo {

	private String name;
	private String thing;
	private String phone;
	private String icon;

	public FixInfo(String name, String thing, String phone, String icon) {
		this.name = name;
		this.thing = thing;
		this.phone = phone;
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}
}
