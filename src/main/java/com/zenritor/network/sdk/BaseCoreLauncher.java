package com.zenritor.network.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * Opens the companion core app, which does network design, records and access-point tests. The
 * core app is found by the intent action CORE_APP_ACTION; it receives the mode, the server address
 * and the auth, person and network JSON (or a report id) as extras.
 */
public abstract class BaseCoreLauncher {
    public static final String CORE_APP_ACTION = "com.zenritor.network.core.LAUNCH";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_HTTP_HOST = "httpHost";
    public static final String EXTRA_AUTH_INFO = "authInfo";
    public static final String EXTRA_PERSON_INFO = "personInfo";
    public static final String EXTRA_NETWORK_INFO = "networkInfo";
    public static final String EXTRA_REPORT_ID = "reportId";

    /**
     * True when an installed app answers CORE_APP_ACTION; otherwise shows a toast and gives false.
     */
    protected boolean ensureCoreAppExisted(Activity activity) {
        if (activity.getPackageManager().resolveActivity(new Intent(CORE_APP_ACTION),
                PackageManager.MATCH_DEFAULT_ONLY) != null) {
            return true;
        }
        Toast.makeText(activity, "请先安装组网核心应用", Toast.LENGTH_SHORT).show();
        return false;
    }

    protected void launchCoreApp(Activity activity, int mode, String httpHost, String authInfo,
                                 String personInfo, String networkInfo) {
        Intent intent = coreIntent(httpHost, authInfo, personInfo).putExtra(EXTRA_MODE, mode);
        activity.startActivity(intent.putExtra(EXTRA_NETWORK_INFO, networkInfo));
    }

    protected void launchCoreApp(Activity activity, int mode, String httpHost, String authInfo,
                                 String personInfo) {
        activity.startActivity(coreIntent(httpHost, authInfo, personInfo).putExtra(EXTRA_MODE, mode));
    }

    protected void launchCoreApp(Activity activity, String httpHost, String authInfo,
                                 String personInfo, long reportId) {
        activity.startActivity(coreIntent(httpHost, authInfo, personInfo).putExtra(EXTRA_REPORT_ID, reportId));
    }

    private Intent coreIntent(String httpHost, String authInfo, String personInfo) {
        return new Intent(CORE_APP_ACTION)
                .putExtra(EXTRA_HTTP_HOST, httpHost)
                .putExtra(EXTRA_AUTH_INFO, authInfo)
                .putExtra(EXTRA_PERSON_INFO, personInfo);
    }
}
