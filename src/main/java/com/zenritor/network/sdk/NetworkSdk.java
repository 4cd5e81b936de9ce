/*
 * Collects the credentials, user info and broadband info that a host app configures, then passes
 * them to a companion core app or opens an in-app web page. A shared instance from getInstance is
 * configured through chained setters that return this. initialize then fills appKey and appSecret
 * from manifest meta-data when they are still empty, and records the signing SHA-1 and the package
 * name. Each core-app launch first checks ensureCoreAppExisted. It then serializes appAuthInfo and
 * the maps with Gson and calls the inherited launchCoreApp with an integer 1, 2 or 3, or with a
 * report id. The velocity launches validate a phone number and then start WebViewActivity for a
 * result.
 */
package com.zenritor.network.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zenritor.network.sdk.bean.AppAuthInfo;
import com.zenritor.network.sdk.util.AppUtil;
import com.zenritor.network.sdk.util.SignatureUtil;
import com.zenritor.network.sdk.util.StringUtil;
import com.zenritor.network.sdk.web.WebViewActivity;

import java.util.HashMap;

/**
 * 组网优化
 */
public final class NetworkSdk extends BaseCoreLauncher {

    /**
     * Created lazily by getInstance. The constructor is public, so separately constructed objects
     * keep their own settings apart from this one.
     */
    private static NetworkSdk instance = null;
    private final Gson gson = new Gson();
    /**
     * Request code used by all three launchVelocityResult overloads, so the host's
     * onActivityResult can match the result from WebViewActivity against it.
     */
    public static final int REQUEST_VELOCITY_CODE = 9876;
    public static final int REQUEST_NETWORK_DESIGN = 9875;
    /**
     * Passed unchanged to every launchCoreApp call. It stays null unless setHttpHost was called.
     */
    private String httpHost;
    /**
     * setNetworkInfo stores the caller's map reference, so later changes the caller makes to that
     * map show up in the next launch.
     */
    private HashMap<String, String> networkMap;
    /**
     * Built once in the constructor and then mutated in place by the setters and by initialize.
     * Every launch serializes its current state.
     */
    private final AppAuthInfo appAuthInfo;
    private HashMap<String, String> personMap;

    public NetworkSdk() {
        appAuthInfo = new AppAuthInfo();
    }

    /**
     * The synchronized modifier stops two threads from each creating an instance on first use.
     */
    public static synchronized NetworkSdk getInstance() {
        if (instance == null) {
            instance = new NetworkSdk();
        }
        return instance;
    }

    /**
     * 设置服务器地址
     *
     * @param httpHost 服务器地址
     * @return NetworkSdk
     */
    @Deprecated
    public NetworkSdk setHttpHost(String httpHost) {
        this.httpHost = httpHost;
        return this;
    }

    @Deprecated
    public NetworkSdk setAppSessionId(String appSessionId) {
        appAuthInfo.setSessionId(appSessionId);
        return this;
    }

    public NetworkSdk setAppKey(String appKey) {
        appAuthInfo.setAppKey(appKey);
        return this;
    }

    public NetworkSdk setAppSecret(String appSecret) {
        appAuthInfo.setAppSecret(appSecret);
        return this;
    }

    /**
     * 初始化SDK，未设置的appKey/appSecret从meta-data读取
     *
     * @param context 上下文
     */
    public void initialize(Context context) {
        // Only an empty key is replaced, so values given through setAppKey or setAppSecret take
        // precedence over meta-data. A setter called after initialize still overwrites the value.
        if (TextUtils.isEmpty(appAuthInfo.getAppKey())) {
            appAuthInfo.setAppKey(AppUtil.getAppMetaData(context, "NETWORK_SDK_APP_KEY"));
        }
        if (TextUtils.isEmpty(appAuthInfo.getAppSecret())) {
            appAuthInfo.setAppSecret(AppUtil.getAppMetaData(context, "NETWORK_SDK_APP_SECRET"));
        }
        // Recomputed from the given context on every initialize call, regardless of what was set
        // before.
        appAuthInfo.setAppSha1(SignatureUtil.getSha1(context));
        appAuthInfo.setPackageName(AppUtil.getPackageName(context));
    }

    /**
     * 设置用户信息
     *
     * @param personMap 用户信息
     * @return NetworkSdk
     */
    public NetworkSdk setPersonInfo(HashMap<String, String> personMap) {
        // Replaces any map built up by addPersonInfo. Passing null clears it, and the next
        // addPersonInfo then starts a new empty map.
        this.personMap = personMap;
        return this;
    }

    /**
     * 添加用户信息
     *
     * @param key   用户信息key
     * @param value 用户信息Value
     * @return NetworkSdk
     */
    public NetworkSdk addPersonInfo(String key, String value) {
        // Without an earlier setPersonInfo the map is created here.
        if (this.personMap == null) {
            this.personMap = new HashMap<>();
        }
        // HashMap semantics apply: adding an existing key overwrites its earlier value.
        this.personMap.put(key, value);
        return this;
    }

    /**
     * 设置宽带信息
     *
     * @param networkMap 宽带信息
     * @return NetworkSdk
     */
    public NetworkSdk setNetworkInfo(HashMap<String, String> networkMap) {
        // Same replace-or-clear rule as setPersonInfo, applied to the broadband map.
        this.networkMap = networkMap;
        return this;
    }

    /**
     * 添加宽带信息
     *
     * @param key   宽带key
     * @param value 宽带Value
     * @return NetworkSdk
     */
    public NetworkSdk addNetworkInfo(String key, String value) {
        // Without an earlier setNetworkInfo the map is created here.
        if (this.networkMap == null) {
            this.networkMap = new HashMap<>();
        }
        this.networkMap.put(key, value);
        return this;
    }

    /**
     * 启动组网设计首页
     *
     * @param activity Activity
     */
    public void launchNetworkDesign(Activity activity) {
        if (ensureCoreAppExisted(activity)) {
            // Gson turns a map that was never set into the text "null", and the core app receives
            // that text rather than a missing argument.
            launchCoreApp(activity, 1, httpHost, gson.toJson(appAuthInfo),
                    gson.toJson(personMap), gson.toJson(networkMap));
        }
    }

    /**
     * 启动组网设计首页
     *
     * @param activity   Activity
     * @param personInfo 用户信息
     */
    public void launchNetworkDesign(Activity activity, String personInfo) {
        if (ensureCoreAppExisted(activity)) {
            // personInfo is forwarded as-is, so the caller must already supply it in the form the
            // core app expects. Only the stored network map is serialized here.
            launchCoreApp(activity, 1, httpHost, gson.toJson(appAuthInfo),
                    personInfo, gson.toJson(networkMap));
        }
    }

    /**
     * 启动组网设计首页
     *
     * @param activity    Activity
     * @param personInfo  用户信息
     * @param networkInfo 宽带信息
     */
    public void launchNetworkDesign(Activity activity, String personInfo, String networkInfo) {
        if (ensureCoreAppExisted(activity)) {
            // Both strings pass straight through, and the stored maps are ignored.
            launchCoreApp(activity, 1, httpHost, gson.toJson(appAuthInfo),
                    personInfo, networkInfo);
        }
    }

    /**
     * 启动组网设计记录页面
     *
     * @param activity Activity
     */
    public void launchNetworkRecords(Activity activity) {
        if (ensureCoreAppExisted(activity)) {
            // Sends the integer 2 and omits broadband info entirely.
            launchCoreApp(activity, 2, httpHost, gson.toJson(appAuthInfo),
                    gson.toJson(personMap));
        }
    }

    /**
     * 启动组网记录详情页面
     *
     * @param activity Activity
     * @param reportId 记录id
     */
    public void launchNetwordDetail(Activity activity, long reportId) {
        if (ensureCoreAppExisted(activity)) {
            // Uses the launchCoreApp form without an integer and sends reportId in its place.
            launchCoreApp(activity, httpHost, gson.toJson(appAuthInfo), gson.toJson(personMap), reportId);
        }
    }

    /**
     * 打开全屋网络检测
     *
     * @param activity Activity
     */
    public void launchAccessPointTest(Activity activity) {
        if (ensureCoreAppExisted(activity)) {
            // Same arguments as the records launch, except the integer is 3.
            launchCoreApp(activity, 3, httpHost, gson.toJson(appAuthInfo),
                    gson.toJson(personMap));
        }
    }

    /**
     * 启动测速提交填单
     */
    public void launchVelocityResult(Activity activity, String provinceName, String cityName, String phone) {
        // Validation comes first. An invalid number shows a short toast and returns without
        // starting anything, so no result with REQUEST_VELOCITY_CODE arrives.
        if (!StringUtil.isMobile(phone)) {
            Toast.makeText(activity, "请输入正确有效的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("provinceName", provinceName);
        intent.putExtra("cityName", cityName);
        intent.putExtra("phone", phone);
        activity.startActivityForResult(intent, REQUEST_VELOCITY_CODE);
    }

    public void launchVelocityResult(Activity activity, int serverType, String provinceName, String cityName, String phone) {
        if (!StringUtil.isMobile(phone)) {
            Toast.makeText(activity, "请输入正确有效的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("provinceName", provinceName);
        intent.putExtra("cityName", cityName);
        intent.putExtra("phone", phone);
        // The serverType extra is added only by this overload and the next. The first overload
        // omits it, so the receiver sees it as absent.
        intent.putExtra("serverType", serverType);
        activity.startActivityForResult(intent, REQUEST_VELOCITY_CODE);
    }

    public void launchVelocityResult(Activity activity, int serverType, String provinceName, String cityName, String phone, int workType) {
        if (!StringUtil.isMobile(phone)) {
            Toast.makeText(activity, "请输入正确有效的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("provinceName", provinceName);
        intent.putExtra("cityName", cityName);
        intent.putExtra("phone", phone);
        intent.putExtra("serverType", serverType);
        // Only the six-argument overload adds workType.
        intent.putExtra("workType", workType);
        activity.startActivityForResult(intent, REQUEST_VELOCITY_CODE);
    }
}
