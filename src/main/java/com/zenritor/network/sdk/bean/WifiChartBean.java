/*
 * Serializable record of one Wi-Fi network's channel, field strength, name and MAC address.
 */
package com.zenritor.network.sdk.bean;

import java.io.Serializable;

public class WifiChartBean implements Serializable {
    private String channel;
    private float fieldStrength;
    private String wifiName;
    private String wifiMac;

}
