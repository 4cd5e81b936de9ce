/*
 * Bridges the app to the "msec" native library, holding process-wide state in static fields and
 * per-URL state in instances. Setup starts with initialize, initSDK or initializeAllInOneStep:
 * each stores the application context once, then initializedProp fills the data directory, app
 * name, crash handler and detection state. Many entry points throw when appContext is still null,
 * so setup must come first. Each instance turns a URL into a native handle. Its body, stream and
 * header methods pass that handle and URL back to native code, and encryptionEnabled decides
 * whether bodies pass through unchanged.
 */
package com.valvivik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.concurrent.SynchronousQueue;

public final class MSecClient
{

    /**
     * Bit flags combined into the netLibFlag argument; initializeAllInOneStep tests each bit to
     * decide which setup step to run.
     */
    public static final int MSEC_USE_NET_LIB_WEB_VIEW = 0x00000001;
    public static final int MSEC_USE_NET_LIB_URL_OPEN_CONNECTION = 0x00000002;
    public static final int MSEC_USE_NET_LIB_OK_HTTP3 = 0x00000004;
    public static final int MSEC_USE_NET_LIB_ASYNC_HTTP_CLIENT = 0x00000008;
    public static final int MSEC_USE_NET_LIB_DEFAULT_HTTP_CLIENT = 0x00000010;
    public static final int MSEC_USE_NET_LIB_REACT_NATIVE = 0x00000020;
    public static final int MSEC_USE_NET_LIB_MS = 0x00000040;
    public static final int MSEC_USE_NET_LIB_ANDROID_ASYNC = 0x00000080;
    public static final int MSEC_USE_NET_LIB_DCLOUD_OK_HTTP3 = 0x00000100;
    /**
     * 0xFFFB has bit 0x4 clear, so this mask leaves out MSEC_USE_NET_LIB_OK_HTTP3 while every
     * other listed bit is set.
     */
    public static final int MSEC_USE_NET_LIB_ALL = 0x0000FFFB;

    /**
     * Flags passed to getRequestHeader(int); getRequestHeader() sends 0, which equals
     * MSEC_FLAG_NATIVE, and getUrlWithToken sends MSEC_FLAG_URL.
     */
    public static final int MSEC_FLAG_NATIVE = 0X00000000;
    public static final int MSEC_FLAG_WEBVIEW = 0X00000001;
    public static final int MSEC_FLAG_ENCRYPTED = 0X00000002;
    public static final int MSEC_FLAG_LOCAL_WEBVIEW = 0X00000008;
    public static final int MSEC_FLAG_CORDOVA_PLUGIN = 0X00000010;
    public static final int MSEC_FLAG_URL = 0X00000020;
    public static final int MSEC_FLAG_DATA_COLL = 0X00000080;

    static {
        // Runs at class initialization, before any native method below can be called.
        System.loadLibrary("msec");
    }

    /**
     * Non-null means initialized: initializedContext sets it once, and the constructor, setUserId,
     * connectWebView and startDataCollection check it.
     */
    public static Context appContext;
    public static String appName = "";
    public static String dataDir;
    public static CrashHandler2 sCrashHandler;
    /**
     * Kept in a static field so the stream whose channel holds the process lock stays referenced;
     * each getProcessLock call replaces it.
     */
    public static FileOutputStream processLockStream;
    /**
     * Both stay -1 until BatteryReceiver sees a broadcast, and they return to -1 whenever the
     * reported value is not one of the accepted constants.
     */
    public static int batteryStatus = -1;
    public static int plugged = -1;
    public static int batteryLevel;
    /**
     * Starts true; initSDK sets it false and protectLocalHtml sets it back to true.
     */
    public static boolean sdkEnabled = true;
    public static boolean bodyProtected;
    /**
     * Set by initializeWithDataCollectionPending and cleared by the first startDataCollection that
     * follows it.
     */
    public static boolean dataCollectionPending;
    public static boolean detectionEnabled;
    /**
     * authToken comes from DetectionClient.encodeToken(sessionId). headerKey is static, so one
     * cached value is shared by every instance.
     */
    public static String authToken;
    public static String headerKey;
    public static boolean mIsProtectDC;

    /**
     * Instance natives take this object's handle and url; the constructor uses the first to obtain
     * the handle.
     */
    public final native int _b1dd8a292e668e7c9fee0683c4166bed6(String url);

    public final native byte[] _0d68e46b15b70cc898057065f18e82814(int handle, String url, byte[] body);

    public final native byte[] _9f662cb4c27df847580faf733d1d52373(int handle, String url, byte[] body);

    public final native int _c13684976802d54ad16092dac542b2b18(int handle, String header, String url);

    public final native String _4848281c9c9e8aa056f5c3a6e71b8d107(int handle, int flags, String url);

    public final native byte[] _f1d9b85431c7dda2d6d8dd442845dbf92(int handle, String url, byte[] data);

    public final native byte[] _5a18f08bb60d9c3ad9c3af6aa159f4811(int handle, String url, byte[] data);

    public final native String _a94b0978a680f4acc5859ffa1f7454c89(String url);

    public static native boolean _55b92596c5f584e3aa6033d9cfb4775e21(String url);

    public static native boolean _bc00f362ccf47b8463be449fcfc754c119(String filePath);

    public static native String _f6ed86bfa9a73a4080ae65fbe83400ed17();

    public static native String _1bceabd4b927f39157b6ea376302566920(String token);

    public static native String _31db1460c47eb1097e1664a6271aeea513(String value);

    public static native String _4c2b767ab07262562cc3e836cf75e39d10();

    public static native String _e2948f8c3e13c4bdd64c5d17bd0931ae27();

    public static native void _44bc8dda310bb3a0abe8c5ffde51d7b023(Object object);

    public static native boolean _e559e087170be44ef356a58ab7fc5c885();

    public static native byte[] _13206a7aa8bdb3769007e456125822d828(byte[] data);

    public static native String _477c78c7c5d15a488613721f5b7eaa2618();

    public static native Object _acef0ea117107513fbacf5eea541cdf829(Context context, Class clazz) throws Throwable;

    public static native String _8adaa3d1c1edcbfa3935b85fa6d5111f15();

    public static native boolean _4dbaf324546b9ba7c64b60f1430f521b0();

    public static native void _62681806055ac60644b9c297e82d351d25(String key1, String key2);

    public static native boolean _fa17592624411fdb7b9c4eb4f2874c5e22(byte[] data);

    public static native void _81885398449187e5a8fded7d3b5b075426(boolean dataCollectionNativeEnabled);

    public static native byte[] _c22731224aa115eeb3415aa539062d7216(byte[] data);

    public static native String _cc568b959d13b70dceeb5398b5bdd3ba12(String inputString, int requestType);

    public static native int _5c5090c5d8b7140582669ef6c831681611(String inputString, String methodString);

    public static native String _f5fb1dda94f4119022b27eb202f2474c14();

    /**
     * Copies battery state from BATTERY_CHANGED intents into the static battery fields that
     * addBatteryInfo reads.
     */
    public static class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("android.intent.action.BATTERY_CHANGED")) {
                    // Integer percentage: level 45 with scale 50 gives 45 * 100 / 50 = 90. A
                    // missing scale defaults to 100. A scale of 0 throws ArithmeticException,
                    // which the catch below swallows, so the old values stay.
                    batteryLevel = intent.getIntExtra("level", 0) * 100 / intent.getIntExtra("scale", 100);
                    plugged = intent.getIntExtra("plugged", -1);
                    // Only AC, USB or wireless power counts; any other value is stored as -1.
                    if ((plugged != BatteryManager.BATTERY_PLUGGED_AC) && (plugged != BatteryManager.BATTERY_PLUGGED_USB) && (plugged != BatteryManager.BATTERY_PLUGGED_WIRELESS)) {
                        plugged = -1;
                    }
                    batteryStatus = intent.getIntExtra("status", -1);
                    // Only the four known status constants are kept; unknown values become -1 so
                    // readers see a single sentinel.
                    if ((batteryStatus != BatteryManager.BATTERY_STATUS_CHARGING) && (batteryStatus != BatteryManager.BATTERY_STATUS_DISCHARGING) && (batteryStatus != BatteryManager.BATTERY_STATUS_FULL) && (batteryStatus != BatteryManager.BATTERY_STATUS_NOT_CHARGING)) {
                        batteryStatus = -1;
                    }
                }
            } catch (Throwable h) {}
        }
    }

    /**
     * Opaque value returned by native code for this URL and passed back to every instance native
     * call.
     */
    public int handle;
    public boolean encryptionEnabled;
    public String url;

    /**
     * A null or unparsable URL is logged with 4001 and replaced by "" instead of failing. The
     * native call then rewrites the URL, and both the handle and encryptionEnabled are derived
     * from that rewritten value, not the caller's string.
     */
    public MSecClient(String url) {
        if (appContext == null) {
            throw new RuntimeException("MSec: Uninitialized");
        }
        boolean validUrl = false;
        if (url != null) {
            try {
                // Only the syntax check matters here; the URL object is discarded.
                new URL(url);
                validUrl = true;
            } catch (MalformedURLException e) {
            }
        }
        if (!validUrl) {
            StatusLogger.log(4001);
            url = "";
        }
        this.url = _a94b0978a680f4acc5859ffa1f7454c89(url);
        this.handle = _b1dd8a292e668e7c9fee0683c4166bed6(this.url);
        this.encryptionEnabled = _55b92596c5f584e3aa6033d9cfb4775e21(this.url);
    }

    public static boolean checkFile(String filePath) {
        return _bc00f362ccf47b8463be449fcfc754c119(filePath);
    }

    /**
     * Null returns false without a native call. Otherwise the result is true unless the native
     * call returns exactly "", so a null result also counts as having a value.
     */
    public static boolean hasValue(String value) {
        if (null == value) {
            return false;
        }
        return !"".equals(_31db1460c47eb1097e1664a6271aeea513(value));
    }

    public static void reportObject(Object object) {
        _44bc8dda310bb3a0abe8c5ffde51d7b023(object);
    }

    public static String getNativeString() {
        return _477c78c7c5d15a488613721f5b7eaa2618();
    }

    /**
     * Throws if setup has not stored appContext yet.
     */
    public static void setUserId(String id) {
        if(appContext == null) {
            throw new RuntimeException("MSec: Uninitialized");
        }
        DetectionClient.setUser(id);
    }

    /**
     * Unlike abab, this reports regardless of detectionEnabled.
     */
    public static void setDetectionServer(String url) {
        DetectionClient.report(url, false);
    }

    public static void protectBody() {
        StatusLogger.log(6106);
        bodyProtected = true;
    }

    public static boolean isProtectBody() {
        return bodyProtected;
    }

    /**
     * Forwards the URL to DetectionClient.report only while detectionEnabled is true.
     */
    public static void abab(String url) {
        if (detectionEnabled) {
            DetectionClient.report(url, false);
        }
    }

    public static void initSDK(Context context) {
        // Default flags are 0xFFFB & ~0x1 = 0xFFFA, so both the WebView and OkHttp3 setup steps
        // are skipped.
        initSDK(context, MSEC_USE_NET_LIB_ALL & ~MSEC_USE_NET_LIB_WEB_VIEW);
    }

    /**
     * Order matters: marking collection as pending before the all-in-one setup means
     * initializedProp passes true to DetectionClient.initDetection, and collection waits for
     * startDataCollection or startEnvDetection.
     */
    public static void initSDK(Context context, int netLibFlag) {
        StatusLogger.log(1101);
        sdkEnabled = false;
        initializeWithDataCollectionPending(null, null);
        initializeAllInOneStep(context, null, netLibFlag);
    }

    public static void initialize(Context context) {
        initialize(context, null);
    }

    /**
     * Only the first successful call in a process runs initializedProp. Later calls, even with a
     * different session ID, change nothing.
     */
    public static synchronized void initialize(Context context, String sessionId) {
        if (context == null) {
            StatusLogger.log(1007);
            throw new IllegalArgumentException("MSec: context is null!");
        } else {
            if (initializedContext(context)) {
                initializedProp(sessionId);
            }
        }
    }

    /**
     * Uses appContext, which is still null if no setup method has run yet.
     */
    public static void protectLocalHtml() {
        StatusLogger.log(1102);
        sdkEnabled = true;
        BootstrapLoader.load(appContext);
    }

    /**
     * Does nothing before initializedProp has created the crash handler. Otherwise it reports text
     * of the form "dumpFile=<path>\ncall stack:\n<stack>" with the dump path.
     */
    public static void saveCrash(String dumpFilePath, String callStack) {
        CrashHandler2 localCrashHandler = sCrashHandler;
        if (localCrashHandler != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("dumpFile=");
            sb.append(dumpFilePath);
            sb.append("\n");
            sb.append("call stack:\n");
            sb.append(sCrashHandler.getCallStack(callStack));
            sCrashHandler.report("segment fault", sb.toString(), dumpFilePath);
        }
    }

    public static void updateCollectionConfig(int collectionInterval) {
        CollectionConfig.updateConfig(collectionInterval);
    }

    public static Object createMPassCoreHttpManager(Context context, Class<?> clazz) throws Throwable {
        return _acef0ea117107513fbacf5eea541cdf829(context, clazz);
    }

    /**
     * On any exception, including a non-String label that fails the cast, appName keeps its
     * previous value, initially "".
     */
    public static void getAppName(Context context) {
        try {
            appName = (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
        } catch (Exception e) {
        }
    }

    /**
     * Logs 5006 on every call. Returns null when no session ID was given at setup; otherwise it
     * returns the native transform of the stored token.
     */
    public static String getAuthenticateToken() {
        StatusLogger.logCode(5006);
        if (authToken == null || authToken.equals("")) {
            return null;
        }
        return _1bceabd4b927f39157b6ea376302566920(authToken);
    }

    public static String getSdkInfo() {
        return _e2948f8c3e13c4bdd64c5d17bd0931ae27();
    }

    public static boolean isSdkEnabled() {
        return sdkEnabled;
    }

    /**
     * Same effect as startDataCollection, including its exception when setup has not run.
     */
    public static synchronized void startEnvDetection() {
        startDataCollection();
    }

    public static MSecClient getClient(String url) {
        return new MSecClient(url);
    }

    /**
     * The trailing slash lets callers append a file name directly. Returns null if the package
     * lookup fails.
     */
    public static String getDataDir(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            return info.dataDir + "/";
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * tryLock does not block. It returns null when another process holds the lock, giving false.
     * An overlapping lock already held in this process throws OverlappingFileLockException, which
     * the outer catch turns into false.
     */
    public static boolean getProcessLock(Context context, String lock) {
        boolean getLock = false;
        try {
            String lockFileStr = getDataDir(context) + lock;
            File lockFile = new File(lockFileStr);
            try {
                processLockStream = new FileOutputStream(lockFile);

                FileChannel fChan = processLockStream.getChannel();
                try {
                    FileLock fLock = fChan.tryLock();
                    if (fLock != null) {
                        getLock = true;
                    }
                } catch (IOException e) {

                }
            } catch(FileNotFoundException e) {

            }
        } catch (Exception e) {
        }
        return getLock;
    }

    /**
     * Returns the URL with a single freshly computed token parameter whose name is headerKey. If
     * there is no header key, the input comes back unchanged. If no token is produced, the URL
     * comes back with any old token removed.
     */
    public static String getUrlWithToken(String urlStr) {
        MSecClient client = getClient(urlStr);
        String headerKey = client.getHeaderKey();
        if (headerKey != null && !"".equals(headerKey)) {
            String tempUrlStr = urlStr;
            MSecClient tempClient = client;
            // The query value found here is used to rebuild the exact "key=value" text to strip.
            String paramValue = Uri.parse(tempUrlStr).getQueryParameter(headerKey);

            // strip an existing token parameter together with its separator
            if (paramValue != null) {
                int keyIndex = tempUrlStr.indexOf(headerKey + "=");
                String delParam = headerKey + "=" + paramValue;
                int prevIndex = keyIndex - 1;
                int endIndex = keyIndex + delParam.length();

                if (tempUrlStr.charAt(prevIndex) == '?' && tempUrlStr.length() > endIndex && tempUrlStr.charAt(endIndex) == '&') {
                    delParam = delParam + tempUrlStr.charAt(endIndex);
                } else {
                    delParam = tempUrlStr.charAt(prevIndex) + delParam;
                }
                // String.replace removes every occurrence of the built text, not just the first.
                tempUrlStr = tempUrlStr.replace(delParam, "");
                // A new client is built so the token is computed for the URL without the old
                // parameter.
                tempClient = getClient(tempUrlStr);
            }
            String token = tempClient.getRequestHeader(MSEC_FLAG_URL);
            if (token == null || "".equals(token)) {
                return tempUrlStr;
            }

            // '&' is used when a query already exists, otherwise '?'.
            String tempAppendStr = "?";
            if (tempUrlStr.contains("?")) {
                tempAppendStr = "&";
            }
            int index = tempUrlStr.indexOf("#");
            if (index == -1) {
                return tempUrlStr + tempAppendStr + headerKey + "=" + token;
            } else {
                return new StringBuilder(tempUrlStr).insert(index, tempAppendStr + headerKey + "=" + token).toString();
            }
        }
        return urlStr;
    }

    public static boolean isProtectDC() {
        return mIsProtectDC;
    }

    public static void protectDC() {
        mIsProtectDC = true;
    }

    /**
     * Appends status, plugged and level, each followed by the separator. With "," this gives
     * "2,1,80,". When the status is BATTERY_STATUS_NOT_CHARGING, the plugged value is left out but
     * its separator kept, as in "4,,80,".
     */
    public static void addBatteryInfo(StringBuilder builder, String separator) {
        builder.append(batteryStatus + separator);
        if (batteryStatus != BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
            builder.append(plugged + separator);
        } else {
            builder.append(separator);
        }
        builder.append(batteryLevel + separator);
    }

    /**
     * dataDir must be set before CrashHandler2 is built from it. The handler starts only in the
     * process that wins ".tmplock", so processes sharing the data directory do not all start one.
     * The native detection flag is read after the token is encoded, and initDetection receives the
     * current pending state.
     */
    public static void initializedProp(String sessionId) {
        if (appContext == null) {
            StatusLogger.log(1007);
            throw new IllegalArgumentException("MSec: context is null!");
        } else {
            dataDir = getDataDir(appContext);
            getAppName(appContext);
            _4dbaf324546b9ba7c64b60f1430f521b0();
            sCrashHandler = new CrashHandler2(appContext, dataDir);
            if (getProcessLock(appContext, ".tmplock")) {
                sCrashHandler.start();
            }
            if (sessionId != null) {
                authToken = DetectionClient.encodeToken(sessionId);
            }
            detectionEnabled = _e559e087170be44ef356a58ab7fc5c885();
            if (detectionEnabled) {
                DetectionClient.initDetection(appContext, sessionId, dataCollectionPending);
            }
        }
    }

    public static void startCollectBattery(Context context) {
        // Each call registers another receiver. Because BATTERY_CHANGED is a sticky broadcast, the
        // current battery state reaches the receiver soon after it registers.
        context.registerReceiver(new BatteryReceiver(), new IntentFilter("android.intent.action.BATTERY_CHANGED"));
    }

    public static boolean isLogDetail() {
        return StatusLogger.detailEnabled;
    }

    /**
     * Logs 1010 before changing StatusLogger's shared flag.
     */
    public static void logDetail(boolean enabled) {
        StatusLogger.log(1010);
        StatusLogger.detailEnabled = enabled;
    }

    public static void protectKN() {
        // Passes empty strings for both keys.
        protectKN("", "");
    }

    public static void protectKN(String key1, String key2) {
        _62681806055ac60644b9c297e82d351d25(key1, key2);
    }

    public static boolean isSpecialFile(byte[] data) {
        return _fa17592624411fdb7b9c4eb4f2874c5e22(data);
    }

    /**
     * Both parameters are ignored; only the pending flag and the native collection switch change.
     */
    public static synchronized void initializeWithDataCollectionPending(Context paramContext, String paramString) {
        dataCollectionPending = true;
        _81885398449187e5a8fded7d3b5b075426(true);
    }

    /**
     * Does nothing unless collection was marked pending, so repeated calls start detection at most
     * once per pending mark. The detection flag is re-read from native code before
     * DetectionClient.startDetection.
     */
    public static synchronized void startDataCollection() {
        if (appContext == null) {
            StatusLogger.log(1007);
            throw new IllegalArgumentException("MSec: context is null!");
        } else {
            if (!dataCollectionPending) {
                return;
            }
            StatusLogger.log(1103);
            dataCollectionPending = false;
            _81885398449187e5a8fded7d3b5b075426(false);
            detectionEnabled = _e559e087170be44ef356a58ab7fc5c885();
            if (detectionEnabled) {
                DetectionClient.startDetection();
            }
        }
    }

    /**
     * Synchronized so that only one caller ever sees true; every path that runs initializedProp
     * keys off that single true result.
     */
    public static synchronized boolean initializedContext(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
            return true;
        }
        return false;
    }

    public static byte[] protectHtmlData(byte[] data) {
        // Null input returns null without calling native code.
        return data != null ? _13206a7aa8bdb3769007e456125822d828(data) : null;
    }

    public static int connectWebView(WebView view) throws IllegalArgumentException {
        return connectWebView(view, null);
    }

    /**
     * Throws if not initialized, and returns -1 with log 2002 for a null view. Otherwise it turns
     * on JavaScript, attaches a Helper under the name "Z8XHJJY", removes the three listed
     * interface names and returns 0.
     */
    public static int connectWebView(WebView view, WebViewClient client) throws IllegalArgumentException {
        if (appContext == null) {
            throw new RuntimeException("MSec: Uninitialized");
        } else if (view == null) {
            StatusLogger.log(2002);
            return -1;
        } else {
            view.getSettings().setJavaScriptEnabled(true);
            view.addJavascriptInterface(new Helper(), "Z8XHJJY");
            if (view.getSettings().getJavaScriptEnabled()) {
                view.removeJavascriptInterface("searchBoxJavaBridge_");
                view.removeJavascriptInterface("accessibility");
                view.removeJavascriptInterface("accessibilityTraversal");
            }
            StatusLogger.log(2001);
            return 0;
        }
    }

    /**
     * Only the first call with a non-null context does any work. The WebView bootstrap runs on a
     * worker thread while initializedProp runs on the caller. The caller then waits for the worker
     * before installing each library hook selected by flag.
     */
    public static synchronized void initializeAllInOneStep(Context context, final String sessionId, final int flag) {
        if (context == null) {
            StatusLogger.log(1007);
            throw new IllegalArgumentException("MSec: context is null!");
        } else if (initializedContext(context)) {
            // the worker thread signals completion through the queue
            final SynchronousQueue<Integer> queue = new SynchronousQueue<Integer>();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if ((flag & MSEC_USE_NET_LIB_WEB_VIEW) != 0) {
                            // Receives the context passed in, not the stored application context.
                            BootstrapLoader.load(context);
                        }
                    } catch (Exception e) {
                        // ignore exception but finally put
                    } finally {
                        try {
                            // In finally so the waiting caller is released even when
                            // BootstrapLoader.load throws; put blocks until take is called.
                            queue.put(0);
                        } catch (Exception e) {
                            // ignore exception
                        }
                    }
                }
            }).start();

            // Runs at the same time as the worker's bootstrap load.
            initializedProp(sessionId);

            // wait this worker thread to finish
            try {
                // The library setups below start only after the worker has handed over its value.
                queue.take();
            } catch (Exception e) {
                // ignore interruption here, continue with the remaining setup
            }

            // These three setups run on their flag alone, with no check for a library class.
            if ((flag & MSEC_USE_NET_LIB_URL_OPEN_CONNECTION) != 0) {
                UrlConnectionSetup.setup();
            }

            if ((flag & MSEC_USE_NET_LIB_REACT_NATIVE) != 0) {
                ReactNativeSetup.setup();
            }

            if ((flag & MSEC_USE_NET_LIB_MS) != 0) {
                MsSetup.setup(appContext);
            }

            if ((flag & MSEC_USE_NET_LIB_DEFAULT_HTTP_CLIENT) != 0) {
                try {
                    // The class probe throws when the library is absent, so setup is skipped and
                    // only a status code is logged; the same pattern guards each library below.
                    Class.forName("org.apache.http.client.HttpClient");
                    ApacheHttpSetup.setup(context);
                } catch (Exception e) {
                    StatusLogger.logCode(6205);
                }
            }

            if ((flag & MSEC_USE_NET_LIB_OK_HTTP3) != 0) {
                try {
                    Class.forName("okhttp3.EventListener");
                    OkHttp3Setup.setup(context);
                } catch (Exception e) {
                    StatusLogger.logCode(6211);
                }
            }

            if ((flag & MSEC_USE_NET_LIB_DCLOUD_OK_HTTP3) != 0) {
                try {
                    Class.forName("dc.squareup.okhttp3.EventListener");
                    DcOkHttpSetup.setup(context);
                } catch (Exception e) {
                    StatusLogger.logCode(6219);
                }
            }

            if ((flag & MSEC_USE_NET_LIB_ASYNC_HTTP_CLIENT) != 0) {
                try {
                    Class.forName("cz.msebera.android.httpclient.message.BasicLineFormatter");
                    MsebSetup.setup();
                } catch (Exception e) {
                    StatusLogger.logCode(6207);
                }
            }

            if ((flag & MSEC_USE_NET_LIB_ANDROID_ASYNC) != 0) {
                try {
                    Class.forName("com.koushikdutta.async.http.AsyncHttpClientMiddleware");
                    AsyncHttpSetup.setup();
                } catch (Exception e) {
                    StatusLogger.logCode(6217);
                }
            }

            try {
                // Runs whatever the flag is; a missing Flutter plugin class only logs 6221.
                Class.forName("com.valvivik.net.flutter.FlutterPluginMsec");
            } catch (Exception e) {
                StatusLogger.logCode(6221);
            }
        }
    }

    public boolean checkUrl() {
        // Repeats the native check the constructor used for encryptionEnabled, on the stored URL.
        return _55b92596c5f584e3aa6033d9cfb4775e21(url);
    }

    public byte[] convertData(byte[] data) {
        return _f1d9b85431c7dda2d6d8dd442845dbf92(handle, url, data);
    }

    public byte[] convertDataReverse(byte[] data) {
        return _5a18f08bb60d9c3ad9c3af6aa159f4811(handle, url, data);
    }

    /**
     * With encryption off the same stream is returned; otherwise it is wrapped with this client so
     * its handle and URL are used.
     */
    public InputStream decryptResponseBody(InputStream is) {
        if (!encryptionEnabled) {
            return is;
        } else {
            return new TSInputStream(is, this);
        }
    }

    /**
     * Logs 5005 even when the body is returned unchanged.
     */
    public byte[] decryptResponseBody(byte[] body) {
        StatusLogger.logCode(5005);
        if (!encryptionEnabled) {
            return body;
        } else {
            return _0d68e46b15b70cc898057065f18e82814(handle, url, body);
        }
    }

    /**
     * Mirrors decryptResponseBody: the stream is returned unchanged, or wrapped with this client.
     */
    public OutputStream encryptRequestBody(OutputStream os) {
        if (!encryptionEnabled) {
            return os;
        } else {
            return new TSOutputStream(os, this);
        }
    }

    /**
     * Logs 5004 even when the body is returned unchanged.
     */
    public byte[] encryptRequestBody(byte[] body) {
        StatusLogger.logCode(5004);
        if (!encryptionEnabled) {
            return body;
        } else {
            return _9f662cb4c27df847580faf733d1d52373(handle, url, body);
        }
    }

    /**
     * Fetched from native code on first use and cached in the shared static field. If the native
     * call returns null, it is asked again on the next call.
     */
    public String getHeaderKey() {
        StatusLogger.logCode(5001);
        if (headerKey == null) {
            headerKey = _f6ed86bfa9a73a4080ae65fbe83400ed17();
        }
        return headerKey;
    }

    public String getRequestHeader() {
        return getRequestHeader(0);
    }

    public String getRequestHeader(int flags) {
        StatusLogger.logCode(5002);
        return _4848281c9c9e8aa056f5c3a6e71b8d107(handle, flags, url);
    }

    /**
     * A null header is treated as "" and logged with 8001. Only a zero result from native code
     * triggers follow-up, and then only for a non-empty header: a detection report when detection
     * is on, and recording this URL as the pending one when none is pending yet.
     */
    public int onResponseHeader(String header) {
        StatusLogger.logCode(5003);
        if (header == null) {
            header = "";
        }

        if ("".equals(header)) {
            StatusLogger.logCode(8001);
        }
        int result = _c13684976802d54ad16092dac542b2b18(handle, header, url);
        if (result == 0) {
            if (detectionEnabled && !"".equals(header)) {
                DetectionClient.report(url, true);
            }
            if ("".equals(CrashHandler2.getPendingUrl()) && !"".equals(header)) {
                CrashHandler2.setPendingUrl(url);
            }
        }
        return result;
    }

}
