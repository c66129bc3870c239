package com.soldevik.pinlife.widget;

/**
 * A view that can be selected and reports selection changes to a SelectionListener.
 */
public interface Selectable<E> {

	public void setXSelected(boolean selected);

	public void setSelectable(boolean selectable);

	public void setSelectionListener(SelectionListener<E> listener);
}
