/*
 * Runs each non-printing job of the library the way a host app calls it, under Robolectric with
 * KMApplication as the application: a single-select screen, update checks, HTTP requests and
 * downloads, SQLite helpers, settings, a progress bar view, beacon ranging, location, logging and
 * toasts. Work that the library does on background threads reaches the test through the main
 * looper, so `waitFor` idles that looper and sleeps in turns until a condition holds. HTTP tests
 * serve from loopback sockets on free ports. The update tests use `UpdateServer`. Tests that touch
 * process-wide state reset it themselves: beacons, the logger instance and registered receivers.
 */
package com.brabevia.kmlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevia.kmlib.kmcommon.common.Cloc;
import com.brabevia.kmlib.kmcommon.common.Clog;
import com.brabevia.kmlib.kmcommon.common.KMApplication;
import com.brabevia.kmlib.kmcommon.common.KMCheckUpdate;
import com.brabevia.kmlib.kmcommon.common.KMToast;
import com.brabevia.kmlib.kmcommon.common.KMini;
import com.brabevia.kmlib.kmcommon.database.KMSQLite;
import com.brabevia.kmlib.kmcommon.device.BeaconService;
import com.brabevia.kmlib.kmcommon.device.BeaconUtils;
import com.brabevia.kmlib.kmcommon.net.KMHttpUtil;
import com.brabevia.kmlib.kmcommon.view.KMSingleSelectActivity;
import com.brabevia.kmlib.kmwidget.KMBarPercentView;
import com.sun.net.httpserver.HttpServer;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconRadio;
import org.altbeacon.beacon.Identifier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.kmlib.UpdateServer;

/**
 * One test per job of the label printer library's non-printing part, each through the library's
 * own calls as a host app makes them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = KMApplication.class)
public class KmlibJobsTest {
    /**
     * Set only by `startEchoServer`, so it stays null in every test that does not call it.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        // Stopping with delay 0 drops open exchanges at once, so the port is freed before the next
        // test runs.
        if (server != null) server.stop(0);
    }

    /** lets the main looper run until done holds (background threads post to it), 10 s at most */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 20 ms gives the 10 s limit. Each round advances the main looper's
        // clock so posted callbacks run, then sleeps for real so background threads can get ahead.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // The condition is read once more, so the assertion fails only when it still does not hold
        // after the last round.
        assertTrue("timed out", done.getAsBoolean());
    }

    private static Activity host() {
        // `setup()` takes the activity through create, start and resume, so it can start
        // activities and show dialogs.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void singleSelectReturnsTheRowPickedThroughOnOk() throws Exception {
        Activity host = host();
        // The screen is titled "Printer" and row 0 starts checked, as the assertions on the built
        // screen below confirm.
        KMSingleSelectActivity.ShowParam param = new KMSingleSelectActivity.ShowParam("Printer", 0);
        param.setItems(new CharSequence[]{"T10", "T20", "D30"});
        List<Integer> picked = new ArrayList<>();
        KMSingleSelectActivity.show(host, param, picked::add);

        // Robolectric only records the intent passed to `startActivity`, so the test builds the
        // select screen from that intent itself.
        Intent started = shadowOf(host).getNextStartedActivity();
        KMSingleSelectActivity screen = Robolectric.buildActivity(KMSingleSelectActivity.class, started).setup().get();
        assertEquals("Printer", screen.getTitle().toString());
        ListView list = screen.findViewById(R.id.lv_single_select);
        assertEquals(3, list.getCount());
        assertEquals(0, list.getCheckedItemPosition());
        View row = list.getAdapter().getView(2, null, list);
        // Clicking row 2 should reach the callback with index 2 and then finish the screen.
        list.performItemClick(row, 2, 2);
        // The pick may arrive through a posted callback rather than during the click itself, so
        // the test waits for it.
        waitFor(() -> !picked.isEmpty());
        assertEquals(Collections.singletonList(2), picked);
        assertTrue(screen.isFinishing());
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** a dialog button's click reaches its listener through the main looper */
    private static void click(AlertDialog dialog, int button) {
        // `performClick` on the button only queues the dialog's handler. The following `idle` runs
        // it, so the next `latestDialog()` sees whatever dialog that listener opened.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void checkUpdateOffersANewerVersionAndQueuesItsDownload() throws Exception {
        // Version 101 is newer than the app's, so the check goes on to offer a download. With 100,
        // the test further down gets the no-update message instead.
        String base = UpdateServer.start();
        UpdateServer.setVersion(101, "1.0.1");
        Activity host = host();
        new KMCheckUpdate().check(host);
        Context app = RuntimeEnvironment.getApplication();
        // The first dialog shows right away, before the version answer comes in from the
        // background.
        assertEquals(app.getString(R.string.kmview_msg_check_update), message(latestDialog()));
        // the host network is mobile data: the user is asked first
        waitFor(() -> message(latestDialog()).equals(app.getString(R.string.kmview_msg_check_wifi)));
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        AlertDialog offer = latestDialog();
        assertEquals(app.getString(R.string.kmview_msg_updateInfo), message(offer));
        assertEquals(app.getString(R.string.kmview_str_download), offer.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Confirming the download replaces the offer with a dialog showing the download message.
        click(offer, AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.kmview_msg_download), message(latestDialog()));

        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // There must be exactly one queued request.
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = null;
        // The id the download manager gave the request is not pinned down by the test, so ids 0 to
        // 2 are tried and the first non-null request is kept.
        for (long id = 0; request == null && id < 3; id++) request = shadowOf(dm).getRequest(id);
        assertEquals(base + "/android/mobilefspjiake.apk", shadowOf(request).getUri().toString());
    }

    @Test
    public void aSecondConfirmedUpdateLeavesOneReceiverForTheDownload() throws Exception {
        UpdateServer.start();
        UpdateServer.setVersion(101, "1.0.1");
        Context app = RuntimeEnvironment.getApplication();
        // Each round goes through the whole flow: wifi prompt, confirm, then accept the offer.
        // That queues two downloads from two host activities.
        for (int check = 0; check < 2; check++) {
            new KMCheckUpdate().check(host());
            waitFor(() -> message(latestDialog()).equals(app.getString(R.string.kmview_msg_check_wifi)));
            click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
            click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        }
        // Delivering an unrelated DownloadManager broadcast and idling lets any receiver
        // registered for it run before the receivers are counted.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED));
        shadowOf(Looper.getMainLooper()).idle();
        // Two confirmed updates must still leave exactly one receiver for the download-complete
        // action.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).size());
    }

    @Test
    public void checkUpdateWithTheSameVersionSaysThereIsNone() throws Exception {
        UpdateServer.start();
        UpdateServer.setVersion(100, "1.0.0");
        new KMCheckUpdate().check(host());
        String none = RuntimeEnvironment.getApplication().getString(R.string.kmview_msg_no_update);
        // The no-update message comes only after the background check answers, so the test waits
        // instead of asserting at once.
        waitFor(() -> message(latestDialog()).equals(none));
    }

    @Test
    public void checkUpdateWithTheNetworkOffSaysSo() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network the check stops before any dialog. It only shows a toast, which
        // is why the latest dialog stays null.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new KMCheckUpdate().check(host());
        assertEquals(app.getString(R.string.kmview_msg_not_open_network), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    /** a loopback server: /echo answers the query or the posted body, /file 10000 bytes */
    private String startEchoServer() throws Exception {
        // Port 0 lets the system pick a free port. The loopback address keeps the server local to
        // this machine.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            byte[] body;
            if (ex.getRequestURI().getPath().equals("/file")) {
                body = new byte[10000];
                for (int i = 0; i < body.length; i++) body[i] = (byte) i;
            } else if (ex.getRequestURI().getPath().equals("/echo")) {
                // A GET echoes the raw query, and any other method echoes the body. Either way the
                // method name comes first, which lets each assertion tell how the parameters were
                // sent.
                String text = ex.getRequestMethod() + " " + ("GET".equals(ex.getRequestMethod())
                        ? ex.getRequestURI().getRawQuery() : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                body = text.getBytes(StandardCharsets.UTF_8);
            } else {
                // Length -1 sends the 404 with no body. The exchange is closed here because the
                // shared write below is skipped.
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            // The declared length matches the body, so the client can read exactly that many
            // bytes.
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Gathers one request's callbacks. `failed` stays -1 until `onFailed` runs, so any code of 0
     * or more, including the 0 seen on a cut connection, counts as done.
     */
    static class Result implements KMHttpUtil.RequestListener {
        String text;
        int failed = -1;
        /**
         * Counts the progress calls. The download test asserts at least three for a 10000-byte
         * file.
         */
        final AtomicInteger progress = new AtomicInteger();
        long current;

        @Override public void onSuccess(String xml) { text = xml; }
        @Override public void onFailed(int code, String msg) { failed = code; }
        /**
         * Keeps the latest byte count, so after the download it should equal the file size.
         */
        @Override public void onProgress(long current, long total) { progress.incrementAndGet(); this.current = current; }
        boolean done() { return text != null || failed >= 0; }
    }

    @Test
    public void httpUtilGetsPostsAndDownloadsFromALoopbackServer() throws Exception {
        String base = startEchoServer();
        // two requests under way at once: each listener hears its own answer
        Result get = new Result();
        // The map is added to the URL's own query. For example, "a=1" plus b → "x y" reaches the
        // server as "a=1&b=x+y", with the space form-encoded.
        KMHttpUtil.asyncRequest(base + "/echo?a=1", KMHttpUtil.HTTPMETHOD_GET, Collections.singletonMap("b", "x y"), get);
        Result post = new Result();
        // A POST sends the map as the request body, so the server echoes "POST id=2".
        KMHttpUtil.asyncRequest(base + "/echo", KMHttpUtil.HTTPMETHOD_POST, Collections.singletonMap("id", "2"), post);
        waitFor(() -> get.done() && post.done());
        assertEquals("GET a=1&b=x+y", get.text);
        assertEquals("POST id=2", post.text);

        Result download = new Result();
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl");
        // The directory "dl" is not created by the test, so the download call must create it or
        // write into it.
        KMHttpUtil.asyncDownload(base + "/file", dir.getPath(), "f.bin", download);
        waitFor(download::done);
        assertEquals(10000, new File(dir, "f.bin").length());
        assertEquals(10000, download.current);
        assertTrue(download.progress.get() >= 3);

        Result missing = new Result();
        // A path the echo server does not know gets a 404. This must reach `onFailed` with that
        // status code rather than `onSuccess`.
        KMHttpUtil.asyncRequest(base + "/none", missing);
        waitFor(missing::done);
        assertEquals(404, missing.failed);
    }

    @Test
    public void httpUtilReportsAnAnswerThatBreaksOffAsAFailure() throws Exception {
        // A backlog of 1 is enough, because only one connection is ever accepted.
        try (ServerSocket listen = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = listen.accept()) {
                    // Reads the request once so that the reply comes after the client has sent it.
                    s.getInputStream().read(new byte[4096]);
                    // The header promises 10000 bytes but only ten follow, so the client is still
                    // waiting for more body when the connection ends.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 10000\r\n\r\n0123456789".getBytes(StandardCharsets.US_ASCII));
                    Thread.sleep(200);
                    // Linger with timeout 0 makes the close at the end of the try block reset the
                    // connection instead of ending it cleanly. The 200 ms sleep before it lets the
                    // ten bytes arrive first.
                    s.setSoLinger(true, 0); // the connection drops 10 bytes into the body
                } catch (Exception ignored) {
                }
            }).start();
            Result cut = new Result();
            // The broken answer must end in `onFailed` with code 0 and never in `onSuccess` with
            // the partial text.
            KMHttpUtil.asyncRequest("http://127.0.0.1:" + listen.getLocalPort() + "/", cut);
            waitFor(cut::done);
            assertNull(cut.text);
            assertEquals(0, cut.failed);
        }
    }

    @Test
    public void sqliteCreatesWritesAndReadsATable() {
        List<Cursor> cursors = new ArrayList<>();
        // The cursor factory records every cursor the database opens, so the end of the test can
        // check that each one was closed.
        SQLiteDatabase db = SQLiteDatabase.create((d, driver, table, query) -> {
            Cursor cursor = new SQLiteCursor(driver, table, query);
            cursors.add(cursor);
            return cursor;
        });
        assertTrue(KMSQLite.schema(db, "CREATE TABLE label (id INTEGER PRIMARY KEY, name TEXT)"));
        ContentValues v = new ContentValues();
        v.put("name", "T20 label");
        assertTrue(KMSQLite.insert(db, "label", v));
        v.put("name", "T10 label");
        assertTrue(KMSQLite.insert(db, "label", v));
        assertEquals(2, KMSQLite.scale(db, "SELECT COUNT(*) FROM label"));
        // The second insert got id 2, so this finds "T10 label".
        Cursor c = KMSQLite.select(db, "SELECT name FROM label WHERE id = ?", new String[]{"2"});
        assertTrue(c.moveToFirst());
        assertEquals("T10 label", c.getString(0));
        c.close();
        assertTrue(KMSQLite.exist(db, "SELECT 1 FROM label WHERE name LIKE ?", new String[]{"T20%"}));
        // failures give the sentinels instead of throwing; an empty where deletes every row
        assertNull(KMSQLite.select(db, "SELECT * FROM nothing"));
        assertFalse(KMSQLite.schema(db, "CREATE TABLE label (x)"));
        // Given an empty where clause, delete removes both rows and returns the count, 2.
        assertEquals(2, KMSQLite.delete(db, "label", ""));
        assertFalse(KMSQLite.exist(db, "SELECT * FROM label"));
        // exist and scale close the cursors they open
        for (Cursor cursor : cursors) assertTrue(cursor.isClosed());
    }

    enum Mode { Auto, Manual }

    @Test
    public void iniStoresAndReadsSettings() {
        // A new KMini with the same name reads the same stored settings.
        KMini ini = new KMini("kmtest");
        // Each put returns the same KMini, so the calls chain. Values are only staged until
        // `commit`.
        ini.putStr("name", "T20").putInt("copies", 3).putBool("preview", true).putFloat("gap", 2.5f).putEnum("mode", Mode.Manual);
        // A read on the same object before `commit` still returns the default.
        assertEquals("not visible before commit", 0, ini.getInt("copies", 0));
        ini.commit();
        KMini again = new KMini("kmtest");
        assertEquals("T20", again.getString("name", null));
        assertEquals(3, again.getInt("copies", 0));
        assertTrue(again.getBool("preview", false));
        assertEquals(2.5f, again.getFloat("gap", 0), 0);
        assertEquals(Mode.Manual, again.getEnum(Mode.values(), "mode", Mode.Auto));
        // A missing key gives back the default enum value passed in.
        assertEquals(Mode.Auto, again.getEnum(Mode.values(), "other", Mode.Auto));
    }

    /** records the round rects a view draws: background first, then the fill */
    static class RecordingCanvas extends Canvas {
        final List<RectF> rects = new ArrayList<>();
        final List<Integer> colors = new ArrayList<>();

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            rects.add(new RectF(rect));
            colors.add(paint.getColor());
        }
    }

    @Test
    public void barPercentViewTakesItsAttributesAndProgress() {
        Activity host = host();
        // The attribute set carries the bar's colours, gradient flag, max and progress, as a
        // layout file would.
        KMBarPercentView bar = new KMBarPercentView(host, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.barBgColor, "#FF0000").addAttribute(R.attr.barProgressColor, "#00FF00")
                .addAttribute(R.attr.barIsGradient, "false").addAttribute(R.attr.max, "60")
                .addAttribute(R.attr.progress, "12").build());
        assertEquals(60f, bar.MAX, 0);
        assertEquals(12f, bar.progress, 0);
        // Width is exact at 200 and height at most 20, so layout gives the bar 200 dots to fill.
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.AT_MOST));
        bar.layout(0, 0, 200, 20);
        // The fill is scaled from max: progress 30 of max 60 on a 200-wide bar gives 200 × 30 / 60
        // = 100, the right edge asserted for the second rect.
        bar.setProgress(30);
        RecordingCanvas canvas = new RecordingCanvas();
        bar.draw(canvas);
        assertEquals(2, canvas.rects.size());
        assertEquals(200f, canvas.rects.get(0).right, 0);
        assertEquals(0xFFFF0000, (int) canvas.colors.get(0));
        assertEquals(100f, canvas.rects.get(1).right, 0);
        assertEquals(0xFF00FF00, (int) canvas.colors.get(1));
    }

    @Test
    public void beaconServiceRangesTheBeaconsTheHostReportsAndStopsOnItsBroadcast() throws Exception {
        // Clearing before and after keeps beacons sent here out of other tests in the same
        // process.
        BeaconRadio.clear();
        BeaconRadio.transmit(new Beacon(Identifier.parse("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6"), Identifier.fromInt(1),
                Identifier.fromInt(7), -69, -59, "00:11:22:33:44:55", "Shelf 7"));
        Activity host = host();
        TextView shown = new TextView(host);
        // The reported beacons are written into this view as text, which the assertions below
        // read.
        BeaconUtils.onBeaconCreate(host, shown, null);
        BeaconUtils.onBeaconResume();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BeaconService.class.getName(), start.getComponent().getClassName());
        // Robolectric only records the started service, so the test builds it from that intent and
        // runs `onCreate` and `onStartCommand` itself.
        ServiceController<BeaconService> controller = Robolectric.buildService(BeaconService.class, start).create().startCommand(0, 1);

        waitFor(() -> shown.getText().length() > 0);
        String text = shown.getText().toString();
        assertTrue(text, text.startsWith("onReceive:1uuid: "));
        assertTrue(text, text.contains("BluetoothName: Shelf 7"));
        assertTrue(text, text.contains("dis: 3.16"));

        // Destroy sends the stop as a broadcast. Idling delivers it, and the service must then
        // have stopped itself.
        BeaconUtils.onBeaconDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        BeaconRadio.clear();
    }

    @Test
    public void clocReportsTheLocationTheHostGives() {
        Context app = RuntimeEnvironment.getApplication();
        // Both location permissions and both providers are set up before `init`, so `Cloc` can
        // read a location straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // This GPS fix is set before `init`, so the values read right after `init` come from it.
        shadowOf(lm).simulateLocation(location(LocationManager.GPS_PROVIDER, 22.5431, 114.0579, 12));
        Cloc.init(app);
        assertEquals(22.5431, Cloc.getLatitude(), 1e-9);
        // The string holds longitude, latitude and altitude, each with four decimals and joined by
        // underscores.
        assertEquals("114.0579_22.5431_12.0000", Cloc.getxyz());
        Cloc.startMonitor();
        // After `startMonitor` a new fix reaches `Cloc` through its listener. Idling delivers it
        // before the reads.
        shadowOf(lm).simulateLocation(location(LocationManager.GPS_PROVIDER, 39.9042, 116.4074, 44));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(116.4074, Cloc.getlongitude(), 1e-9);
        assertEquals(44, Cloc.getaltitude(), 1e-9);
        Cloc.stop();
        // stop dropped the listener: until the next init these have nothing to do
        Cloc.stopMonitor();
        Cloc.startMonitor();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void clogShowsTheLinesLoggedBeforeItsViewWasBoundAndKeepsThemInTheApp() {
        // the logger is made once per process: this test's application gets a new one
        shadowOf(RuntimeEnvironment.getApplication()).clearRegisteredReceivers();
        // Clearing receivers and the static instance makes the next `Clog` call build a new logger
        // bound to this test's application.
        ReflectionHelpers.setStaticField(Clog.class, "minstance", null);
        Context app = RuntimeEnvironment.getApplication();
        // Logged before any view is bound. The regex below requires this line to show up ahead of
        // "second" once the view is bound.
        Clog.v("first");
        shadowOf(Looper.getMainLooper()).idle();
        TextView view = new TextView(app);
        Clog.init(KMApplication.getAppName(), view);
        Clog.v("second");
        shadowOf(Looper.getMainLooper()).idle();
        String shown = view.getText().toString();
        // Each line is a timestamp of digits, colons and dots followed by the text. Earlier lines
        // may come before them, but "first" and "second" must be the last two, in that order.
        assertTrue(shown, shown.matches("(?s)(.*\n)?[0-9:.]+ first\n[0-9:.]+ second\n"));
        // Every broadcast the logger sent must name the app's package, so it goes only to
        // receivers inside the app.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertEquals(app.getPackageName(), sent.getPackage());
        }
    }

    @Test
    public void toastFromAThreadWithoutALooperShowsAndReturns() throws Exception {
        // The worker has no looper of its own. The call must still show the toast, and the thread
        // must end.
        Thread worker = new Thread(() -> KMToast.show(RuntimeEnvironment.getApplication(), "Printer not found"));
        // As a daemon the worker cannot hold the JVM open if it never returns.
        worker.setDaemon(true);
        worker.start();
        waitFor(() -> !worker.isAlive());
        assertEquals("Printer not found", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The time is set because a fix with no time may be dropped by location code that checks it.
     */
    private static Location location(String provider, double lat, double lng, double alt) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAltitude(alt);
        l.setTime(System.currentTimeMillis());
        return l;
    }
}
