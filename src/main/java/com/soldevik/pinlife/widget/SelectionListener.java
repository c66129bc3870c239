package com.soldevik.pinlife.widget;

/**
 * Told when an item of a Selectable is selected or deselected.
 */
public interface SelectionListener<E> {

	public void onSelectionChanged(E item, boolean selected);
}
