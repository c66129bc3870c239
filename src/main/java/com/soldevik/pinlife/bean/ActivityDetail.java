/*
 * Holds what an activity detail screen shows: the poster's name, head image and post time, the
 * title, content, image, participant count and cost, plus the circle the activity belongs to and a
 * numeric activity id. Every value except the id is a string, so counts and money are stored and
 * read back exactly as given. The constructor fills all ten fields, and the setters then replace
 * single values.
 */
package com.soldevik.pinlife.bean;

/**
 * 活动详情界面的bean类
 */

public class ActivityDetail {

    /*发布者昵称
    活动标题
    发布时间
    发布者头像的路径
    活动图片的路径
    活动主要内容
    参与人数
    活动的花销
     */

    private String  gardenType;  //属于哪个圈子
    private  String postUserName;
    private  String postTime;
    private  String postUserHead;
    private  String activityImg;
    private  String activityTitle;
    private  String activityContent;
    /**
     * The participant count is kept as text, so callers must parse it before doing arithmetic.
     */
    private  String postPeopleNumber;
    /**
     * The cost is also text; no currency or number format is enforced here.
     */
    private  String activityMoney;

    /**
     * The only non-string field; the constructor sets it, and setActivityId can replace it.
     */
    private int  activityId;
    /**
     * The parameter order differs from the field order: the head image comes before the post time,
     * and the image path comes last. Positional callers must follow this list, not the field
     * declarations.
     */
    public ActivityDetail(int activityId, String gardenType,String postUserName, String postUserHead, String postTime,
                          String activityTitle, String activityContent, String postPeopleNumber,
                          String activityMoney, String activityImg) {

        this.gardenType=gardenType;
        this.activityId=activityId;
        this.postUserName = postUserName;
        this.postUserHead = postUserHead;
        this.postTime = postTime;
        this.activityImg = activityImg;
        this.activityTitle = activityTitle;
        this.activityContent = activityContent;
        this.postPeopleNumber = postPeopleNumber;
        this.activityMoney = activityMoney;
    }

    public void setPostUserHead(String postUserHead){this.postUserHead=postUserHead;}

    public void setActivityId(int activityId){this.activityId=activityId;}

    public int getActivityId(){
        return activityId;
    }

    public String getPostUserHead(){
        return postUserHead;
    }

    public String getGardenType() {
        return gardenType;
    }

    public void setGardenType(String gardenType) {
        this.gardenType = gardenType;
    }



    public String getPostTime() {
        return postTime;
    }

    public String getActivityImg() {
        return activityImg;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public String getActivityContent() {
        return activityContent;
    }

    public String getPostPeopleNumber() {
        return postPeopleNumber;
    }

    public String getActivityMoney() {
        return activityMoney;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public void setActivityImg(String activityImg) {
        this.activityImg = activityImg;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public void setActivityContent(String activityContent) {
        this.activityContent = activityContent;
    }

    public void setPostPeopleNumber(String postPeopleNumber) {
        this.postPeopleNumber = postPeopleNumber;
    }

    public void setActivityMoney(String activityMoney) {
        this.activityMoney = activityMoney;
    }

    public void setPostUserName(String postUserName){
        this.postUserName=postUserName;
    }
    public String getPostUserName(){return postUserName;}
}
