/*
 * Serves as the process's Application and as a static hub for the rest of the library. The
 * constructor stores the instance in sApp, which the static helpers read; getApplication falls
 * back to reflection on ActivityThread when sApp is null. onCreate registers lifecycle callbacks
 * that keep a weak reference to the latest created or resumed activity. It then sets up logging
 * and applies the language stored under "LANGUAGE" (default "en"), and onConfigurationChanged
 * re-applies that language. Separately, a static list and stack of activities, filled through
 * appAddActivity, back the pop, exit and halt helpers. A bitmask of flags announces each change
 * through GlobalIntent.
 */
package com.brabevia.kmlib.kmcommon.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brabevia.kmlib.R;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import javax.security.auth.x500.X500Principal;

public class KMApplication extends Application {

    public static final KMLog Log = KMLog.getLog("KMApplication");
    public static final ProcessIntent GlobalIntent = new ProcessIntent();

    /**
     * Set by the constructor before onCreate runs, so static helpers can reach the application
     * once the instance exists.
     */
    protected static Application sApp = null;
    /**
     * The flag bitmask. hasFlag, setFlag and resetFlag are static synchronized, so
     * read-modify-write updates hold the class lock.
     */
    protected static volatile int sFlags = 0;
    protected static final X500Principal DEBUG_DN = new X500Principal("CN=Android Debug,O=Android,C=US");

    /**
     * Holds each added activity once, in insertion order. exit and HaltSystemThread finish
     * everything it contains.
     */
    public static ArrayList<Activity> activity_list = new ArrayList<Activity>();         //所有界面
    /**
     * Created lazily by appAddActivity and null until its first call.
     */
    private static Stack<Activity> activityStack;

    /**
     * Replaced on every create and resume callback. The weak reference lets a destroyed activity
     * be collected.
     */
    private WeakReference<Activity> sCurrentActivityWeakRef;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sCurrentActivityWeakRef = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                sCurrentActivityWeakRef = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }


            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        // Logging is initialised with the app label before the first Clog.d call.
        Clog.init(getAppName(), null);
        KMLog.initDefaultLogLevel();
        Clog.d("", "Application onCreate()");
        Clog.d("", "APP-" + getAppName() + ":" + getPackageName() + ":");
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        Clog.d("", "屏幕宽高：" + dm.widthPixels + "*" + dm.heightPixels + "密度:" + dm.density);
        // Applies the saved language only after logging is ready, because setLanguage logs.
        initLocale();
    }

    public KMApplication() {
        sApp = this;
    }

    /**
     * One instance per application. getMywmParams hands out this same object, so a change by one
     * caller is seen by the next.
     */
    private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

    public WindowManager.LayoutParams getMywmParams() {
        return wmParams;
    }

    public Locale m_locale = null;

    private void initLocale() {
        KMini mini = new KMini(KMApplication.getAppName());
        // KMini is keyed by the app label, and a missing entry falls back to "en".
        String lang = mini.getString("LANGUAGE", "en");
        setLanguage(lang);
    }

    /*
     * 支持的语言 ja zh en
     */
    public void setLanguage(String lang) {
        Configuration configuration = getBaseContext().getResources().getConfiguration();
        String oldlanguage = getSystemLocale(configuration).getLanguage();
        Clog.v("原Locale=" + oldlanguage + ",新Locale=" + lang);
        // Does nothing for an empty code or one equal to the current language. "us" maps to
        // English. Any other code leaves m_locale as it was, and that value is then applied; while
        // it is still null, the resources put the default locale in its place.
        if ((!TextUtils.isEmpty(lang)) && (!oldlanguage.equals(lang))) {
            switch (lang) {
                case "en":
                case "us":
                    m_locale = Locale.ENGLISH;
                    break;
                case "ja":
                    m_locale = Locale.JAPANESE;
                    break;
                case "zh":
                    m_locale = Locale.CHINESE;
                    break;
            }
            // Example: if the current language is "en" and lang is "us", the call proceeds, and
            // ENGLISH is written into the configuration and pushed to the resources.
            setSystemLocale(configuration, m_locale);
            updateConfiguration(configuration);
            Clog.v("sysLocale=" + getSystemLocale(configuration).getLanguage());
        }
    }

    /*
     * 获取当前语言
     */
    public String getLanguage() {
        Configuration config = getBaseContext().getResources().getConfiguration();
        return getSystemLocale(config).getLanguage();
    }

    private static Locale getSystemLocale(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 a configuration holds a list of locales, and the first entry counts as
            // the current one.
            return configuration.getLocales().get(0);
        } else {
            return configuration.locale;
        }
    }

    private static void setSystemLocale(Configuration configuration, Locale locale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and above, setLocale sets the configuration's locale list as well.
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
    }

    /**
     * Updates the resources in place on every API level: from API 24 createConfigurationContext
     * would only return a new context and leave this one's resources as they were.
     */
    private void updateConfiguration(Configuration configuration) {
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // newConfig carries the system's locale, so the chosen locale is written over it. The same
        // locale becomes the JVM default. While no language has been chosen, the system locale is
        // kept.
        if (m_locale != null) {
            Locale.setDefault(m_locale);
            setSystemLocale(newConfig, m_locale);
            updateConfiguration(newConfig);
        }
    }

    /**
     * 获取已安装的全局Application对象
     *
     * @return <b>{@link Application}</b> <br>
     * 返回获取到的Application对象, 失败时返回<b>null </b><br>
     */
    public static Application getApplication() {
        // Only queried while sApp is null. A successful reflective call caches the result, and a
        // failure is logged and returns null.
        if (sApp == null) {
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Method currentApplication = KMClass.getMethod(activityThread, "currentApplication", (Class<?>[]) null);
                if (currentApplication == null) {
                    Clog.e("Get method android.app.ActivityThread.currentApplication failed!");
                } else {
                    sApp = (Application) currentApplication.invoke(null, (Object[]) null);
                }
            } catch (ClassNotFoundException cnfe) {
                Log.e("ClassNotFoundException: android.app.ActivityThread");
            } catch (Throwable th) {
                Log.e("KMApplication.getApplication() failed for %s", th.toString());
            }
        }
        return sApp;
    }

    public static Context getContext() {
        return getApplication();
    }

    /*
    * 获取当前应用程序信息对象<br>
    * 与用{@link #getContext()}调用<b>{@link #getPackageInfo(Context)}</b>功能一致<br>
    */
    public static PackageInfo getPackageInfo() {
        return getPackageInfo(getContext());
    }

    public static PackageInfo getPackageInfo(Context ctx) {
        return ctx == null ? null : getPackageInfo(ctx, ctx.getPackageName());
    }

    public static PackageInfo getPackageInfo(String pkg) {
        return getPackageInfo(null, pkg);
    }

    public static PackageInfo getPackageInfo(Context ctx, String pkg) {
        // An empty package name, a missing context, or an unknown package each yield null.
        if (TextUtils.isEmpty(pkg))
            return null;

        if (ctx == null) {
            ctx = getContext();
            if (ctx == null)
                return null;
        }

        PackageManager pmr = ctx.getPackageManager();
        try {
            return pmr.getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException nnfe) {
            Log.e("KMApplication.getPackageInfo(%s) failed for NameNotFoundException", pkg);
            return null;
        }
    }

    public static synchronized boolean hasFlag(int flag) {
        // Every bit of flag must be set. For sFlags 0b0110, hasFlag(0b0100) is true and
        // hasFlag(0b0101) is false. A flag of 0 is always true.
        return ((sFlags & flag) == flag);
    }

    public static synchronized void setFlag(int flag) {
        int old = sFlags;
        sFlags |= flag;
        if (old != sFlags) {
            // Broadcasts only when something changed, with only the bits that were newly set.
            // Example: sFlags 0b0010 and setFlag(0b0110) send (1, 0b0100, 0).
            GlobalIntent.sendBroadcast(1, sFlags & (~old), 0);
        }
    }

    public static synchronized void resetFlag(int flag) {
        int old = sFlags;
        sFlags &= (~flag);
        if (old != sFlags) {
            // The third argument carries only the bits that were actually cleared. Example: sFlags
            // 0b0110 and resetFlag(0b0011) send (1, 0, 0b0010).
            GlobalIntent.sendBroadcast(1, 0, old & (~sFlags));
        }
    }

    public static boolean isDebuggable() {
        if (sApp == null)
            return false;

        // True if any of the three checks passes, tried in this order.
        return isAppInfoDebuggable() || isStringDebuggable() || isSignKeyDebuggable();
    }

    public static boolean isAppInfoDebuggable() {
        if (sApp == null)
            return false;

        try {
            return (0 != (sApp.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Throwable tx) {
            return false;
        }
    }

    public static boolean isStringDebuggable() {
        if (sApp == null)
            return false;

        try {
            // The debuggable string resource is parsed by KMBoolean. A missing resource or any
            // throwable gives false.
            return KMBoolean.valueOf(sApp.getResources().getString(R.string.debuggable));
        } catch (Throwable tx) {
            return false;
        }

    }

    public static boolean isSignKeyDebuggable() {
        if (sApp == null)
            return false;

        Signature[] sigs;
        try {
            sigs = sApp.getPackageManager().getPackageInfo(sApp.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            for (int i = 0; i < sigs.length; i++) {
                ByteArrayInputStream bais = new ByteArrayInputStream(sigs[i].toByteArray());
                // Parses each signing certificate and returns true on the first one whose subject
                // equals DEBUG_DN.
                X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(bais);
                boolean debuggable = cert.getSubjectX500Principal().equals(DEBUG_DN);
                if (debuggable)
                    return true;
            }

        } catch (Throwable tx) {
            return false;
        }

        return false;
    }

    @Override
    public void onTerminate() {
        Log.d("Application onTerminate()");
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.d("Application onLowMemory()");
    }


    public static String getAppName() {

        if (getApplication() == null) {
            // Returns an empty string when no application can be found, and null when the label
            // lookup or cast throws.
            return "";
        }
        String appName = null;
        PackageManager mPacManager = sApp.getPackageManager();
        try {
            appName = (String) mPacManager.getApplicationLabel(sApp.getApplicationInfo());
        } catch (Exception e) {
            Log.d("KMApplication", "Exception=" + e.toString());
        }

        return appName;
    }

    public synchronized String getVersionName() {
        try {
            // Returns null if the package lookup fails.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public synchronized int getVersionCode() {
        try {
            // Returns 0 if the package lookup fails.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return 0;
    }

    public synchronized static String getPackageName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static synchronized Bitmap getBitmap() {
        Bitmap bitmap;
        ApplicationInfo applicationInfo = null;
        PackageManager pm = null;
        try {
            pm = sApp.getApplicationContext()
                    .getPackageManager();
            applicationInfo = pm.getApplicationInfo(
                    sApp.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }

        // Relies on the application's icon being a BitmapDrawable and returns that drawable's own
        // bitmap.
        Drawable d = pm.getApplicationIcon(applicationInfo);
        BitmapDrawable bd = (BitmapDrawable) d;
        bitmap = bd.getBitmap();

        return bitmap;
    }

    public static List<Activity> getActivitiesByApplication(Application application) {
        List<Activity> list = new ArrayList<>();
        try {

            // 通过反射拿到 Application 中的 mLoadedApk
            Field mLoadedApkField = Application.class.getDeclaredField("mLoadedApk");
            mLoadedApkField.setAccessible(true);

            Object mLoadedApk = mLoadedApkField.get(application);
            // 通过 mLoadedApk 拿到 mActivityThread
            Field mActivityThreadField = mLoadedApk.getClass().getDeclaredField("mActivityThread");
            mActivityThreadField.setAccessible(true);
            Object mActivityThread = mActivityThreadField.get(mLoadedApk);

            // 通过 mActivityThread 拿到 mActivities
            Field mActivitiesField = mActivityThread.getClass().getDeclaredField("mActivities");
            mActivitiesField.setAccessible(true);

            Object mActivities = mActivitiesField.get(mActivityThread);
            if (mActivities instanceof Map) {
                Map mActivitiesMap = (Map) mActivities;
                // 遍历取出每条记录中的 activity

                for (Object activityRecord : mActivitiesMap.entrySet()) {

                    Object value = ((Map.Entry) activityRecord).getValue();

                    Field activityField = value.getClass().getDeclaredField("activity");
                    activityField.setAccessible(true);
                    // Each map value is an activity record whose activity field is read.
                    Activity activity = (Activity) activityField.get(value);
                    list.add(activity);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    public Activity getCurrentActivity() {
        // Null before the first activity is created, and also after the referenced activity has
        // been collected.
        return sCurrentActivityWeakRef != null ? sCurrentActivityWeakRef.get() : null;
    }


    public static void appAddActivity(Activity act) {
        if (act == null) {
            return;
        }
        // The list keeps each activity once, but the stack receives it on every call, so repeated
        // calls stack duplicates.
        if (activity_list.indexOf(act) < 0) {
            activity_list.add(act);
        }

        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(act);
    }

    private static Activity currentActivity;
    public static void appStartActivity(Activity act) {
        if (act == null) {
            return;
        }
        // Sets the same two statics as SetcurrentActivity. This static value is kept apart from
        // the weak reference set by the lifecycle callbacks.
        currentActivity = act;
        currentActName = act.getClass().getName();
    }
    public static void appStopActivity(Activity act) {

    }
    public static void appDestroyActivity(Activity act) {
        activity_list.remove(act);
        activityStack.remove(act);
    }

    public static void popActivity() {
        // The stack must be non-empty: Stack.pop throws EmptyStackException when it is empty.
        Activity activity = activityStack.pop();
        if (activity != null) {
            activity.finish();
        }
    }

    private static Activity mainActivity;
    public static void setMain(Activity act) {
        mainActivity = act;
    }

    public static Activity getMain() {
        return mainActivity;
    }

    public void UserExitDialog() {

    }

    public static void SetcurrentActivity(Activity act) {
        if (act != null) {
            currentActivity = act;
            currentActName = act.getClass().getName();
        }
    }
    public static Activity GetcurrentActivity() {
        return currentActivity;
    }

    private static String currentActName;

    public static String getCurrentActName() {
        return currentActName;
    }

    public static void popAllActivityExceptThe(Class<?> cs) {
        // Finishes activities from the top of the stack down until it reaches one whose class
        // equals cs exactly (a subclass does not match), a null entry, or the bottom. Example:
        // with a stack of [Main, A, B] and cs Main, B and A are finished and Main stays. With no
        // match, everything is finished.
        while (activityStack != null && !activityStack.isEmpty()) {
            Activity activity = activityStack.peek();
            if (activity == null || activity.getClass().equals(cs)) {
                break;
            }
            activity_list.remove(activity);
            activityStack.pop();
            activity.finish();
        }
    }

    private static int resTitles = 0;

    public static void SetTitles(int icons) {
        resTitles = icons;
    }

    public static int GetTitles() {
        return resTitles;
    }

    public static boolean isForeground(Context context, String className) {
        if(null == context || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the top running task. The match is a substring test on the short class
        // name, so "Main" matches ".MainActivity".
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);

        for(ActivityManager.RunningTaskInfo info : list) {
            if(info.topActivity.getShortClassName().contains(className)) {
                return true;
            }
        }
        return false;
    }

    public static View isActivityHas(Activity activity,int resId){
        View v = activity.findViewById(resId);
        // Returns the view only when it is an ImageView, and null for a missing view or any other
        // view type.
        if (v != null && v instanceof ImageView) {
            return v;
        }else{
            return null;
        }
    }

    public void exit() {
        // Finishes every activity in the list, then ends the process with status 0.
        for (Activity activity : activity_list) {
            activity.finish();
        }
        System.exit(0);
    }

    /**
     * When run, it waits 2 s, finishes the listed activities, and opens the home screen as a new
     * task. It then waits 1 s more and exits the process. Both sleeps block the thread that runs
     * it.
     */
    Runnable HaltSystemThread = new Runnable() {
        public void run() {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            int len = activity_list.size();
            for (int i = 0; i < len; i++) {
                Activity activity = activity_list.get(i);
                activity.finish();
            }

            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeIntent);

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            System.exit(0);
        }
    };

}
