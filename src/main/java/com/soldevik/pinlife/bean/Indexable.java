/*
 * Lets an item report and change its integer index.
 */
package com.soldevik.pinlife.bean;

/**
 * 表示具有索引的项目。
 */
public interface Indexable {
	int getIndex();

	void setIndex(int index);
}
