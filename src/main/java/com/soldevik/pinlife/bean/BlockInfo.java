/*
 * Pairs a block name with an integer id. There is no constructor, so the name is null and the id
 * is 0 until set.
 */
package com.soldevik.pinlife.bean;

public class BlockInfo {
   private String mBlock;
   private int mId;

    public String getBlock() {
        return mBlock;
    }

    public void setBlock(String blockInfo) {
        mBlock = blockInfo;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }
}
