package com.soldevik.pinlife.bean;

/**
 * Has no constructor, so the house is null and the id is 0 until the setters are called.
 */
public class HouseInfo {
   private String mHouse;
   private int mId;

    public String getHouse() {
        return mHouse;
    }

    public void setHouse(String houseInfo) {
        mHouse = houseInfo;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }
}
