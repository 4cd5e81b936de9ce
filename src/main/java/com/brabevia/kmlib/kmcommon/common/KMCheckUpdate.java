/*
 * Checks a remote JSON version record for the running app and, when it reports a higher
 * versionCode, leads the user through dialogs to download and install the new APK. The version URL
 * is built from a base (which a system property can replace) plus the app name, and the async
 * request's success callback compares versionCode against the installed package. Each dialog step
 * replaces the single updateDialog and moves updateStage on: checking, Wi-Fi warning, download
 * confirmation, downloading, or no update. The download goes through DownloadManager, and a
 * receiver on the application context waits for completion. It then launches the installer only if
 * the APK's package name and signatures match the installed app.
 */
package com.brabevia.kmlib.kmcommon.common;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.brabevia.kmlib.R;
import com.brabevia.kmlib.kmcommon.net.KMHttpUtil;
import com.brabevia.kmlib.kmcommon.net.KMNetUtil;
import com.brabevia.kmlib.kmcommon.view.KMAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class KMCheckUpdate {
    private static final String URL_HEAD = "http://www.update-host.example/android/";
    /** system property that replaces URL_HEAD, e.g. to reach a test server */
    public static final String URL_HEAD_PROPERTY = "kmlib.update.url";
    /**
     * Appended to the base plus app name to form the version-record URL; APK_EXT takes its place
     * for the download URL, e.g. base + "Foo" + "_V.html" versus base + "Foo.apk".
     */
    private static final String URL_TAIL = "_V.html";
    private static final String APK_EXT = ".apk";
    /**
     * Current step of the dialog flow; the later dialog steps read it together with isShowing to
     * tell whether the user closed the checking dialog before the reply came back.
     */
    private int updateStage = 0;
    private static final int Stage_CheckUpdate = 1;
    private static final int Stage_CheckWifi = 2;
    private static final int Stage_CheckDownload = 3;
    private static final int Stage_Download = 4;
    private static final int Stage_NoUpdate = 5;

    /**
     * The one dialog on screen for this check; each step dismisses it and stores its replacement,
     * and the request callbacks dismiss it on failure.
     */
    private AlertDialog updateDialog;
    /**
     * Set from the version reply in checkUpdate; read again later by the Wi-Fi dialog's confirm
     * button and by startDownload.
     */
    private VersionInfo newVersion;
    /**
     * Static so that a later instance still matches and replaces the same download.
     */
    private static long requestId;
    /**
     * The receiver of the latest download. An earlier one unregisters itself when it next hears a
     * broadcast, so one completion opens one installer.
     */
    private static BroadcastReceiver downloadReceiver;
    public static final KMLog Log = KMLog.getLog("KMCheckUpdate");

    /**
     * Used in both URLs and in the download title; it is set only once check has found a network.
     */
    private String appName;

    public KMCheckUpdate() {
    }

    // 检查更新
    public void check(final Context context) {
        // Derives the name from the package name through KMClass.getSimpleName, then takes the
        // same path as the two-argument overload.
        String appName = KMClass.getSimpleName(context.getPackageName());
        check(context, appName);
    }

    public void check(final Context context, String appName) {
        // A null context or an empty name does nothing, and no message is shown.
        if (context != null && !TextUtils.isEmpty(appName)) {
            if (!KMNetUtil.isNetworkAvailable(context)) {
                KMToast.show(context, R.string.kmview_msg_not_open_network, Toast.LENGTH_LONG);
            } else {
                this.appName = appName;
                // A set system property replaces only the base; the name and suffix are always
                // appended.
                String url = System.getProperty(URL_HEAD_PROPERTY, URL_HEAD) + appName + URL_TAIL;
                this.checkUpdate(url, context);
            }
        }
    }

    // 检查更新
    private void checkUpdate(String url, final Context context) {
        // The checking dialog is shown before the request starts, so updateDialog is non-null by
        // the time either callback dismisses or replaces it.
        showCheckUpdateDialog(context);
        try {
            KMHttpUtil.asyncRequest(url, new KMHttpUtil.RequestListener() {
                @Override public void onSuccess(String jsonString) {
                    newVersion = VersionInfo.parseVersion(jsonString);
                    PackageInfo packageInfo = KMApplication.getPackageInfo(context);
                    // parseVersion gives null for unparsable or empty replies, so such a reply
                    // only closes the checking dialog and logs, with no toast.
                    if (packageInfo == null || newVersion == null || newVersion.isEmpty()) {
                        Log.e("Failed to check update for invalid version info!");
                        updateDialog.dismiss();
                    } else if (packageInfo.versionCode < newVersion.versionCode) {
                        // Off Wi-Fi the user is warned first; confirming that warning leads to the
                        // same download dialog as on Wi-Fi.
                        if (!KMNetUtil.isWifi(context)) {
                            showCheckWifiDialog(context);
                        } else {
                            showCheckDownloadDialog(context, newVersion);
                        }
                    } else {
                        setNoUpdateStage(context);
                    }
                }

                @Override public void onFailed(int code, String message) {
                    updateDialog.dismiss();
                    KMToast.show(context, R.string.kmview_msg_error_requesthttp, Toast.LENGTH_LONG);
                }

                @Override public void onProgress(long progress, long max) {
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while starting the request land here; the checking dialog is
            // left as it is.
            Log.e("KMCheckUpdate.checkUpdate() failed for " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void showCheckUpdateDialog(final Context context) {
        updateStage = Stage_CheckUpdate;
        updateDialog = KMAlertDialog.show(context,
                context.getString(R.string.kmview_title_update),
                context.getString(R.string.kmview_msg_check_update),
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // The negative button's listener is empty; whatever closes this dialog, a hidden dialog at
        // Stage_CheckUpdate is read by the later steps as cancelled.
        KMAlertDialog.setButtonContent(updateDialog, AlertDialog.BUTTON_NEGATIVE,
                context.getString(R.string.kmview_str_closeCheck));
    }

    private void showCheckWifiDialog(final Context context) {
        if (updateDialog == null) {
            return;
        }
        // The user closed the checking dialog before the reply arrived, so nothing further is
        // shown.
        if (updateStage == Stage_CheckUpdate && !updateDialog.isShowing()) {
            return;
        }
        updateStage = Stage_CheckWifi;
        if (updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        updateDialog = KMAlertDialog.showYesNo(context,
                context.getString(R.string.kmview_title_update),
                context.getString(R.string.kmview_msg_check_wifi),
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // newVersion is read at click time, so it holds the reply parsed in
                        // checkUpdate.
                        showCheckDownloadDialog(context, newVersion);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    private void showCheckDownloadDialog(final Context context, final VersionInfo version) {
        if (updateDialog == null) {
            return;
        }
        // Same cancellation test as the Wi-Fi step; when coming from the Wi-Fi stage it passes,
        // since it applies only to the checking dialog.
        if (updateStage == Stage_CheckUpdate && !updateDialog.isShowing()) {
            return;
        }
        updateStage = Stage_CheckDownload;
        if (updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        String infoString = context.getString(R.string.kmview_msg_updateInfo);
        updateDialog = KMAlertDialog.showOKCancel(context,
                context.getString(R.string.kmview_title_update),
                infoString,
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // The downloading dialog is shown before the request is queued; nothing in
                        // that dialog cancels the queued download.
                        showDownloadDialog(context);
                        startDownload(context);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                    }
                });
        KMAlertDialog.setButtonContent(updateDialog, AlertDialog.BUTTON_POSITIVE,
                context.getString(R.string.kmview_str_download));
    }

    private void showDownloadDialog(final Context context) {
        if (updateDialog == null) {
            return;
        }
        // No cancellation test here, because this step is reached only from the download button.
        updateStage = Stage_Download;
        if (updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        updateDialog = KMAlertDialog.show(context,
                context.getString(R.string.kmview_title_update),
                context.getString(R.string.kmview_msg_download),
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                    }
                });
        KMAlertDialog.setButtonContent(updateDialog, AlertDialog.BUTTON_NEGATIVE,
                context.getString(R.string.kmview_str_downloadInBack));
    }

    private void setNoUpdateStage(final Context context) {
        if (updateDialog == null) {
            return;
        }
        updateStage = Stage_NoUpdate;
        if (updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        updateDialog = KMAlertDialog.show(context,
                context.getString(R.string.kmview_title_update),
                context.getString(R.string.kmview_msg_no_update),
                5,
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    // 下载
    private void startDownload(final Context context) {
        if (context != null) {
            // The receiver is registered before the request is queued, so a completion broadcast
            // cannot arrive with no receiver listening.
            registerDownloadBroadcast(context);
            // Same base as the version check, but with the APK extension, so the APK is expected
            // beside the version record.
            String url = System.getProperty(URL_HEAD_PROPERTY, URL_HEAD) + appName + APK_EXT;
            updateApp(url, newVersion, context);
        }
    }

    private void registerDownloadBroadcast(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        // Registered on the application context so completion is still received after the dialog's
        // activity is gone. Each call registers a new receiver, which replaces the earlier one.
        downloadReceiver = new DownLoadAppReceiver();
        context.getApplicationContext().registerReceiver(downloadReceiver, filter);
    }

    private boolean updateApp(String url, VersionInfo info, Context context) {
        // Returns false without queuing when there is no URL or no parsed version; startDownload
        // does not look at the result.
        if (url == null || url.isEmpty() || info == null) {
            return false;
        }
        DownloadManager downloadManager = (DownloadManager)
                context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Both Wi-Fi and mobile networks are allowed, so the download also runs after the user
        // chose to continue off Wi-Fi.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        try {
            // A failure to mark the file for media scanning is ignored, and the download goes
            // ahead without it.
            request.allowScanningByMediaScanner();
        } catch (Throwable t) {
            // do nothing
        }
        request.setTitle(context.getString(R.string.kmview_start_update_title, appName));
        // The file name carries the package and the new versionCode, e.g. pkg.13.apk, in the app's
        // external Downloads folder.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                context.getPackageName() + "." + info.versionCode + APK_EXT);
        long requestId = downloadManager.enqueue(request);
        // Only the newest download is kept: a new id replaces the stored one, and the older
        // download is removed from DownloadManager; 0 means none has been queued in this process.
        if (requestId != KMCheckUpdate.requestId) {
            if (KMCheckUpdate.requestId != 0) {
                downloadManager.remove(KMCheckUpdate.requestId);
            }
            KMCheckUpdate.requestId = requestId;
        }
        return true;
    }

    /**
     * Reads the local file path of the finished download, then returns true only if that APK
     * parses, has this app's package name, and carries signatures equal element by element to the
     * installed ones; a missing row, column, path or package gives false.
     */
    private boolean matchesInstalledPackage(Context context, DownloadManager manager, long downloadId) {
        String path = null;
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    String localUri = index >= 0 ? cursor.getString(index) : null;
                    if (localUri != null) {
                        path = Uri.parse(localUri).getPath();
                    }
                }
            } finally {
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        if (archive == null || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // An archive with no signatures fails even when the installed list is empty too, which
            // Arrays.equals alone would accept.
            return installed.signatures != null && archive.signatures != null
                    && archive.signatures.length > 0
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void install(Context context, Uri uri) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because this is started from a receiver's context rather than from
        // an activity.
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(install);
    }

    class DownLoadAppReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            if (this != downloadReceiver) {
                context.unregisterReceiver(this);
                return;
            }
            // Notification clicks are also delivered to this receiver but are ignored; only
            // completion is handled.
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                DownloadManager manager = (DownloadManager)
                        context.getSystemService(Context.DOWNLOAD_SERVICE);
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Completions carrying any other id, or none (-1), are ignored.
                if (downloadId == KMCheckUpdate.requestId) {
                    // updateDialog belongs to the KMCheckUpdate instance that created this
                    // receiver, so its downloading dialog is closed if it is still open.
                    if (updateDialog != null && updateDialog.isShowing()) {
                        updateDialog.dismiss();
                    }
                    Uri uri = manager.getUriForDownloadedFile(downloadId);
                    // getUriForDownloadedFile returns null for a download that did not succeed,
                    // and that case ends here without a message.
                    if (uri != null) {
                        if (matchesInstalledPackage(context, manager, downloadId)) {
                            install(context, uri);
                        } else {
                            Log.e("Downloaded update does not match the installed package signature!");
                        }
                    }
                }
            }
        }
    }

    // 版本信息
    public static class VersionInfo {
        private static final String VERSION_NAME = "versionName";
        private static final String VERSION_CODE = "versionCode";
        private static final String DESCREPTION = "description";

        public int versionCode;
        public String versionName;
        public String description;

        public boolean isEmpty() {
            // Empty means no field was filled: versionCode is 0 and both strings are null or
            // empty.
            return versionCode == 0 && TextUtils.isEmpty(versionName) && TextUtils.isEmpty(description);
        }

        /**
         * Returns null, not an empty object, both for invalid JSON and for JSON lacking all three
         * keys; missing keys leave their defaults.
         */
        public static VersionInfo parseVersion(String jsonString) {
            try {
                JSONObject json = new JSONObject(jsonString);
                VersionInfo info = new VersionInfo();
                if (json.has(VERSION_CODE)) {
                    // If the value cannot be read as an int, JSONException drops the whole reply
                    // and null is returned.
                    info.versionCode = json.getInt(VERSION_CODE);
                }
                if (json.has(VERSION_NAME)) {
                    info.versionName = json.getString(VERSION_NAME);
                }
                if (json.has(DESCREPTION)) {
                    info.description = json.getString(DESCREPTION);
                }
                if (!info.isEmpty()) {
                    return info;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("Error to Parse the JsonString : " + jsonString);
            }
            return null;
        }
    }
}
