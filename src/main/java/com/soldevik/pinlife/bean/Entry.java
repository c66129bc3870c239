package com.soldevik.pinlife.bean;

import com.soldevik.pinlife.util.LogUtil;

import java.io.Serializable;

/**
 * Base of the list data: ProcosMonthData is one, and ListEntry groups several.
 */
public class Entry implements Serializable {

	private static final long serialVersionUID = 1L;

	public Entry() {
	}

	/**
	 * Writes this entry to the debug log; ListEntry prints each of its entries in turn.
	 */
	public void print() {
		LogUtil.d("Entry", toString());
	}
}
