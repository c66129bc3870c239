/*
 * Pairs a city name with an integer id. CITIES is a public static slot for one shared instance and
 * is null until some caller assigns it.
 */
package com.soldevik.pinlife.bean;

public class CitiesInfo {
   private String mCities;
   private int mId;

    /**
     * 市级实例化
     */
    public static  CitiesInfo CITIES = null;

    public CitiesInfo(String cities,int id){

        this.mCities = cities;
        this.mId = id;
    }

    public CitiesInfo()  {

    }


    public String getmCities() {
        return mCities;
    }

    public void setmCities(String mCities) {
        this.mCities = mCities;
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }
}
