package com.soldevik.pinlife.adapter;

/**
 * Only the change listener is in use: HouseBillAddActivity implements it, and nothing creates an
 * EntryAdapter.
 */
public class EntryAdapter {

	public interface EntryAdapterChangeListener {
		void onChange(EntryAdapter a);
	}
}
