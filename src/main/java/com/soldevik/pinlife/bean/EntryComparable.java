package com.soldevik.pinlife.bean;

/**
 * Represents a comparable object.
 */
public interface EntryComparable {
	/**
	 * Returns a long key. The interface itself fixes no ordering, range or meaning for equal
	 * values.
	 */
	long entryCompare();
}
