/*
 * Hosts a local HTML page that displays a WiFi speed test run by WifiService. onCreate reads the
 * location, phone and type extras, loads the page, registers a receiver for WifiService's
 * broadcasts and binds the service. Once the service is bound the test starts, and each progress
 * broadcast is forwarded to a page function through show. When the end broadcast arrives, its
 * TestPosition becomes a SpeedUploadData record. That record is set as the activity result, shown
 * on the page, and posted to the service's report address when there is one. The page's script can
 * close the screen through the bridge.
 */
package com.zenritor.network.sdk.web;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.zenritor.network.sdk.R;
import com.zenritor.network.sdk.bean.ProviderSignal;
import com.zenritor.network.sdk.bean.SpeedUploadData;
import com.zenritor.network.sdk.bean.TestPosition;
import com.zenritor.network.sdk.bean.WifiEntity;
import com.zenritor.network.sdk.network.JavaBeanCallBack;
import com.zenritor.network.sdk.network.OkHttpUtil;
import com.zenritor.network.sdk.service.WifiService;
import com.zenritor.network.sdk.util.EmptyUtils;
import com.zenritor.network.sdk.util.OtherUtils;
import com.zenritor.network.sdk.util.ScoreJudge;
import com.zenritor.network.sdk.util.WiFiUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Speed test screen: runs WifiService's test for the city in the extras, shows each reading on the
 * page assets/network_sdk_speed.html as it arrives, posts the finished record to the report address
 * and returns it as JSON in the result extra EXTRA_SPEED_DATA.
 */
public class WebViewActivity extends Activity {
    public static final String PAGE_URL = "file:///android_asset/network_sdk_speed.html";
    public static final String EXTRA_SPEED_DATA = "speedData";
    /**
     * Holds the application context, not the activity, and stays set after this screen is
     * destroyed.
     */
    private static Context context;

    private final Gson gson = new Gson();
    /**
     * Handed to the service when the test starts. The finished readings come back as a separate
     * object in the end broadcast.
     */
    private final TestPosition testPosition = new TestPosition();
    private WebView webView;
    private WifiService wifiService;
    private String provinceName;
    private String cityName;
    private String phone;
    private int serverType;
    private int workType;

    /** The application context, once this screen has been opened; ToastUtils shows its toasts with it. */
    public static Context getContext() {
        return context;
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast only succeeds for WifiService's own binder in this process.
            wifiService = ((WifiService.WifiBinder) service).getService();
            show("onStart", cityName);
            // Binding is asynchronous, so the test starts here rather than in onCreate. The
            // province name is first turned into a locate string.
            wifiService.performTest(testPosition, OtherUtils.getLocateStr(provinceName), cityName);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After this, onTestEnd finds no report address and skips the upload.
            wifiService = null;
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The end broadcast is checked first. It is handled apart from the code switch and
            // returns before it.
            if (intent.hasExtra("onTestEnd")) {
                onTestEnd((TestPosition) intent.getSerializableExtra("testPosition"));
                return;
            }
            // Code 1 carries signal readings, 2 the download speed and 3 the upload speed. Any
            // other code, including a missing one (0), is ignored.
            switch (intent.getIntExtra("code", 0)) {
                case 1:
                    Bundle extras = intent.getExtras();
                    JSONObject signal = new JSONObject();
                    // The four string extras are gathered into one JSON object so the page gets a
                    // single onSignal call. A missing extra gives null, and org.json's put with a
                    // null value removes the key instead of adding it.
                    for (String key : new String[]{"fieldStrength", "pingDelay", "packageLoss", "adjacentChannelInterference"}) {
                        try {
                            signal.put(key, extras.getString(key));
                        } catch (org.json.JSONException ignored) {
                        }
                    }
                    show("onSignal", signal.toString());
                    break;
                case 2:
                    show("onDownload", intent.getStringExtra("speed"));
                    break;
                case 3:
                    show("onUpload", intent.getStringExtra("upload"));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on every creation of this screen.
        context = getApplicationContext();
        setContentView(R.layout.network_sdk_activity_web);
        Intent intent = getIntent();
        provinceName = intent.getStringExtra("provinceName");
        cityName = intent.getStringExtra("cityName");
        phone = intent.getStringExtra("phone");
        // Both default to 0 when absent. They are copied unchanged into the record's line type and
        // type.
        serverType = intent.getIntExtra("serverType", 0);
        workType = intent.getIntExtra("workType", 0);

        webView = findViewById(R.id.network_sdk_web);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes Bridge to the page's script under that name. Only its @JavascriptInterface
        // methods are callable.
        webView.addJavascriptInterface(new Bridge(), "NetworkSdkBridge");
        // Returning true from shouldOverrideUrlLoading cancels the navigation, so a URL that hasAd
        // accepts is not loaded. Any other URL loads in this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Ad links from the array adBlockUrl are not opened.
                return OtherUtils.hasAd(WebViewActivity.this, url);
            }
        });
        webView.loadUrl(PAGE_URL);

        // The action is WifiService's simple class name, so only broadcasts sent under that exact
        // action reach the receiver.
        IntentFilter filter = new IntentFilter(WifiService.class.getSimpleName());
        // The export-flag overload exists from API 33. RECEIVER_NOT_EXPORTED keeps other apps'
        // broadcasts out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        // BIND_AUTO_CREATE creates the service if it is not running; the test itself starts in
        // onServiceConnected.
        bindService(new Intent(this, WifiService.class), connection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Unbinding lets the service stop if no other binding or start keeps it alive.
        unregisterReceiver(receiver);
        unbindService(connection);
        super.onDestroy();
    }

    /** Calls the page's function fn with value as its one string argument. */
    private void show(String fn, String value) {
        // JSONObject.quote escapes quotes, backslashes and control characters, so any text becomes
        // one JavaScript string literal. For example, show("onDownload", "12.5") runs
        // onDownload("12.5"). Every caller runs on the main thread: the receiver, the service
        // connection and OkHttpUtil's callbacks.
        webView.evaluateJavascript(fn + "(" + JSONObject.quote(String.valueOf(value)) + ")", null);
    }

    private void onTestEnd(TestPosition position) {
        SpeedUploadData data = toSpeedData(position);
        String json = gson.toJson(data);
        // The result is set before the upload starts, so closing the screen right away still
        // returns the record.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_SPEED_DATA, json));
        show("onResult", json);
        // Without a bound service there is no report address, and the record stays on the device.
        String reportUrl = wifiService == null ? null : wifiService.getNsUrlInfo().getReportUrl();
        if (EmptyUtils.isEmpty(reportUrl)) {
            return;
        }
        // The reply's data is parsed as a String and shown as the report id. A failure is logged
        // by the base class and also shown on the page.
        OkHttpUtil.post(reportUrl, json, true, new JavaBeanCallBack<String>(String.class) {
            @Override
            protected void onJavaBeanResult(String reportId) {
                show("onReported", reportId);
            }

            @Override
            protected void onJavaFailure(String msg) {
                super.onJavaFailure(msg);
                show("onReportFailed", msg);
            }
        });
    }

    /**
     * Combines the extras, the device's Build model and manufacturer (each filling two fields),
     * the test readings and a fresh WiFi scan into one record.
     */
    private SpeedUploadData toSpeedData(TestPosition position) {
        SpeedUploadData data = new SpeedUploadData();
        data.setProvinceName(provinceName);
        data.setCityName(cityName);
        data.setLocate(OtherUtils.getLocateStr(provinceName));
        data.setPhone(phone);
        data.setLineType(serverType);
        data.setType(workType);
        data.setDeviceType(Build.MODEL);
        data.setModel(Build.MODEL);
        data.setPhoneFacturer(Build.MANUFACTURER);
        data.setManufacturer(Build.MANUFACTURER);
        data.setAccessPoint(position.getAccessPoint());
        data.setMac(position.getMac());
        data.setChannel(position.getChannel());
        data.setFrequency(position.getFrequency());
        try {
            // Bandwidth arrives as text. A value that is not a number leaves the field at its
            // default.
            data.setBandwidth(Float.parseFloat(position.getBandwidth()));
        } catch (NumberFormatException ignored) {
        }
        data.setFieldStrength(position.getFieldStrength());
        // The score is computed from the same field strength; the level is the test's own
        // judgement.
        data.setSignalScore(ScoreJudge.getFieldStrengthScore(position.getFieldStrength()));
        data.setSignalLevel(position.getFsJudge());
        data.setPingDelay(position.getPingDelay());
        data.setPackageLoss(position.getPackageLoss());
        data.setChannelInterference(position.getAdjacentChannelInterference());
        data.setDownloadSpeedUrl(position.getDownloadSpeedUrl());
        data.setUploadSpeedUrl(position.getUploadSpeedUrl());
        // Speeds as the page shows them: Mbps with two decimals.
        data.setDownloadSpeed(mbps(position.getDownloadSpeed()));
        data.setMaxDownloadSpeed(mbps(position.getMaxDownloadSpeed()));
        data.setUploadSpeed(mbps(position.getDownloadUpload()));
        data.setMaxUploadSpeed(mbps(position.getMaxUploadSpeed()));
        // Only the first provider signal is used; with none, the cellular fields stay unset.
        if (!EmptyUtils.isEmpty(position.getPsList())) {
            ProviderSignal signal = position.getPsList().get(0);
            data.setProviderName(signal.getProviderName());
            data.setProviderType(signal.getProviderType());
            data.setGsm(signal.getGsmDbm());
            data.setWcdma(signal.getWcdmaDbm());
            data.setCdma2000(signal.getCdmaDbm());
            data.setLte(signal.getLteDbm());
            data.setSnr(signal.getSnr());
            data.setEci(signal.getEci());
            data.setEarfcn(signal.getEarfcn());
        }
        List<WifiEntity> chart = new ArrayList<>();
        // The chart comes from the scan results present when the record is built. Each channel is
        // derived from the frequency, so 2437 MHz gives "6" and an unknown band gives "-1".
        for (ScanResult scan : new WiFiUtil(this).getWifiList()) {
            chart.add(new WifiEntity(scan.SSID, scan.BSSID,
                    String.valueOf(WiFiUtil.getChannelByFrequency(scan.frequency)), scan.level));
        }
        data.setChart(chart);
        // Wall-clock milliseconds at the moment the test end is handled.
        data.setTestTime(System.currentTimeMillis());
        return data;
    }

    private static String mbps(float megabytesPerSecond) {
        // Multiplying by 8 turns megabytes per second into megabits, so 1.5 gives "12.00".
        // Locale.US keeps the decimal point a dot in every locale.
        return String.format(Locale.US, "%.2f", megabytesPerSecond * 8);
    }

    /** Called from the page's script. */
    private class Bridge {
        @JavascriptInterface
        public void close() {
            // JavaScript interface calls arrive on a WebView background thread, so finish is
            // posted to the UI thread.
            runOnUiThread(WebViewActivity.this::finish);
        }
    }
}
