/*
 * Describes a nearby service business as six strings: an id, a name, an address, a phone number, a
 * logo path and a tag. It implements Serializable, and all of its fields are Strings, so an
 * instance can be written with standard Java serialization.
 */
package com.soldevik.pinlife.bean;

import java.io.Serializable;

/**
 * 周边服务bean
 */

public class AroundService implements Serializable{


    /*
        标记  sId
        商家名称 sName
        地址   sAddress
        电话  sRel
        商家LOGO sIcon
        标签  sTag
     */
    private String sId;
    private String sName;
    private String sAddress;
    private String sRel;
    private String sIcon;
    private String sTag;

    /**
     * Sets all six fields at once, taking the arguments in the same order as the field list.
     */
    public AroundService(String sId, String sName, String sAddress, String sRel, String sIcon, String sTag) {
        this.sId=sId;
        this.sName = sName;
        this.sAddress = sAddress;
        this.sRel = sRel;
        this.sIcon = sIcon;
        this.sTag = sTag;
    }

    /**
     * The accessors keep the s prefix in their names, so callers use getsId rather than getId.
     */
    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String getsAddress() {
        return sAddress;
    }

    public void setsAddress(String sAddress) {
        this.sAddress = sAddress;
    }

    public String getsRel() {
        return sRel;
    }

    public void setsRel(String sRel) {
        this.sRel = sRel;
    }

    public String getsIcon() {
        return sIcon;
    }

    public void setsIcon(String sIcon) {
        this.sIcon = sIcon;
    }

    public String getsTag() {
        return sTag;
    }

    public void setsTag(String sTag) {
        this.sTag = sTag;
    }
}
