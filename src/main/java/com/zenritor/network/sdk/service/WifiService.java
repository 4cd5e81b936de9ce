/*
 * A bound, sticky Android service that runs Wi-Fi quality tests. performTest can first fetch
 * server addresses as an NsUrlInfo. onSpeedTest then checks the connection, runs the router check
 * inline, and runs the ping and speed detectors on a two-thread pool. The test finishes when a
 * broadcast with code "upSpeed" reaches the internal receiver, such as the one UploadDetector
 * sends after its last sample. onTestEnd then collects the signal result, stops the detectors and
 * broadcasts the TestPosition under the action "WifiService". nsUrlInfo is shared between the HTTP
 * callbacks, onSpeedTest and getNsUrlInfo.
 */
package com.zenritor.network.sdk.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.zenritor.network.sdk.bean.NsUrlInfo;
import com.zenritor.network.sdk.bean.TestPosition;
import com.zenritor.network.sdk.network.JavaBeanCallBack;
import com.zenritor.network.sdk.network.OkHttpUtil;
import com.zenritor.network.sdk.network.UrlInfo;
import com.zenritor.network.sdk.quality.PingDetector;
import com.zenritor.network.sdk.quality.RouterDetector;
import com.zenritor.network.sdk.quality.SignalDetector;
import com.zenritor.network.sdk.quality.SpeedDetector;
import com.zenritor.network.sdk.util.EmptyUtils;
import com.zenritor.network.sdk.util.LogUtil;
import com.zenritor.network.sdk.util.ToastUtils;
import com.zenritor.network.sdk.util.WiFiUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

public class WifiService extends Service {
    private WifiBinder wifiBinder;
    /**
     * When true, performTest fetches NsUrlInfo before testing and onSpeedTest takes the download
     * address from it; when false, the fixed address is used.
     */
    private boolean isRequestTest=true;
    public class WifiBinder extends Binder {
        public WifiService getService() {
            return WifiService.this;
        }
    }

    private WiFiUtil wiFiUtil;
    private RouterDetector routerDetector;
    private SignalDetector signalDetector;
    private PingDetector pingDetector;
    private SpeedDetector speedDetector;
    private WifiServiceReceiver receiver;
    /**
     * Returned by isTestRuning(); onTestEnd clears it.
     */
    private boolean isTestRuning;
    private NsUrlInfo nsUrlInfo;

    @Override
    public IBinder onBind(Intent intent) {
        //返回具体的服务实例
        return wifiBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent, which this method ignores.
        return START_STICKY;
    }

    private ScheduledExecutorService scheduledExecutorService;
    @Override
    public void onCreate() {
        super.onCreate();
        // Two threads let the ping and speed detectors run at the same time.
        scheduledExecutorService = Executors.newScheduledThreadPool(2);
        receiver = new WifiServiceReceiver();
        // The action is "WifiServiceReceiver", the same action UploadDetector uses for its
        // completion broadcast.
        IntentFilter intentFilter = new IntentFilter(WifiServiceReceiver.class.getSimpleName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the receiver is registered as not exported, so broadcasts from other
            // apps do not reach it.
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
        wifiBinder = new WifiBinder();
        wiFiUtil = new WiFiUtil(this);
        routerDetector = new RouterDetector(wiFiUtil);
        signalDetector = new SignalDetector(this);
        signalDetector.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        signalDetector.stop();
        // shutdownNow interrupts any ping or speed task still running; unregistering the receiver
        // matches its registration in onCreate.
        scheduledExecutorService.shutdownNow();
        stopForeground(true);
        unregisterReceiver(receiver);
    }

    public void performTest(TestPosition testPosition, String locate, String cityName) {
        if (isRequestTest) {
            Map<String, String> datas = new HashMap<>();
            datas.put("locate", locate);
            datas.put("cityName", cityName);
            nsUrlInfo = new NsUrlInfo();
            // The test starts only from the success callback. On failure nsUrlInfo is reset to an
            // empty object, and onSpeedTest is not called for this request.
            OkHttpUtil.post(UrlInfo.Wifi_Test_Speed_Upload, new JSONObject(datas).toString(), true, new JavaBeanCallBack<NsUrlInfo>(NsUrlInfo.class) {
                @Override
                protected void onJavaBeanResult(NsUrlInfo jo) {
                    nsUrlInfo = jo;
                    onSpeedTest(testPosition);
                }

                @Override
                protected void onJavaFailure(String jo) {
                    super.onJavaFailure(jo);
                    nsUrlInfo = new NsUrlInfo();
                }
            });
        } else {
            onSpeedTest(testPosition);
        }
    }

    /**
     * 检测任务
     */
    public void onSpeedTest(TestPosition testPosition) {
        // onTestEnd stops the signal detector, so each test listens again.
        signalDetector.start();
        // Without usable Wi-Fi the test ends at once, so listeners still get an onTestEnd
        // broadcast with whatever the TestPosition holds.
        if (!isWifiAvailable()) {
            onTestEnd(testPosition);
            return;
        }
        LogUtil.d("--- test start ---");
        testPosition.setTestRunning(true);
        //路由器检测
       routerDetector.checkRouterInfo(WifiService.this, testPosition);
        //Ping检测
      pingDetector = new PingDetector(WifiService.this, testPosition);
        scheduledExecutorService.execute(pingDetector);
        //测速
        speedDetector = new SpeedDetector(this, nsUrlInfo, testPosition);
        // When isRequestTest is set, the download address comes from the fetched NsUrlInfo;
        // otherwise it comes from the system property network.sdk.downloadUrl or the fixed
        // address. The app's uid is passed along with it.
        speedDetector.setDownload(isRequestTest ? nsUrlInfo.getDownloadUrl() : System.getProperty("network.sdk.downloadUrl", "http://download.example/file16/speed/file/0e089cf4dbc94f00a741610cd45af97c.zip"), getApplicationInfo().uid);
        scheduledExecutorService.execute(speedDetector);
    }

    /**
     * 判断wifi是否可用
     *
     * @return true：可用，false：不可用
     */
    private boolean isWifiAvailable() {
        if (!WiFiUtil.isWifiConnected(this)) {
            ToastUtils.showToast("当前wifi连接断开，无法执行测试采样");
            return false;
        }
        // An empty BSSID or the text "unknown bssid" counts as unusable, because the router's MAC
        // address cannot be read.
        if (EmptyUtils.isEmpty(wiFiUtil.getBSSID()) || TextUtils.equals("unknown bssid", wiFiUtil.getBSSID())) {
            ToastUtils.showToast("无法获取路由器mac地址，连接不稳定");
            return false;
        }
        // A level at or below -74 only shows a warning; the method still returns true and the test
        // goes on.
        if (wiFiUtil.getCurrentLevel(this)<=-74) {
            ToastUtils.showToast("当前wifi信号非常弱，连接不稳定，无法执行测试采样");
        }
        return true;
    }

    public boolean isTestRuning() {
        return isTestRuning;
    }

    /**
     * 检测完成数据保存并反馈给诊断页面
     */
    private synchronized void onTestEnd(TestPosition testPosition) {
        signalDetector.exportSignalResult(testPosition);
        signalDetector.stop();
        // speedDetector is null if no test has reached the speed stage yet, for example when the
        // first Wi-Fi check fails.
        if (speedDetector != null) {
            speedDetector.setDownloadRunning();
        }
        isTestRuning = false;
        testPosition.setTestRunning(false);
        LogUtil.d("--- test end ---");
        LogUtil.d("测试采样结果：" + testPosition.toString());
        Intent intent = new Intent();
        // UploadDetector's per-second broadcasts use this same action with "code" 3, so receivers
        // tell the two apart by their extras.
        intent.setAction(WifiService.class.getSimpleName());
        intent.putExtra("onTestEnd", testPosition.toString());
        intent.putExtra("testPosition", testPosition);
        sendBroadcast(intent);
    }

    /**
     * Fetches the server addresses for later use; unlike performTest, it starts no test.
     */
    public void setCityData(String locate, String cityName) {
        Map<String, String> datas = new HashMap<>();
        datas.put("locate", locate);
        datas.put("cityName", cityName);
        // Until the response arrives, callers of getNsUrlInfo see this empty object instead of the
        // previous one.
        nsUrlInfo = new NsUrlInfo();
        OkHttpUtil.post(UrlInfo.Wifi_Test_Speed_Upload, new JSONObject(datas).toString(), true, new JavaBeanCallBack<NsUrlInfo>(NsUrlInfo.class) {
            @Override
            protected void onJavaBeanResult(NsUrlInfo jo) {
                nsUrlInfo = jo;
            }

            @Override
            protected void onJavaFailure(String jo) {
                super.onJavaFailure(jo);
                nsUrlInfo = new NsUrlInfo();
            }
        });
    }

    public NsUrlInfo getNsUrlInfo() {
        return nsUrlInfo;
    }

    private class WifiServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only "upSpeed" is handled: it carries the finished TestPosition from the upload
            // stage and ends the test. Other codes are ignored.
            String code = intent.getStringExtra("code");
            switch (code) {
                case "upSpeed":
                    final TestPosition testPosition = (TestPosition) intent.getSerializableExtra("testPosition");
                    if(testPosition!=null){
                        onTestEnd(testPosition);
                    }
                    break;
            }
        }
    }

}
