/*
 * Holder for one speed-test result, exposed only through getters. With no setters or constructor
 * arguments, its fields can be filled only by reflection-based loading such as Gson or Java
 * deserialization. Numbers left unset read as 0 and strings left unset read as null. chart holds
 * text while chart1 holds a list of WifiEntity.
 */
package com.zenritor.network.sdk.bean;

import java.io.Serializable;
import java.util.List;

public class H5SpeedData implements Serializable {
    private long testTime;
    private String signalLevel;
    private float fieldStrength;
    private String chart;
    private String deviceType;
    private String manufacturer;
    private String wiFiName;
    private List<WifiEntity> chart1;
    private String historyId;
    private int packageLoss;
    private int pingDelay;
    private int adjacentChannelInterference;
    private int score;
    private float upSpeed;
    private String point;

    public float getUpSpeed() {
        return upSpeed;
    }

    public int getScore() {
        return score;
    }

    public String getSignalLevel() {
        return signalLevel;
    }

    public String getWiFiName() {
        return wiFiName;
    }

    public float getFieldStrength() {
        return fieldStrength;
    }

    public int getPingDelay() {
        return pingDelay;
    }

    public int getPackageLoss() {
        return packageLoss;
    }

    public int getAdjacentChannelInterference() {
        return adjacentChannelInterference;
    }

    public long getTestTime() {
        return testTime;
    }

    public String getChart() {
        return chart;
    }

    public String getHistoryId() {
        return historyId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getPoint() {
        return point;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller alter this object.
     * The result is null when the list was never filled.
     */
    public List<WifiEntity> getChart1() {
        return chart1;
    }
}
