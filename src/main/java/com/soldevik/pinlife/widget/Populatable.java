/*
 * Contract for views filled from a data object, or without one.
 */
package com.soldevik.pinlife.widget;

public interface Populatable<E> {
	public void populate(E data);

	public void populate();
}
