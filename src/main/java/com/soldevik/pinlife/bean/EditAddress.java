/*
 * Holds a shipping address that can travel between screens as a Serializable extra and be edited
 * in place through setters. Consignee id and the default flag come only from the ten-argument
 * constructor, while the contact fields, the address parts and the district id can be changed
 * afterwards.
 */
package com.soldevik.pinlife.bean;

import java.io.Serializable;

/**
 * 收货地址。Passed to MyConsigneeActivity as the extra "address" for editing.
 */
public class EditAddress implements Serializable {

	/**
	 * Pinned so the serialized form's version check does not rest on the compiler-computed
	 * default.
	 */
	private static final long serialVersionUID = 1L;

	private int consigneeId;
	private String name;
	private String phone;
	private String zip;
	private String address;
	private String province;
	private String city;
	private String district;
	/**
	 * Numeric district id beside the district name; nothing here keeps the two in step, so a
	 * change of district needs both setDistrict and setDistrictId.
	 */
	private int districtId;
	private boolean isDefault;

	/**
	 * Leaves consigneeId and districtId at 0, every string null and isDefault false.
	 */
	public EditAddress() {
	}

	public EditAddress(int consigneeId, String name, String phone, String zip, String address,
			String province, String city, String district, int districtId, boolean isDefault) {
		this.consigneeId = consigneeId;
		this.name = name;
		this.phone = phone;
		this.zip = zip;
		this.address = address;
		this.province = province;
		this.city = city;
		this.district = district;
		this.districtId = districtId;
		this.isDefault = isDefault;
	}

	public int getConsigneeId() {
		return consigneeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	/**
	 * 街道地址
	 */
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public int getDistrictId() {
		return districtId;
	}

	public void setDistrictId(int districtId) {
		this.districtId = districtId;
	}

	/**
	 * There is no setter, so the flag only ever comes from the ten-argument constructor.
	 */
	public boolean isDefault() {
		return isDefault;
	}
}
