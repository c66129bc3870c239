/*
 * Pairs a province name with an integer id. PROVINCE is a public static slot for one shared
 * instance and is null until assigned. The no-argument constructor leaves the name null and the id
 * 0.
 */
package com.soldevik.pinlife.bean;

public class ProvincesInfo {
   private String mProvinces;
   private int mId;

    /**
     * 省级对象实例化
     */
    public static ProvincesInfo PROVINCE = null;


    public ProvincesInfo(String mProvinces,int id){

        this.mProvinces = mProvinces;
        this.mId = id;
    }
    public ProvincesInfo() {


    }

    public String getmProvinces() {
        return mProvinces;
    }

    public void setmProvinces(String mProvinces) {
        this.mProvinces = mProvinces;
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }
}
