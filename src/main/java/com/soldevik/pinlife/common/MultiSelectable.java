/*
 * Extends Selectable with selecting one element or a whole list under a boolean mode flag, plus
 * getSelections to read the current selection back.
 */
package com.soldevik.pinlife.common;

import com.soldevik.pinlife.widget.Selectable;

import java.util.ArrayList;

public interface MultiSelectable<E> extends Selectable<E> {

	public void setSelected(ArrayList<E> views, boolean mode);

	public void setSelected(E mView, boolean mode);

	public ArrayList<E> getSelections();
}
