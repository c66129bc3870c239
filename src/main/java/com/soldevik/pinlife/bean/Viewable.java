package com.soldevik.pinlife.bean;

/**
 * Specifies that an entry has a view name field.
 */
public interface Viewable {
    String getViewName();

    void setViewName(String viewName);
}
