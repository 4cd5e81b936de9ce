/*
 * Supplies the device position as a "longitude|latitude" string, with "0|0" when no fix is
 * available. The first call without a cached fix checks location permission, reads the last known
 * GPS or network fix and registers a listener for further updates. The listener and setLocation
 * both write the one shared location field, and later calls to getCurrentPosition return that
 * cached fix directly. Without permission, it asks for permission through the webview's activity
 * and returns "0|0" at once.
 */
package com.caldanor.mobilefspjiake.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import io.dcloud.common.DHInterface.IWebview;

// 系统自带的API获取经纬度
public class SystemLocationInfo {

    // 声明本地经纬度
    private Location location = null;

    /**
     * 定义获取系统经纬度的监听器，并自动调用赋值
     */
    private final LocationListener locationListener = new LocationListener() {

        // The location manager calls this after requestLocationUpdates below, and each new fix
        // replaces the cached one, so later calls return the newest position reported.
        @Override
        public void onLocationChanged(Location location) {
            setLocation(location);
        }

        // These callbacks are left empty, so status changes and a provider being turned on or off
        // neither clear nor change the cached fix.
        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };

    /**
     * 获取当前设备包含的经纬度 （字符串经度|字符串纬度）
     *
     * @return
     */
    public String getCurrentPosition(IWebview webview) {
        // Once any fix is cached, no permission check or provider query runs again, and the stored
        // value is returned as it is.
        if (this.location == null) {
            return getSystemLocationInfo(webview);
        }
        Log.d("[SCMWLCS]", "获取经纬度的方法被调用了，当前经度[" + this.location.getLongitude() + "],纬度[" + this.location.getLatitude() + "]");
        String returnValue = this.location.getLongitude() + "|" + this.location.getLatitude();
        Log.d("[SCMWLCS]", "返回的字符串格式为:[" + returnValue + "]");
        return returnValue;
    }

    // 通过GPS或网络方式获取系统经纬度
    private String getSystemLocationInfo(IWebview iWebview) {
        Context context = iWebview.getContext();
        // Runtime permission exists only from API 23, and the request is made only when both fine
        // and coarse location are denied, so either grant is enough to go on.
        if (Build.VERSION.SDK_INT >= 23
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(iWebview.getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            // 授权结果异步返回，未授权前无法读取位置
            return "0|0";
        }

        // 声明经纬度服务类
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider;

        // The last known GPS fix comes first, then the network fix; when neither exists, the
        // listener is still registered on GPS so a later call can find a fix.
        if (locationManager != null) {
            // 优先从gps进行定位
            if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {

                // 上次定位结果
                this.location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                provider = LocationManager.GPS_PROVIDER;

            }
            // 第二优先从网络进行定位
            else if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {

                this.location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                provider = LocationManager.NETWORK_PROVIDER;

            }
            // 无稳定定位结果，监听gps定位
            else {
                provider = LocationManager.GPS_PROVIDER;
            }
            try {
                // The listener is registered with a minimum interval of 2000 ms and a minimum
                // distance of 10 m; if registering throws, only a toast is shown and the method
                // still returns whatever fix it found.
                locationManager.requestLocationUpdates(provider, 2000, 10, locationListener);
            } catch (Exception e) {
                Toast.makeText(context, "位置监听失败", Toast.LENGTH_SHORT).show();
            }
        }
        // The listener delivers its fixes later, so this call can only return a last known fix or
        // "0|0".
        return (this.location != null) ? this.location.getLongitude() + "|" + this.location.getLatitude() : "0|0";
    }

    /**
     * 传入本地经纬度进行赋值（没做并发同步处理）
     *
     * @param location
     */
    public void setLocation(Location location) {
        this.location = location;
    }

}
