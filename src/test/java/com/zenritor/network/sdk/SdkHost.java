package com.zenritor.network.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.zenritor.network.sdk.service.WifiService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** What the device and the host app give the SDK under Robolectric: a WiFi link and a bound service. */
final class SdkHost {
    /** Kept so the level stays: the upload logs its 30 MB request body at INFO. */
    private static final java.util.logging.Logger OKHTTP_LOG = java.util.logging.Logger.getLogger("okhttp3.OkHttpClient");

    static {
        OKHTTP_LOG.setLevel(java.util.logging.Level.WARNING);
    }

    /** Connected to "HomeNet" on channel 6 at -50 dBm, with two neighbours in the scan list. */
    static void connectWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(info).setRssi(-50);
        shadowOf(info).setLinkSpeed(144);
        shadowOf(info).setFrequency(2437);
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setConnectionInfo(info);
        shadowOf(wm).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("HomeNet", "02:00:00:00:00:01", "", -50, 2437),
                ShadowScanResult.newInstance("Next", "02:00:00:00:00:02", "", -60, 2447),
                ShadowScanResult.newInstance("Far", "02:00:00:00:00:03", "", -60, 2462)));
    }

    /** Robolectric creates no service on bindService: hand it a created WifiService's binder. */
    static WifiService bindableWifiService(Context context) {
        WifiService service = Robolectric.setupService(WifiService.class);
        shadowOf((android.app.Application) context.getApplicationContext()).setComponentNameAndServiceForBindService(
                new ComponentName(context, WifiService.class), service.onBind(null));
        return service;
    }

    /** Runs the main looper until condition holds or timeoutMillis pass; gives the condition's last value. */
    static boolean waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
