/*
 * Measures upload throughput. setDownload starts one large multipart POST and, alongside it, a
 * timer that samples the device's sent-byte counter once per second. Each sample is turned into
 * KB/s and broadcast. The POST's response body is never read; when the response arrives it only
 * sets the tick counter to 10, so sampling ends on the next tick. On the last tick the timer
 * cancels the call, stores the average and peak speeds on the TestPosition, and broadcasts the
 * "upSpeed" result that WifiService's receiver handles. The timer thread and the OkHttp callback
 * thread both write the shared counters.
 */
package com.zenritor.network.sdk.quality;

import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Build;

import com.zenritor.network.sdk.bean.TestPosition;
import com.zenritor.network.sdk.util.EmptyUtils;
import com.zenritor.network.sdk.util.LogUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 检测上传任务
 */
public class UploadDetector {
    /**
     * Used when the server gave no upload address, and by the catch branch in onUpload.
     */
    private static final String UPLOAD_URL = "https://speedtest.example/wifi/netSpeedTest/uploadSpeed";


    private final TestPosition testPosition;
    private final Context context;
    private SpeedDetector speedDetector;
    /**
     * Number of timer ticks so far. The tick that brings it to 10 or more ends the test, and a
     * completed upload response sets it to 10 so the following tick ends early.
     */
    private int uploadSpeedCnt = 0;
    /**
     * Set by setDownload before the first sample; getTotalTxKBytes uses it only to check whether
     * per-uid counting is supported.
     */
    private int uid;
    //返回数据量最多的
    private long kbPerSecond = 0;
    /**
     * The counter and time of the previous sample; setDownload takes the first ones before the
     * timer starts, so the first reading covers its first second.
     */
    private long lastTotalTxBytes = 0;
    private long lastTimeStamp = 0;
    /**
     * One entry per tick: that tick's KB/s divided by 1000, formatted with two decimals in the US
     * locale so Float.valueOf can parse it back for averaging.
     */
    private List<String> uploadLists = new ArrayList<>();
    /**
     * The in-flight upload, kept so the final tick can cancel it.
     */
    private Call call;

    public UploadDetector(Context context, TestPosition testPosition, SpeedDetector speedDetector) {
        this.context = context;
        this.testPosition = testPosition;
        this.speedDetector = speedDetector;
    }

    public void setDownload(int uid) {
        // The upload starts before the fields below are reset; its callback runs on an OkHttp
        // thread and only shortens the sampling.
        onUpload(new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                uploadSpeedCnt = 10;
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
        this.uid = uid;
        // Baseline for the first one-second difference; resetting the other fields lets a repeated
        // call start from zero.
        lastTotalTxBytes = getTotalTxKBytes();
        lastTimeStamp = System.currentTimeMillis();
        uploadSpeedCnt = 0;
        kbPerSecond = 0;
        uploadLists.clear();
        Timer timer = new Timer();
        // First run after 1 s and then every 1 s, so ten ticks take about ten seconds unless the
        // response ends them sooner.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long currentKbPerSecond = getNetSpeed();
                kbPerSecond = Math.max(currentKbPerSecond, kbPerSecond);
                LogUtil.d(String.format("上传速度%d KB/s，最高速度%d KB/s", currentKbPerSecond, kbPerSecond));
                uploadSpeedCnt++;
                DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                Intent intent = new Intent();
                intent.setAction("WifiService");
                intent.putExtra("code", 3);
                // Example: 2000 KB/s stores "2.00" here, and on the first tick it broadcasts
                // "16.00", since multiplying by 8 turns bytes into bits.
                uploadLists.add(df.format(currentKbPerSecond * 1.0f / 1000));
                if (uploadSpeedCnt < 2) {
                    intent.putExtra("upload", df.format(currentKbPerSecond * 8 * 1.0f / 1000));
                } else {
                    // From the second tick on, the broadcast is the running mean: ticks of 2000
                    // and 1000 KB/s give (2.00+1.00)/2 = 1.50, which is sent as "12.00" and stored
                    // on the TestPosition without the factor of 8.
                    Float uploadSpeed = 0.0f;
                    for (String s : uploadLists) {
                        uploadSpeed += Float.valueOf(s);
                    }
                    intent.putExtra("upload", df.format(uploadSpeed * 8 / uploadLists.size()));
                    testPosition.setDownloadUpload(uploadSpeed / uploadLists.size());
                }
                context.sendBroadcast(intent);
                // Stops both the timer and the upload; the peak is stored divided by 1000 so it
                // matches the units of the averaged entries.
                if (uploadSpeedCnt >= 10) {
                    if (call != null) {
                        call.cancel();
                    }
                    timer.cancel();
                    testPosition.setMaxUploadSpeed(kbPerSecond * 1.0f / 1000);
                    // This broadcast with code "upSpeed" makes WifiService finish the test through
                    // onTestEnd.
                    if (speedDetector != null) {
                        Intent intent1 = new Intent();
                        intent1.setAction("WifiServiceReceiver");
                        intent1.putExtra("code", "upSpeed");
                        intent1.putExtra("testPosition", testPosition);
                        context.sendBroadcast(intent1);
                    }
                }
            }
        }, 1000, 1000);
    }

    /**
     * 获取当前网速
     *
     * @return 网速kb
     */
    private long getNetSpeed() {
        long totalTxBytes = getTotalTxKBytes();
        LogUtil.e("当前流量使用量：" + TrafficStats.getUidRxBytes(uid));
        long nowTimeStamp = System.currentTimeMillis();
        long speed = 0;
        // Speed stays 0 when the counter reads 0 or the clock has not advanced. Example: 5000 then
        // 7000 KB over 1000 ms gives (2000 × 1000) / 1000 = 2000 KB/s.
        if (totalTxBytes > 0 && nowTimeStamp > lastTimeStamp)
            speed = ((totalTxBytes - lastTotalTxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));
        // The baseline moves even when no speed was computed, so each tick measures only its own
        // interval.
        lastTimeStamp = nowTimeStamp;
        lastTotalTxBytes = totalTxBytes;
        return speed;
    }

    private long getTotalTxKBytes() {
        // Returns 0 when per-uid counting is unsupported; otherwise returns the device-wide sent
        // bytes in KB, using integer division by 1024.
        return TrafficStats.getUidTxBytes(uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalTxBytes() / 1024);
    }


    /**
     * A new client is built for every request; the BODY-level interceptor logs the headers and
     * bodies of each request and response.
     */
    private static OkHttpClient onStartOkHttp() {
        //构造OkHttpClient对象
        final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        //包含请求头和请求体
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        return new OkHttpClient.Builder().addInterceptor(loggingInterceptor)
                .build();
    }

    public void onUpload(Callback back) {
        // 上传 MultipartBody 文件
        byte byteFile[];
        // The buffer is 30 MiB on API 21 and later and 10 MiB before that; only the first 10 MiB
        // are set to 1, and the rest keep Java's default zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            byteFile = new byte[3 * 10 * 1024 * 1024];
        } else {
            byteFile = new byte[10 * 1024 * 1024];
        }

        for (int i = 0; i < 10 * 1024 * 1024; ++i) {
            byteFile[i] = 1;
        }
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", "San.png",
                        RequestBody.create(MediaType.parse("image/png"), byteFile))
                .build();
        // The server's upload address from NsUrlInfo is used when it is non-empty; otherwise the
        // system property network.sdk.uploadUrl is used, or the constant when that property is
        // unset. speedDetector is dereferenced here, so it must be non-null.
        String fixedUrl = System.getProperty("network.sdk.uploadUrl", UPLOAD_URL);
        String uploadUrl = EmptyUtils.isEmpty(speedDetector.getNsUrlInfo().getUploadUrl()) ? fixedUrl : speedDetector.getNsUrlInfo().getUploadUrl();
        try {
            Request request = new Request.Builder()
                    .url(uploadUrl)
                    .post(multipartBody)
                    .addHeader("accept", "*/*")
                    .addHeader("Content-Type", "multipart/form-data")
                    .build();
            testPosition.setUploadSpeedUrl(uploadUrl);
            call = onStartOkHttp().newCall(request);
            call.enqueue(back);
        } catch (Exception e) {
            e.printStackTrace();
            Request request = new Request.Builder()
                    .url(fixedUrl)
                    .post(multipartBody)
                    .addHeader("accept", "*/*")
                    .addHeader("Content-Type", "multipart/form-data")
                    .build();
            testPosition.setUploadSpeedUrl(fixedUrl);
            call = onStartOkHttp().newCall(request);
            call.enqueue(back);
        }
    }
}
