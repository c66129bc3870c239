package com.soldevik.pinlife.bean;

/**
 * 小区：名称和id
 */
public class Estate {

	/**
	 * The estate stored as chosen, set by TabHostActivity at start.
	 */
	public static Estate DEFAULT = null;

	private String mName;
	private int mId;

	public Estate(String name, int id) {
		this.mName = name;
		this.mId = id;
	}

	public String getName() {
		return mName;
	}

	public int getId() {
		return mId;
	}
}
