/*
 * Keeps one process-wide copy of the device's last known position, height, speed and fix time in
 * static fields, and provides helpers to format, parse and measure between coordinates. init gets
 * the location service, builds a single listener and fills the fields from a cached fix.
 * startMonitor then registers that listener with both the network and GPS providers, so whichever
 * reports last sets the fields. stopMonitor unregisters the listener but keeps it, while stop also
 * discards it, so init must run again before monitoring can resume.
 */
package com.brabevia.kmlib.kmcommon.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class Cloc {
    private static LocationManager m_locmng = null;// 位置管理器
    private static LocationListener m_locListener = null;// 位置监听，获取地理信息
    /**
     * These stay 0 until getCurrLocation or the listener stores a fix.
     */
    private static double m_latitude = 0.000000, m_longitude = 0.000000, m_altitude = 0.000000;// 纬度，经度，海拔
    private static double m_speed = 0;//m/s
    /**
     * Only the listener writes this field, so it stays empty while only cached fixes have been
     * read.
     */
    private static String m_gps_time = "";
    private static Context m_cntxt = null;

    public static void stop()//停止
    {
        if (m_locListener != null) {
            m_locmng.removeUpdates(m_locListener);//关闭地理位置对象
            m_locListener = null;
        }
    }

    public static void init(Context cntxt) // 开始
    {
        m_cntxt = cntxt;
        m_locmng = (LocationManager) m_cntxt.getSystemService(Context.LOCATION_SERVICE);// 获取定位服务的对象，从系统服务中获得位置服务的管理器
        if (m_locmng == null) {
            KMToast.show("系统无定位服务");
        }
        // Built once and reused by later init calls; only after stop() nulls it does the next init
        // build a new one.
        if (m_locListener == null) {
            m_locListener = new LocationListener() {

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    Clog.v(provider + "状态=" + status);
                }

                @Override
                public void onProviderEnabled(String provider) {
                    Clog.v(provider + "启动了");
                }

                @Override
                public void onProviderDisabled(String provider) {
                    Clog.v(provider + "关闭了");
                }

                @Override
                public void onLocationChanged(Location location) {
                    // Reports from either provider overwrite the previous values, so the fields
                    // hold the most recent report, not the most accurate one.
                    if (location != null) {
                        m_latitude = location.getLatitude();
                        m_longitude = location.getLongitude();
                        m_altitude = location.getAltitude();
                        m_speed = location.getSpeed();
                        m_gps_time = KMString.getNormalTime(location.getTime());
                        Clog.v("gps:" + KMString.formatDouble2(m_longitude) + ":" + KMString.formatDouble2(m_latitude) + ":" + KMString.formatDouble2(m_altitude) + ":" + m_speed + ":" + m_gps_time);
                    }
                }
            };
        }
        // Fills the fields at once when a cached fix exists, so the getters have values before the
        // first live update.
        getCurrLocation();
    }

    public static void startMonitor() {
        // stop() dropped the listener: nothing to register until init builds it again.
        if (m_locmng == null || m_locListener == null) return;
        try {
            // Both registrations ask for at most one update per 60000 ms and per 200 m of
            // movement. Without permission a SecurityException is logged and shown as a long
            // toast.
            m_locmng.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 60000, 200f,
                    m_locListener);
            m_locmng.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 60000, 200f,
                    m_locListener);
        } catch (SecurityException e) {
            String msg = "GPS 无法启动" + e.getMessage();
            Clog.v(msg);
            KMToast.show(msg, Toast.LENGTH_LONG);

        }
    }

    /**
     * Keeps the listener, so startMonitor can register it again; stop() also drops it, and then
     * there is nothing left to remove.
     */
    public static void stopMonitor() {
        if (m_locmng != null && m_locListener != null)//对象不为空
        {
            m_locmng.removeUpdates(m_locListener);//关闭地理位置对象
        }
    }

    // 取最后已知位置，GPS 优先，其次网络定位
    public static void getCurrLocation() {
        // GPS is only asked when it is enabled, and the network cache is tried if that gives
        // nothing. A SecurityException, or finding no cached fix, leaves the fields unchanged.
        Location location = null;
        try {
            if (m_locmng.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                location = m_locmng.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
            }
            if (location == null) {
                location = m_locmng.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            Clog.v(e.getMessage());
        }
        if (location != null) {
            m_latitude = location.getLatitude();
            m_longitude = location.getLongitude();
            m_altitude = location.getAltitude();
            m_speed = location.getSpeed();
        }
    }

    public static double getLatitude() {
        return m_latitude;
    }

    public static double getlongitude() {
        return m_longitude;
    }

    public static double getaltitude() {
        return m_altitude;
    }

    public static double getspeed() {
        return m_speed;
    }

    public static String getxyz() {
        // The integer part has only #, so it has no minimum digits: 116.39742 gives "116.3974" and
        // 0.5 gives ".5000". The order is longitude, latitude, altitude, which is the order getX
        // and getY read back.
        DecimalFormat df = new DecimalFormat("####.0000");
        return df.format(m_longitude) + "_" + df.format(m_latitude) + "_" + df.format(m_altitude);
    }

    public static String getlongxyz() {
        return String.valueOf(m_longitude) + "_" + String.valueOf(m_latitude) + "_" + String.valueOf(m_altitude);
    }

    public static String getxyz(double lng, double lat, double alt) {
        DecimalFormat df = new DecimalFormat("####.0000");
        return df.format(lng) + "_" + df.format(lat) + "_" + df.format(alt);
    }

    public static double getX(String xy) {
        // Splits on "_" if there is one, else on ",", so "116.4_39.9_50.0" and "116.4,39.9" both
        // give 116.4. A missing or unparseable part gives 0, and a null xy throws before the try.
        String sep = ",";
        if (xy.contains("_")) {
            sep = "_";
        }
        String[] ss = Pattern.compile(sep).split(xy);

        double dvalue = 0;
        try {
            dvalue = Double.valueOf(ss[0]);
        } catch (Exception e) {

        }
        return dvalue;
    }

    public static double getY(String xy) {
        // Takes the second part, so "116.4_39.9_50.0" gives 39.9. A string with no separator has
        // no second part, and the caught index error gives 0.
        String sep = ",";
        if (xy.contains("_")) {
            sep = "_";
        }
        String[] ss = Pattern.compile(sep).split(xy);
        double dvalue = 0;
        try {
            dvalue = Double.valueOf(ss[1]);
        } catch (Exception e) {

        }
        return dvalue;
    }

    private static final double EARTH_RADIUS = 6371;

    private static double rad(double degree) {
        return degree * (Math.PI / 180.0);
    }

    //返回单位是 meter m
    public static double getDistance(Location l1, Location l2) {
        // Only longitude and latitude are used; altitude does not change the distance.
        return getDistance(l1.getLongitude(), l1.getLatitude(), l2.getLongitude(), l2.getLatitude());
    }

    // 球面余弦公式，返回单位是 meter m
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);

        // Spherical law of cosines on a 6371 km sphere, scaled to meters. Two points on one
        // meridian one degree of latitude apart give 6371 * π/180 ≈ 111.19 km, about 111195 m.
        // Rounding can lift the cosine of a zero angle just above 1, where acos gives NaN.
        double s = Math.acos(Math.min(1, Math.sin(radLat1) * Math.sin(radLat2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.cos(rad(lng2) - rad(lng1))));
        return s * EARTH_RADIUS * 1000;
    }

}
