/*
 * Runs the library's non-printing helpers the way a host app calls them, and prints what comes
 * back instead of asserting it. setUp-free, each test covers one area. That means
 * KMSingleSelectActivity, KMCheckUpdate against the local UpdateServer, KMHttpUtil's asynchronous
 * calls, KMSQLite and KMini, KMBarPercentView, and the beacon service together with Cloc's
 * location. Asynchronous results are awaited with settle, which moves both Robolectric's
 * main-looper clock and real time.
 */
package com.brabevia.kmlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevia.kmlib.kmcommon.common.Cloc;
import com.brabevia.kmlib.kmcommon.common.KMApplication;
import com.brabevia.kmlib.kmcommon.common.KMCheckUpdate;
import com.brabevia.kmlib.kmcommon.common.KMini;
import com.brabevia.kmlib.kmcommon.database.KMSQLite;
import com.brabevia.kmlib.kmcommon.device.BeaconService;
import com.brabevia.kmlib.kmcommon.device.BeaconUtils;
import com.brabevia.kmlib.kmcommon.net.KMHttpUtil;
import com.brabevia.kmlib.kmcommon.view.KMSingleSelectActivity;
import com.brabevia.kmlib.kmwidget.KMBarPercentView;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconRadio;
import org.altbeacon.beacon.Identifier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import standin.kmlib.UpdateServer;

/**
 * The label printer library's non-printing jobs as a host app calls them, printing what comes back:
 *
 *   mvn -q test-compile exec:exec@run-example -Drun.example=com.brabevia.kmlib.KmlibExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = KMApplication.class)
public class KmlibExample {

    /**
     * Up to 500 rounds, each advancing the main looper by 20 ms and sleeping 20 ms of real time.
     * That lets both posted main-thread work and background threads move on. After about 10 s it
     * returns quietly even if done is still false, and the caller prints whatever it has.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static String dialogText() {
        // This is the latest dialog even if it has been dismissed since. The text is "(none)" when
        // no dialog has been created.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return d == null ? "(none)" : shadowOf(d).getMessage().toString();
    }

    private static void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Idling after the click lets whatever the button's handler posted run before the next
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void singleSelect() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        KMSingleSelectActivity.ShowParam param = new KMSingleSelectActivity.ShowParam("Choose a printer", 0);
        param.setItems(new CharSequence[]{"T10-0001", "T20-0002", "T20-0003"});
        int[] picked = {-1};
        // The callback stores the index that onOk reports.
        KMSingleSelectActivity.show(host, param, result -> picked[0] = result);
        // show only starts an intent, and Robolectric does not launch it, so the next started
        // intent is taken and built into the activity by hand.
        KMSingleSelectActivity screen = Robolectric.buildActivity(KMSingleSelectActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = screen.findViewById(R.id.lv_single_select);
        System.out.println("single select: '" + screen.getTitle() + "' shows " + list.getCount() + " rows, row "
                + list.getCheckedItemPosition() + " checked; the user taps row 1");
        // Clicks row 1 with a view made by the adapter.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        settle(() -> picked[0] >= 0);
        System.out.println("single select: onOk(" + picked[0] + "), screen finishing: " + screen.isFinishing());
    }

    @Test
    public void checkUpdate() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String base = UpdateServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("update server: " + base + "; this app's versionCode is 100");

        // 101 is above the app's 100, so an update is offered. The first dialog shows the
        // kmview_msg_check_wifi text.
        UpdateServer.setVersion(101, "1.0.1");
        new KMCheckUpdate().check(host);
        String wifi = app.getString(R.string.kmview_msg_check_wifi);
        settle(() -> dialogText().equals(wifi));
        System.out.println("server has 101: " + dialogText() + " -> Yes");
        // The positive button is pressed twice: Yes, then Download. The second press queues a
        // request with DownloadManager.
        press(AlertDialog.BUTTON_POSITIVE);
        System.out.println("  " + dialogText() + " -> Download");
        press(AlertDialog.BUTTON_POSITIVE);
        System.out.println("  " + dialogText());
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = null;
        // Tries request ids 0 to 2 and keeps the first request found.
        for (long id = 0; request == null && id < 3; id++) request = shadowOf(dm).getRequest(id);
        // the system's download service is the host: fetch what was queued, as it would
        File target = new File(shadowOf(request).getDestination().getPath());
        target.getParentFile().mkdirs();
        // Copies from the queued URI to the request's destination, creating the parent folders
        // first.
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream();
             FileOutputStream out = new FileOutputStream(target)) {
            in.transferTo(out);
        }
        System.out.println("  queued '" + shadowOf(request).getTitle() + "' " + shadowOf(request).getUri()
                + ", downloaded " + target.length() + " bytes to " + target.getName());

        // The same version as the app gives the kmview_msg_no_update message.
        UpdateServer.setVersion(100, "1.0.0");
        new KMCheckUpdate().check(host);
        String none = app.getString(R.string.kmview_msg_no_update);
        settle(() -> dialogText().equals(none));
        System.out.println("server has 100: " + dialogText());

        // With no active network, check shows a toast. The toast is read right after check,
        // without settling.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new KMCheckUpdate().check(host);
        System.out.println("network off: toast '" + ShadowToast.getTextOfLatestToast() + "'");
    }

    @Test
    public void http() throws Exception {
        String base = UpdateServer.start() + "/android/";
        String[] got = new String[1];
        // got[0] keeps only the latest outcome. Progress is ignored.
        KMHttpUtil.RequestListener listener = new KMHttpUtil.RequestListener() {
            @Override public void onSuccess(String xml) { got[0] = "success: " + xml; }
            @Override public void onFailed(int code, String msg) { got[0] = "failed " + code + ": " + msg; }
            @Override public void onProgress(long current, long total) { }
        };
        KMHttpUtil.asyncRequest(base + "mobilefspjiake_V.html", listener);
        settle(() -> got[0] != null);
        System.out.println("GET  " + got[0]);
        // Reset before each call, so that settle waits for the new callback and not the old one.
        got[0] = null;
        // The same page fetched again as a POST, with one form field.
        KMHttpUtil.asyncRequest(base + "mobilefspjiake_V.html", KMHttpUtil.HTTPMETHOD_POST, Collections.singletonMap("from", "example"), listener);
        settle(() -> got[0] != null);
        System.out.println("POST " + got[0]);
        got[0] = null;
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Downloads into the cache directory as update.apk. The printed length is that file's
        // size.
        KMHttpUtil.asyncDownload(base + "mobilefspjiake.apk", dir.getPath(), "update.apk", listener);
        settle(() -> got[0] != null);
        System.out.println("download " + got[0] + " -> " + new File(dir, "update.apk").length() + " bytes");
    }

    @Test
    public void sqliteAndSettings() {
        // Passing null to create gives an in-memory database that lasts until close.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        KMSQLite.schema(db, "CREATE TABLE printer (id INTEGER PRIMARY KEY, name TEXT, address TEXT)");
        ContentValues row = new ContentValues();
        row.put("name", "T20-0002");
        row.put("address", "00:11:22:33:44:55");
        KMSQLite.insert(db, "printer", row);
        // The name is bound to the ? placeholder rather than written into the SQL.
        Cursor c = KMSQLite.select(db, "SELECT id, name, address FROM printer WHERE name = ?", new String[]{"T20-0002"});
        c.moveToFirst();
        System.out.println("sqlite: row " + c.getInt(0) + " " + c.getString(1) + " " + c.getString(2)
                + ", count " + KMSQLite.scale(db, "SELECT COUNT(*) FROM printer"));
        c.close();
        db.close();

        // The puts are chained and then committed together. A second KMini of the same name then
        // reads them back, and the defaults apply only to missing keys.
        new KMini("example").putStr("printer", "T20-0002").putInt("copies", 2).putBool("preview", true).commit();
        KMini ini = new KMini("example");
        System.out.println("ini: printer=" + ini.getString("printer", "") + " copies=" + ini.getInt("copies", 1)
                + " preview=" + ini.getBool("preview", false));
    }

    @Test
    public void barPercentView() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        KMBarPercentView bar = new KMBarPercentView(host, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.max, "200").addAttribute(R.attr.progress, "20").build());
        // setProgress changes progress after the attributes gave max 200 and progress 20.
        bar.setProgress(50);
        System.out.println("bar: max " + bar.MAX + ", progress " + bar.progress);
    }

    @Test
    public void beaconsAndLocation() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Sends one beacon carrying a UUID, two integer ids, two signal values, an address and a
        // name.
        BeaconRadio.transmit(new Beacon(Identifier.parse("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6"), Identifier.fromInt(1),
                Identifier.fromInt(7), -65, -59, "00:11:22:33:44:55", "Shelf 7"));
        TextView shown = new TextView(host);
        // The TextView is where the helper writes what it finds. onBeaconResume then asks for the
        // service to start.
        BeaconUtils.onBeaconCreate(host, shown, null);
        BeaconUtils.onBeaconResume();
        // Robolectric does not run started services, so the service is built from the recorded
        // intent.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        BeaconService service = Robolectric.buildService(BeaconService.class, start).create().get();
        // Waits until the TextView shows the beacon.
        settle(() -> shown.getText().length() > 0);
        System.out.println("beacons: " + shown.getText().toString().replace("\r\n", " | "));
        // onBeaconDestroy makes the service stop itself once the main looper runs.
        BeaconUtils.onBeaconDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("beacons: service stopped itself: " + shadowOf(service).isStoppedBySelf());

        // The permission and the enabled GPS provider come first, and the fix is set before
        // Cloc.init, so init finds a location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5431);
        fix.setLongitude(114.0579);
        fix.setAltitude(12);
        shadowOf(lm).simulateLocation(fix);
        Cloc.init(app);
        // Prints the position as longitude_latitude_altitude.
        System.out.println("location: " + Cloc.getxyz() + " (longitude_latitude_altitude)");
    }
}
