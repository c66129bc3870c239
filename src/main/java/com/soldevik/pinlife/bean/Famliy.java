/*
 * Holds one property staff member: an id with no getter, plus icon, name and position strings, all
 * fixed at construction.
 */
package com.soldevik.pinlife.bean;

/**
 * 物业员工：头像、姓名和职位
 */
public class Famliy {

	private int id;
	private String icon;
	private String name;
	private String position;

	public Famliy(int id, String icon, String name, String position) {
		this.id = id;
		this.icon = icon;
		this.name = name;
		this.position = position;
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getPosition() {
		return position;
	}
}
