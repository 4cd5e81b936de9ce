package com.zenritor.network.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the connected WiFi access point and the scan list from WifiManager.
 */
public class WiFiUtil {

    private final WifiManager wifiManager;

    public WiFiUtil(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public void startScan(Context context) {
        wifiManager.startScan();
    }

    private WifiInfo info() {
        return wifiManager.getConnectionInfo();
    }

    public String getBSSID() {
        return info() == null ? null : info().getBSSID();
    }

    /** The SSID without the quotes WifiInfo puts around it. */
    public String getSSID() {
        String ssid = info() == null ? null : info().getSSID();
        return ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")
                ? ssid.substring(1, ssid.length() - 1) : ssid;
    }

    /** RSSI of the connected access point in dBm. */
    public int getCurrentLevel(Context context) {
        return info() == null ? 0 : info().getRssi();
    }

    /** Link speed in Mbps. */
    public int getLinkSpeed() {
        return info() == null ? 0 : info().getLinkSpeed();
    }

    /** Frequency of the connected access point in MHz. */
    public int getCurrentFrequency(Context context) {
        return info() == null ? 0 : info().getFrequency();
    }

    public int getCurrentChannel(Context context) {
        return getChannelByFrequency(getCurrentFrequency(context));
    }

    public List<ScanResult> getWifiList() {
        List<ScanResult> list = wifiManager.getScanResults();
        return list == null ? new ArrayList<>() : list;
    }

    public static boolean is24GHz(int frequency) {
        return frequency > 2400 && frequency < 2500;
    }

    /** Channel number for a frequency in MHz: 2412 is 1, 2484 is 14, 5180 is 36; -1 if unknown. */
    public static int getChannelByFrequency(int frequency) {
        if (frequency == 2484) {
            return 14;
        } else if (is24GHz(frequency)) {
            return (frequency - 2407) / 5;
        } else if (frequency >= 4910 && frequency <= 5885) {
            return (frequency - 5000) / 5;
        }
        return -1;
    }
}
