/*
 * Serializable description of one networking device. It is mostly plain fields whose string fields
 * default to empty, plus a few methods that turn coded fields into display text or codes.
 * setDeviceType keeps deviceType and typeId equal. getFrequencyRangeTxt and getFrequencyRange both
 * interpret frequencyId, and getWirelessProtocolStr interprets wirelessProtocol.
 */
package com.zenritor.network.sdk.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 设备(路由器/网关/AP)
 */
public final class Equipment implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * 设备id
     */
    private long equipmentId;

    private long manufacturerId;

    private long webId;

    private int type;

    /**
     * 设备名称
     */
    private String equipmentName = "";

    /**
     * 组网模式
     */
    private String mode = "";

    /**
     * 速率(最大)
     */
    private String wirelessSpeed = "";

    /**
     * 功率mw
     */
    private String power = "";

    /**
     * 支持频段 1(2.4G&5G),2(2.4G),3(5G)
     */
    private String frequencyId = "";

    /**
     * 协议
     */
    private String protocols = "";

    /**
     * 有线速率(最大)
     */
    private String wiredSpeed;

    /**
     * sn
     */
    private String sn = "";

    /**
     * 设备类型id
     */
    private int deviceType;

    /**
     * 设备类型名称
     */
    private String deviceTypeName = "";

    /**
     * 型号
     */
    private String model = "";

    /**
     * 厂商
     */
    private String manufacturer = "";

    /**
     * 图片地址
     */
    private String imageUrl1 = "";

    private String imageUrl2 = "";

    private String imageUrl3 = "";

    /**
     * 颜色
     */
    private String color = "";

    private String description = "";

    /**
     * 位置
     */
    private String position = "";

    /**
     * 是否为长按删除状态
     */
    private boolean isCheckDel;

    /**
     * 最近选择时间
     */
    private transient long latestPickTime;

    /**
     * 1-WIFI4;2-WIFI5;3-WIFI6
     */
    private int wirelessProtocol;
    private int typeId;
    private String bSn;
    private int snType;
    private String bMac;
    private String bCemi;

    /**
     * Also writes typeId, so the two fields never differ after this call.
     */
    public void setDeviceType(int deviceType) {
        // Code 7 is stored as 9. For example, setDeviceType(7) leaves both deviceType and typeId
        // at 9, while setDeviceType(3) stores 3 in both.
        if (deviceType == 7) {
            deviceType = 9;
        }
        this.deviceType = deviceType;
        this.typeId = deviceType;
    }

    /**
     * Null or empty frequencyId gives "". "3" gives "5G" and "1" gives "2.4G&5G". Any other value,
     * including "2" or "4", falls to the default "2.4G".
     */
    public String getFrequencyRangeTxt() {
        String result = "";
        if (!TextUtils.isEmpty(frequencyId)) {
            switch (frequencyId) {
                case "3": {
                    result = "5G";
                    break;
                }
                case "1": {
                    result = "2.4G&5G";
                    break;
                }
                default: {
                    result = "2.4G";
                    break;
                }
            }
        }
        return result;
    }

    /**
     * @return 频段为"2"时返回0，否则返回1
     */
    public String getFrequencyRange() {
        // The result starts at "1", so null, empty and unlisted codes such as "5" also return "1".
        // Only "2" changes it.
        String result = "1";
        if (!TextUtils.isEmpty(frequencyId)) {
            switch (frequencyId) {
                case "2": {
                    result = "0";
                    break;
                }
                case "1":
                case "3":
                case "4": {
                    result = "1";
                    break;
                }
            }
        }
        return result;
    }

    public String getWirelessProtocolStr() {
        // Any value outside 1 to 3, including the unset default 0, yields an empty string.
        String protocol = "";
        switch (wirelessProtocol) {
            case 1: {
                protocol = "WIFI4";
                break;
            }
            case 2: {
                protocol = "WIFI5";
                break;
            }
            case 3: {
                protocol = "WIFI6";
                break;
            }
        }
        return protocol;
    }
}
