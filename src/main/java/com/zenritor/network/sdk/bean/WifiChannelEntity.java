/*
 * Groups Wi-Fi scan entries by channel and scores the Wi-Fi environment. Three static tables list
 * channel numbers for 2.4 GHz, a lower 5 GHz group and an upper 5 GHz group. get24gList,
 * get52gList and get58gList turn each table into fresh entities, each with its channel, score 0
 * and an empty entry list, and callers then fill them with addWifiList. onComputedScore needs no
 * instance: it takes three entry lists and returns a score from their average field strength and
 * from how many strong networks crowd each band.
 */
package com.zenritor.network.sdk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WifiChannelEntity implements Serializable {
    private int channel;
    private int score;
    private List<WifiEntity> wifiList = new ArrayList<>();
    private static final Integer[] WIFI_2_4G = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
    private static final Integer[] WIFI_5_2G = {36, 38, 40, 44, 46, 48};
    private static final Integer[] WIFI_5_8G = {149, 153, 157, 161, 165};

    public int getChannel() {
        return channel;
    }

    /**
     * Private, so an entity's channel is set only by the band factories below and cannot be
     * changed afterwards.
     */
    private void setChannel(int channel) {
        this.channel = channel;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public List<WifiEntity> getWifiList() {
        return wifiList;
    }

    public void setWifiList(List<WifiEntity> wifiList) {
        this.wifiList = wifiList;
    }

    /**
     * Recreates the list if setWifiList stored null, so adding works after any earlier setter
     * call.
     */
    public void addWifiList(WifiEntity wifi) {
        if (this.wifiList == null) {
            this.wifiList = new ArrayList<>();
        }
        this.wifiList.add(wifi);
    }

    /**
     * Arrays.asList wraps the static array: add or remove throws UnsupportedOperationException,
     * and set writes into the shared table that every later call sees.
     */
    public static List<Integer> getWifi24g() {
        return Arrays.asList(WIFI_2_4G);
    }

    public static List<Integer> getWifi52g() {
        return Arrays.asList(WIFI_5_2G);
    }

    public static List<Integer> getWifi58g() {
        return Arrays.asList(WIFI_5_8G);
    }

    public static List<WifiChannelEntity> get24gList() {
        List<WifiChannelEntity> list = new ArrayList<>();
        for (int i = 0; i < getWifi24g().size(); i++) {
            WifiChannelEntity entity = new WifiChannelEntity();
            entity.setChannel(getWifi24g().get(i));
            list.add(entity);
        }
        return list;
    }

    public static List<WifiChannelEntity> get52gList() {
        List<WifiChannelEntity> list = new ArrayList<>();
        for (int i = 0; i < getWifi52g().size(); i++) {
            WifiChannelEntity entity = new WifiChannelEntity();
            entity.setChannel(getWifi52g().get(i));
            list.add(entity);
        }
        return list;
    }

    public static List<WifiChannelEntity> get58gList() {
        List<WifiChannelEntity> list = new ArrayList<>();
        for (int i = 0; i < getWifi58g().size(); i++) {
            WifiChannelEntity entity = new WifiChannelEntity();
            entity.setChannel(getWifi58g().get(i));
            list.add(entity);
        }
        return list;
    }

    /**
     * Throws ArithmeticException when no entry in the three lists is above -75, including when all
     * three are empty, because the average divides by that count. A null list throws
     * NullPointerException.
     */
    public static int onComputedScore(List<WifiEntity> oneList, List<WifiEntity> twoList, List<WifiEntity> threeList) {
        int startScore;
        int weakSingleChannel24gNum = 0;  //第一组中场强高于 -75 的数量
        int weakSingleChannel5gNum = 0;  //第二、三组中场强高于 -75 的数量
        int totalFieldStrength = 0;
        for (WifiEntity item : oneList) {
            if (item.getFieldStrength() > -75.0F) {
                // The running total is truncated to int after each addition, so -40.7 then -50.6
                // gives -40 then -90.
                totalFieldStrength = (int) (totalFieldStrength + item.getFieldStrength());
                weakSingleChannel24gNum++;
            }
        }
        int weakSingleChannelWiFi5num = 0;
        for (WifiEntity item : twoList) {
            if (item.getFieldStrength() > -75.0F) {
                totalFieldStrength = (int) (totalFieldStrength + item.getFieldStrength());
                weakSingleChannelWiFi5num++;
            }
        }
        for (WifiEntity item : threeList) {
            if (item.getFieldStrength() > -75.0F) {
                totalFieldStrength = (int) (totalFieldStrength + item.getFieldStrength());
                weakSingleChannelWiFi5num++;
            }
        }
        weakSingleChannel5gNum += weakSingleChannelWiFi5num;

        // Integer division truncates toward zero, e.g. a total of -131 over 2 entries gives -65.
        // Worked mappings: -50 becomes 99 + (-5) = 94, -67 becomes 79 + (-2) * 4 = 71, and -72
        // becomes 59 + (-2) * 4 = 51. An average above 0 matches no branch and keeps its raw
        // value.
        startScore = totalFieldStrength / (weakSingleChannel24gNum + weakSingleChannel5gNum);
        // 按平均场强区间换算分数
        if (startScore <= 0 && startScore > -45) {
            startScore = 100;
        } else if (startScore <= -45 && startScore > -65) {
            startScore = 99 + (startScore + 45);
        } else if (startScore <= -65 && startScore > -70) {
            startScore = 79 + (startScore + 65) * 4;
        } else if (startScore <= -70 && startScore > -75) {
            startScore = 59 + (startScore + 70) * 4;
        }

        // Each strong 2.4 GHz entry costs 8 points and each strong 5 GHz entry costs 4, with no
        // floor, so 13 strong 2.4 GHz entries already make that part negative.
        double weakSingleChannel24gScore = 100 - weakSingleChannel24gNum * 8;
        double weakSingleChannelScore = 100 - weakSingleChannel5gNum * 4;

        // Example: an average of -40 maps to 100, with two 2.4G entries and three 5G entries. That
        // gives 40 + 84 * 0.4 + 88 * 0.2 = 91.2, truncated to 91.
        return (int) (startScore * 0.4 + weakSingleChannel24gScore * 0.4 + weakSingleChannelScore * 0.2);
    }

}
