/*
 * Lets an item get and set a boxed Boolean selection flag.
 */
package com.soldevik.pinlife.bean;

/**
 * 表示具有选择属性的项目。
 */
public interface Selectionable {
	Boolean getSelection();

	void setSelection(Boolean selection);
}
