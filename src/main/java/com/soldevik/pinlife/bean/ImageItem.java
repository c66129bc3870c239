/*
 * Represents an image in a picker: an id, a thumbnail path, a full path and a selected flag that
 * starts as false.
 */
package com.soldevik.pinlife.bean;

import java.io.Serializable;

/**
 * 选择图片bean
 *
 */
public class ImageItem implements Serializable {

    private static final long serialVersionUID = 1638084023999131799L;
    //图片id
    public String imageId;
    //缩略图
    public String thumbnailPath;
    //图片路径
    public String imagePath;
    //跟踪选择
    public boolean isSelected=false;
}
