/*
 * Pairs a district name with an integer id. The public static DISTRICTS field is shared by all
 * callers and starts as null. The no-argument constructor leaves the name null and the id 0.
 */
package com.soldevik.pinlife.bean;

public class DistrictsInfo {
   private String mDistricts;
   private int mId;

    /**
     * 区级实例化
     */
    public static  DistrictsInfo DISTRICTS = null;

    public DistrictsInfo(String districts,int id){

        this.mDistricts = districts;
        this.mId = id;
    }

    public DistrictsInfo()  {

    }


    public String getmDistricts() {
        return mDistricts;
    }

    public void setmDistricts(String mDistricts) {
        this.mDistricts = mDistricts;
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }
}
