package com.soldevik.pinlife.bean;

import com.soldevik.pinlife.common.Intent;

/**
 * An item that carries an Intent.
 */
public interface Actionable {
	
	/**
	 * The interface sets no rule about null; each implementation decides whether an item may have
	 * no Intent.
	 */
	Intent getIntent();

	void setIntent(Intent intent);
}
