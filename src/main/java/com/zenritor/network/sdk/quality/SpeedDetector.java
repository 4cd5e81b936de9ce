/*
 * Measures download throughput: setDownload resets state and starts a one-second Timer, while
 * run(), on another thread, streams the test file and discards the bytes. Each tick derives KB/s
 * from received-byte counters and broadcasts a code 2 speed. After eight ticks or a finished
 * download, the tick stores the peak and average, stops the reader by clearing downloadRunning,
 * broadcasts code 3 and starts an UploadDetector. setDownload must run before run() because it
 * supplies the URL; a failed connection falls back once to the default URL in onStartTest.
 */
package com.zenritor.network.sdk.quality;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.zenritor.network.sdk.bean.NsUrlInfo;
import com.zenritor.network.sdk.bean.TestPosition;
import com.zenritor.network.sdk.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description: 检测下载速度
 *
 */
public class SpeedDetector extends Detector {

    /**
     * Used when setDownload gets an empty URL and by the fallback, unless the
     * network.sdk.speedTestUrl system property overrides it.
     */
    public static final String DEFAULT_SPEED_TEST_URL =
            "http://speedtest.example/file16/speed/file/0e089cf4dbc94f00a741610cd45af97c.zip";

    private Context context;
    private final NsUrlInfo nsUrlInfo; //测速所需要的地址
    /** 进行下载测试的地址 */
    private String fileDownloadUrl;

    // 模拟下载请求的应用的uid
    private int uid;
    // 对服务器进行连续请求因为第一次的时候结果不会太准确
    private int downloadSpeedCnt = 0;
    /**
     * Peak KB/s seen across ticks; divided by 1000, it is reported as both max speed and
     * bandwidth.
     */
    private long kbPerSecond = 0;
    private long lastTotalRxBytes = 0;
    // 开始的时间，用于计算每秒的实时速度
    private long lastTimeStamp = 0;
    /**
     * Volatile because the reader thread and the Timer thread both read and write these flags.
     */
    private volatile boolean downloadRunning = false;
    private volatile boolean isDownloadComplete = false;
    private List<String> speedLists = new ArrayList<>();

    public SpeedDetector(Context context, NsUrlInfo nsUrlInfo, TestPosition testPosition) {
        super(testPosition);
        this.context = context;
        this.nsUrlInfo = nsUrlInfo;
    }

    /**
     * Setting isDownloadComplete makes the next Timer tick finish sampling and clear
     * downloadRunning.
     */
    public void setDownloadRunning() {
        downloadRunning = true;
        isDownloadComplete = true;
    }

    public void setDownload(String fileDownloadUrl, int uid) {
        this.fileDownloadUrl = TextUtils.isEmpty(fileDownloadUrl) ? System.getProperty("network.sdk.speedTestUrl", DEFAULT_SPEED_TEST_URL) : fileDownloadUrl;
        this.uid = uid;
        downloadSpeedCnt = 0;
        downloadRunning = true;
        kbPerSecond = 0;
        speedLists.clear();
        testPosition.setDownloadSpeedUrl(this.fileDownloadUrl);
        //每秒刷新
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long currentKbPerSecond = getNetSpeed();
                kbPerSecond = Math.max(currentKbPerSecond, kbPerSecond);
                LogUtil.d(String.format("下载速度%d KB/s，最高速度%d KB/s", currentKbPerSecond, kbPerSecond));
                downloadSpeedCnt++;

                // Locale.US fixes the decimal point, so the strings stored in speedLists parse
                // back with Float.valueOf.
                DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                Intent intent = new Intent();
                intent.setAction("WifiService");
                intent.putExtra("code", 2);
                // The first tick is broadcast alone and left out of the average. Example: later
                // ticks of 2000 and 3000 KB/s store "2.00" and "3.00", broadcast (5.00 * 8) / 2 =
                // "20.00" and save 2.5 on testPosition.
                if (downloadSpeedCnt < 2) {
                    intent.putExtra("speed", format.format(currentKbPerSecond * 8 * 1.0f / 1000));
                } else {
                    speedLists.add(format.format(currentKbPerSecond * 1.0f / 1000));
                    Float downloadSpeed = 0.0f;
                    for (String item : speedLists) {
                        downloadSpeed += Float.valueOf(item);
                    }
                    intent.putExtra("speed", format.format(downloadSpeed * 8 / speedLists.size()));
                    testPosition.setDownloadSpeed(downloadSpeed / speedLists.size());
                }
                context.sendBroadcast(intent);
                // Ends after at most eight ticks, about eight seconds; clearing downloadRunning
                // makes the read loop in run() exit.
                if (downloadSpeedCnt >= 8 || isDownloadComplete) {
                    downloadRunning = false;
                    testPosition.setMaxDownloadSpeed(kbPerSecond * 1.0f / 1000);
                    testPosition.setBandwidth("" + kbPerSecond * 1.0f / 1000);
                    timer.cancel();
                    Intent intent1 = new Intent();
                    intent1.setAction("WifiService");
                    intent1.putExtra("code", 3);
                    intent1.putExtra("upload", "0");
                    context.sendBroadcast(intent1);
                    new UploadDetector(context, testPosition, SpeedDetector.this).setDownload(uid);
                }
            }
        }, 1000, 1000);
        LogUtil.d("文件下载地址：" + this.fileDownloadUrl);
    }

    /**
     * Returns KB per second since the previous call: 2048 KB more over 1000 ms gives 2048. It is
     * zero when the counter reads 0 or the clock has not advanced; the first call compares against
     * a zero timestamp and a zero byte count.
     */
    private long getNetSpeed() {
        long curtotalRxBytes = getTotalRxKBytes();
        LogUtil.e("当前流量使用量：" + curtotalRxBytes);
        long curTimeStamp = System.currentTimeMillis();

        long speed = 0;
        if (curtotalRxBytes > 0 && curTimeStamp > lastTimeStamp) {
            speed = (curtotalRxBytes - lastTotalRxBytes) * 1000 / (curTimeStamp - lastTimeStamp);
        }
        lastTimeStamp = curTimeStamp;
        lastTotalRxBytes = curtotalRxBytes;
        return speed;
    }

    /**
     * The uid only decides whether counters are supported; the value read is the device-wide
     * received total, in bytes, converted to KB.
     */
    private long getTotalRxKBytes() {
        //UID 为 应用获得的唯一ID，-1 表示设备不支持流量统计
        long kb = TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED ? 0
                : (TrafficStats.getTotalRxBytes());//getTotalRxBytes 包含了TCP和UDP的流量消耗(转换单位为KB)
        return kb / 1024;
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void run() {
        try {
            @SuppressLint("ObsoleteSdkInt") URLConnection conn = new URL(fileDownloadUrl).openConnection();
            conn.setUseCaches(false);
            conn.connect();
            InputStream is = conn.getInputStream();
            byte[] buffer = new byte[1024 * 2];
            // Drains the stream until the Timer clears downloadRunning or the file ends; the bytes
            // are discarded, and only the traffic counters matter.
            while (downloadRunning && is.read(buffer) != -1) {// 下载中没有提前结束
            }
            isDownloadComplete = true;//测速完成
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O failure, including a malformed URL, retries once with the default URL.
            onStartTest();
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    private void onStartTest() {
        // Resets the flags the Timer reads, as if the download had just begun; unlike run(), this
        // path closes the stream and sets the completion flag.
        downloadRunning = true;
        isDownloadComplete = false;
        fileDownloadUrl = System.getProperty("network.sdk.speedTestUrl", SpeedDetector.DEFAULT_SPEED_TEST_URL);
        downloadSpeedCnt = 0;
        InputStream is = null;
        try {
            @SuppressLint("ObsoleteSdkInt") URLConnection conn = new URL(fileDownloadUrl).openConnection();
            conn.setUseCaches(false);
            conn.connect();
            is = conn.getInputStream();
            byte[] buffer = new byte[1024 * 2];
            while (downloadRunning && is.read(buffer) != -1) {// 下载中没有提前结束
            }
            isDownloadComplete = true;//测速完成
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setTestCompleted(true);
    }

    NsUrlInfo getNsUrlInfo() {
        return nsUrlInfo;
    }
}
