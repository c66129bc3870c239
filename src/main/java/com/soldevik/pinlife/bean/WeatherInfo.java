/*
 * Holds weather display values as six strings: a type, an icon, a temperature, a comfort value, a
 * car-washing value and a background image. Values such as the temperature keep their unit inside
 * the text, and nothing here parses or converts them. There is no constructor, so every field is
 * null until its setter runs.
 */
package com.soldevik.pinlife.bean;

public class WeatherInfo {
    /**
     * type :
     * icon :
     * comfort : 一般
     * temperature : 15℃
     * washingCar :
     * bgImg :
     */

    private String mType;
    private String mIcon;
    private String mTemperature;
    private String mComfort;
    private String mWashingCar;
    private String mBgImg;

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String mIcon) {
        this.mIcon = mIcon;
    }

    public String getTemperature() {
        return mTemperature;
    }

    public void setTemperature(String mTemperature) {
        this.mTemperature = mTemperature;
    }

    public String getComfort() {
        return mComfort;
    }

    public void setComfort(String mComfort) {
        this.mComfort = mComfort;
    }

    public String getWashingCar() {
        return mWashingCar;
    }

    public void setWashingCar(String mWashingCar) {
        this.mWashingCar = mWashingCar;
    }

    public String getBgImg() {
        return mBgImg;
    }

    public void setBgImg(String mBgImg) {
        this.mBgImg = mBgImg;
    }
}
