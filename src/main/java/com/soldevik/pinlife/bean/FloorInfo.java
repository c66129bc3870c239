package com.soldevik.pinlife.bean;

/**
 * Has no constructor, so the floor is null and the id is 0 until the setters are called.
 */
public class FloorInfo {
   private String mFloor;
   private int mId;

    public String getFloor() {
        return mFloor;
    }

    public void setFloor(String floorInfo) {
        mFloor = floorInfo;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }
}
