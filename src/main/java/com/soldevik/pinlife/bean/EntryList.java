/*
 * A list of Entry objects that also carries a view name. The view name is kept apart from the
 * elements and stays null until setViewName is called.
 */
package com.soldevik.pinlife.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 保存视图名称的列表。
 */
public class EntryList extends ArrayList<Entry> implements Serializable, Viewable {
	private static final long serialVersionUID = -1797215192050958113L;
	private String mViewName;
	
	public EntryList() {            
		super();                    
	}

	public String getViewName() {
		return mViewName;
	}

	public void setViewName(String viewName) {
		this.mViewName = viewName;
	}

}
