package com.zenritor.network.sdk.network;

/**
 * Paths on the test-address server. OkHttpUtil puts the server's base address in front of a path
 * that starts with "/"; the base is the system property network.sdk.host.
 */
public class UrlInfo {
    public static final String HOST_PROPERTY = "network.sdk.host";
    /** Default base: the host of the SDK's built-in upload address (NsUrlInfo). */
    public static final String DEFAULT_HOST = "http://203.0.113.10:10080";

    /** Answers the download, upload and report addresses for a city. */
    public static final String Wifi_Test_Speed_Upload = "/wifi/netSpeedTest/getSpeedUrl";

    public static String getHost() {
        return System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
    }
}
