/*
 * Drives the fault report, removal, return and claim screens under Robolectric against
 * AssetServer. Tests type, scan and submit serials, then check the lists, counters, dialogs,
 * toasts and the store that HttpRequestUtil.findbysn reads back. AssetServer starts once per
 * class. Each test starts with the fragments' static scan lists and counters cleared, and the user
 * is put into LoginActivity.loginmap before a screen is built. open or loaded build a screen and
 * await its list. codes reads serials from the adapter, and enter, scan, dialog and toast act as
 * the user and wait for the answer. Tests that move asset.server.url restore it in finally.
 */
package com.telrito.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.telrito.webview_html_test.AssetAppTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.acker.simplezxing.activity.CaptureActivity;
import com.telrito.activity.BzActivity;
import com.telrito.activity.CjActivity;
import com.telrito.activity.FhActivity;
import com.telrito.activity.LoginActivity;
import com.telrito.bean.ClassBean;
import com.telrito.bean.DeviceBean;
import com.telrito.bean.StaffBean;
import com.telrito.scanmantest.R;
import com.telrito.stub.AssetServer;
import com.telrito.util.HttpRequestUtil;
import com.telrito.webview_html_test.ClaimActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fault report, removal, return and claim screens as their activities host them, against the
 * asset server stand-in. Devices are taken from the lists the screens load, so the tests don't
 * depend on each other's changes to the shared store.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the whole class. Tests that cut the connection call start again in
        // their finally blocks to point the screens back at it.
        AssetServer.start();
    }

    @Before
    public void noScansYet() {
        // The fragments keep their scan lists and counters in static fields, which outlive each
        // activity. A scan left by one test would otherwise count as a repeat or a selection in
        // the next.
        FragmentBz.ss_list.clear();
        FragmentCj.ss_list.clear();
        FragmentFh.ss_list.clear();
        FragmentDevice.ss_list.clear();
        FragmentBz.selectedCount = 0;
        FragmentFh.checkedCount = 0;
        FragmentDevice.selectedCount = 0;
    }

    private static FragmentActivity open(Class<? extends FragmentActivity> screen, String user, int list)
            throws InterruptedException {
        // The screen reads the user from this static map while it sets up, so the map must be
        // filled before buildActivity.
        LoginActivity.loginmap.put("username", user);
        FragmentActivity activity = Robolectric.buildActivity(screen).setup().get();
        // Waits for more than one row, because typeScanAndSend and the removal tests take rows 0
        // and 1. A screen with a single row never satisfies this wait.
        await("list loaded", () -> codes(activity, list, false).size() > 1);
        return activity;
    }

    /** Opens the screen and waits for its list to load, however many rows it has. */
    private static <T extends FragmentActivity> ActivityController<T> loaded(Class<T> screen, String user, int list)
            throws InterruptedException {
        LoginActivity.loginmap.put("username", user);
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        // Only checks that an adapter is set, so this also accepts a screen whose list loaded
        // empty.
        await("list loaded", () -> ((ListView) controller.get().findViewById(list)).getAdapter() != null);
        return controller;
    }

    /** The serials a device or history list shows, in order (only the selected ones if asked). */
    private static List<String> codes(Activity activity, int list, boolean selected) {
        // While the list has no adapter yet, the loop gives an empty result instead of failing, so
        // await can poll this before loading ends.
        Adapter adapter = ((ListView) activity.findViewById(list)).getAdapter();
        List<String> codes = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object row = adapter.getItem(i);
            // History rows are ClassBean and always count. Device rows are DeviceBean and, when
            // selected is true, count only if ischoose is set.
            if (row instanceof ClassBean) {
                codes.add(((ClassBean) row).getDevsno());
            } else if (!selected || ((DeviceBean) row).ischoose()) {
                codes.add(((DeviceBean) row).getDevicecode());
            }
        }
        return codes;
    }

    private static void awaitSelected(Activity activity, int list, String... codes) throws InterruptedException {
        // Compares the whole ordered list. An extra selection, a missing one, or the right serials
        // in another order keep the wait going.
        await("selected " + Arrays.toString(codes), () -> codes(activity, list, true).equals(Arrays.asList(codes)));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types a serial into the field and presses Enter. */
    private static void enter(Activity activity, int field, String code) {
        EditText edit = activity.findViewById(field);
        edit.setText(code);
        // Only a key-down of Enter is sent. The screen's handling of that key starts the lookup.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** Taps the scan button, reads the code in the scanner (null: backs out) and hands back its result. */
    private static void scan(FragmentActivity host, int button, String code) {
        // The scan button must start CaptureActivity for a result. That intent is taken from the
        // host's shadow and used to build the scanner screen.
        host.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, started.intent);
        // Marks the host as the caller, as a real start for result would, so the scanner's result
        // is recorded for it.
        shadowOf(controller.get()).setCallingActivity(host.getComponentName());
        CaptureActivity capture = controller.setup().get();
        // The scanner screen takes its code from a text field and confirms with a button, both
        // under framework ids. A null code finishes it without confirming, as backing out does.
        if (code != null) {
            ((EditText) capture.findViewById(android.R.id.edit)).setText(code);
            capture.findViewById(android.R.id.primary).performClick();
        } else {
            capture.finish();
        }
        // The result is passed to the host's onActivityResult with the request code, the scanner's
        // result code and its result intent. This lets the host handle the scan as it would after
        // a real return.
        shadowOf(host).callOnActivityResult(started.requestCode, shadowOf(capture).getResultCode(),
                shadowOf(capture).getResultIntent());
    }

    /** Waits for the dialog with this message, then closes it. */
    private static void dialog(String message) throws InterruptedException {
        // Only the latest dialog is inspected, and only while it is showing, so an earlier dialog
        // that was closed cannot satisfy the wait.
        await("dialog " + message, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView m = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
            return m != null && message.equals(m.getText().toString());
        });
        // Dismissed so that a later wait matches only a dialog shown after this point.
        ShadowDialog.getLatestDialog().dismiss();
    }

    private static void toast(String text) throws InterruptedException {
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Resetting the toast record makes the next wait for the same text need a new toast.
        // aServerOutOfReachIsReported expects the same text several times in a row.
        ShadowToast.reset();
    }

    /** The device as the server's store holds it now. */
    private static JSONObject stored(String sn) throws Exception {
        // Reads the device straight from the server rather than the screen, so status and
        // allocatname can be checked after a submit.
        return new JSONObject(HttpRequestUtil.findbysn(sn));
    }

    /** Opens the history tab and waits for both serials, newer first; then searches for the older one. */
    private static void history(Activity activity, int tab, int list, int search, String newer, String older)
            throws InterruptedException {
        // Tapping the tab switches to the history list and makes it load.
        activity.findViewById(tab).performClick();
        await("history lists both, newest first", () -> {
            List<String> shown = codes(activity, list, false);
            // Both serials must be listed, the newer one before the older. Callers pass the
            // scanned serial as newer and the typed one as older.
            return shown.contains(older) && shown.indexOf(newer) >= 0 && shown.indexOf(newer) < shown.indexOf(older);
        });
        ((EditText) activity.findViewById(search)).setText(older.toLowerCase());
        await("search finds " + older, () -> codes(activity, list, false).equals(Arrays.asList(older)));
    }

    /**
     * Types the first listed serial, scans the second: both are listed and selected and the counter
     * follows. Then submits them and checks the store. Returns the two serials.
     */
    private static String[] typeScanAndSend(FragmentActivity a, int list, int field, int scanButton, int counter,
                                            int button, String done, String status) throws Exception {
        List<String> shown = codes(a, list, false);
        // Rows 0 and 1 exist because open waited for more than one row.
        String typed = shown.get(0), scanned = shown.get(1);
        enter(a, field, typed);
        // Each step waits for its own selection before the next starts. The scan is therefore not
        // made while the typed lookup is still out.
        awaitSelected(a, list, typed);
        scan(a, scanButton, scanned);
        awaitSelected(a, list, typed, scanned);
        // The counter must follow the selection count: two selected devices read "2".
        assertEquals("2", text(a, counter));
        a.findViewById(button).performClick();
        dialog(done);
        // Status is compared as a string from the stored JSON. Callers pass "2" for a fault report
        // and "0" for a return.
        assertEquals(status, stored(typed).getString("status"));
        assertEquals(status, stored(scanned).getString("status"));
        return new String[] {typed, scanned};
    }

    @Test
    public void faultReportSendsATypedAndAScannedDevice() throws Exception {
        FragmentActivity bz = open(BzActivity.class, "user01", R.id.bz_listview);
        String[] sent = typeScanAndSend(bz, R.id.bz_listview, R.id.bz_devicecode_edit, R.id.bz_devicecode_ss,
                R.id.bz_checknum, R.id.bz_button, "报障成功", "2");
        history(bz, R.id.bz_history_text, R.id.listview_bz_history, R.id.bz_history_find, sent[1], sent[0]);
    }

    @Test
    public void faultReportRefusesNoSelectionRepeatsAndUnknownSerials() throws Exception {
        FragmentActivity bz = open(BzActivity.class, "user01", R.id.bz_listview);
        // Sending with nothing selected is refused with a dialog before any device is entered.
        bz.findViewById(R.id.bz_button).performClick();
        dialog("请至少选择一台设备进行报障");

        String code = codes(bz, R.id.bz_listview, false).get(0);
        enter(bz, R.id.bz_devicecode_edit, code);
        awaitSelected(bz, R.id.bz_listview, code);
        // The same serial typed a second time and then scanned are both rejected, each with its
        // own dialog.
        enter(bz, R.id.bz_devicecode_edit, code);
        dialog("重复输入无效");
        scan(bz, R.id.bz_devicecode_ss, code);
        dialog("重复扫描无效");
        // An unknown serial gives a toast and adds nothing. The selection and FragmentBz.ss_list
        // still hold only the first serial.
        enter(bz, R.id.bz_devicecode_edit, "NO-SUCH-SN");
        toast("此设备不存在");
        awaitSelected(bz, R.id.bz_listview, code);
        assertEquals(1, FragmentBz.ss_list.size());
    }

    @Test
    public void removalSendsScannedDevices() throws Exception {
        FragmentActivity cj = open(CjActivity.class, "user01", R.id.cj_listview);
        List<String> shown = codes(cj, R.id.cj_listview, false);
        String first = shown.get(0), second = shown.get(1);
        // The removal screen is driven by scans only, and each scan must select its row before the
        // next one starts.
        scan(cj, R.id.cj_devicecode_ss, first);
        awaitSelected(cj, R.id.cj_listview, first);
        scan(cj, R.id.cj_devicecode_ss, second);
        awaitSelected(cj, R.id.cj_listview, first, second);
        assertEquals("2", text(cj, R.id.cj_checknum));

        cj.findViewById(R.id.cj_button).performClick();
        dialog("领用成功");
        // After a successful removal the counter drops back to 0, and both devices have status "0"
        // in the store.
        assertEquals("0", text(cj, R.id.cj_checknum));
        assertEquals("0", stored(first).getString("status"));
        assertEquals("0", stored(second).getString("status"));
        history(cj, R.id.cjf_history_text, R.id.listview_cj_history, R.id.cj_history_find, second, first);
    }

    @Test
    public void removalReportsAMissingOrUnknownScan() throws Exception {
        FragmentActivity cj = open(CjActivity.class, "user01", R.id.cj_listview);
        List<String> shown = codes(cj, R.id.cj_listview, false);
        // Backing out of the scanner and scanning a serial the server does not know each give a
        // toast. The list and FragmentCj.ss_list stay unchanged.
        scan(cj, R.id.cj_devicecode_ss, null);
        toast("无新增扫描设备");
        scan(cj, R.id.cj_devicecode_ss, "NO-SUCH-SN");
        toast("此设备不存在");
        assertEquals(shown, codes(cj, R.id.cj_listview, false));
        assertEquals(0, FragmentCj.ss_list.size());

        // a scan, its row unticked, then the scanner left without a code: the scan is not taken again
        scan(cj, R.id.cj_devicecode_ss, shown.get(0));
        awaitSelected(cj, R.id.cj_listview, shown.get(0));
        ((ListView) cj.findViewById(R.id.cj_listview)).performItemClick(null, 0, 0);
        scan(cj, R.id.cj_devicecode_ss, null);
        toast("无新增扫描设备");
        // The empty scan must not bring back the earlier scan: no row is selected and the counter
        // reads 0.
        assertEquals(Arrays.asList(), codes(cj, R.id.cj_listview, true));
        assertEquals("0", text(cj, R.id.cj_checknum));
    }

    @Test
    public void returnSendsATypedAndAScannedDevice() throws Exception {
        // The return screen is run as user02 and expects status "0" after sending.
        FragmentActivity fh = open(FhActivity.class, "user02", R.id.fh_listview);
        String[] sent = typeScanAndSend(fh, R.id.fh_listview, R.id.fh_devicecode_edit, R.id.fh_devicecode_ss,
                R.id.fh_checknum, R.id.fh_button, "返还成功", "0");
        history(fh, R.id.fh_history_text, R.id.listview_fh_history, R.id.fh_history_find, sent[1], sent[0]);
    }

    @Test
    public void claimHandsAScannedDeviceToThePickedInstaller() throws Exception {
        FragmentActivity ly = open(ClaimActivity.class, "user01", R.id.ly_listview);
        // Claiming before an installer is picked is refused with its own dialog, before any device
        // is checked.
        ly.findViewById(R.id.ly).performClick();
        dialog("请选择装维人员进行领用");

        // The staff button opens a popup window whose content is a ListView of StaffBean. The main
        // looper is idled so that the popup and its adapter exist before they are read.
        ly.findViewById(R.id.ly_staff_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView staff = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        StaffBean picked = (StaffBean) staff.getAdapter().getItem(0);
        // Picking row 0 writes that staff member's name into the staff field.
        staff.performItemClick(staff.getChildAt(0), 0, 0);
        assertEquals(picked.getStaffname(), text(ly, R.id.ly_staff_edit));
        // the staff list is opened and closed again without a pick: it is drawn anew
        ly.findViewById(R.id.ly_staff_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second click closes the list without a pick. The earlier pick must still hold, so
        // the next refusal is about the missing device and not the installer.
        ly.findViewById(R.id.ly_staff_bt).performClick();
        ly.findViewById(R.id.ly).performClick();
        dialog("请至少选择一台设备进行领用");

        String device = codes(ly, R.id.ly_listview, false).get(0);
        scan(ly, R.id.ly_devicecode_ss, device);
        awaitSelected(ly, R.id.ly_listview, device);
        ly.findViewById(R.id.ly).performClick();
        dialog("领用成功");
        JSONObject stored = stored(device);
        // A claim stores status "1", with the picked staff member's id as allocatname.
        assertEquals("1", stored.getString("status"));
        assertEquals(picked.getStaffid(), stored.getString("allocatname"));
        // the next scan after the claim lists just the new device
        await("list reloaded", () -> !codes(ly, R.id.ly_listview, false).contains(device));
        // The claimed device has left the list, so row 0 is another device. Scanning it must
        // select only it, with nothing carried over from the claim.
        String next = codes(ly, R.id.ly_listview, false).get(0);
        scan(ly, R.id.ly_devicecode_ss, next);
        awaitSelected(ly, R.id.ly_listview, next);

        // The claimed device must appear in the claim history list.
        ly.findViewById(R.id.ly_history_text).performClick();
        await("history lists it", () -> codes(ly, R.id.listview_ly_history, false).contains(device));
    }

    /**
     * Two serials typed one after the other, the second while the first one's lookup is still
     * out: each is looked up and listed as the device the server knows (fault report, return,
     * claim).
     */
    @Test
    public void aSerialTypedBeforeTheFirstLookupReturnsIsLookedUpToo() throws Exception {
        // Runs the same check on three screens, one after another, each with its own list, field
        // and static scan list. Each typeTwo call restores the server URL before the next starts.
        typeTwo(loaded(BzActivity.class, "user01", R.id.bz_listview).get(), R.id.bz_listview, R.id.bz_devicecode_edit, FragmentBz.ss_list);
        typeTwo(loaded(FhActivity.class, "user02", R.id.fh_listview).get(), R.id.fh_listview, R.id.fh_devicecode_edit, FragmentFh.ss_list);
        typeTwo(loaded(ClaimActivity.class, "user01", R.id.ly_listview).get(), R.id.ly_listview, R.id.ly_devicecode_edit, FragmentDevice.ss_list);
    }

    /** The first lookup is held at a socket of the test's own and answered after the second one. */
    private static void typeTwo(Activity a, int list, int field, List<ClassBean> scanned) throws Exception {
        // The server URL is saved so it can be put back once the first request is held, and again
        // in finally.
        String server = System.getProperty("asset.server.url");
        // Port 0 takes a free loopback port. A backlog of 1 is enough, since only the first lookup
        // connects here.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The lookup for HW0001 starts while the property points here. It connects to this
            // socket, which accepts but gives no answer until later.
            System.setProperty("asset.server.url", "http://127.0.0.1:" + slow.getLocalPort() + "/");
            enter(a, field, "HW0001");
            try (Socket first = slow.accept()) {
                // The URL is put back as soon as the first connection is accepted, so the lookup
                // for ZX0001 goes to the running server.
                System.setProperty("asset.server.url", server);
                enter(a, field, "ZX0001");
                // The second serial must be listed and selected while the first lookup still has
                // no answer.
                await("second listed", () -> codes(a, list, true).contains("ZX0001"));
                // The held request is answered with the server's own JSON for HW0001. The reply is
                // a minimal HTTP/1.1 response whose Content-Length is the UTF-8 byte count of the
                // body.
                byte[] reply = HttpRequestUtil.findbysn("HW0001").getBytes(StandardCharsets.UTF_8);
                first.getOutputStream().write(("HTTP/1.1 200 OK\r\nConnection: close\r\nContent-Length: " + reply.length
                        + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                first.getOutputStream().write(reply);
                // Both serials must end up selected in typing order. Every entry in the static
                // scan list must also carry a vendor, which the test takes as a sign that the
                // entry was filled from a lookup answer.
                await("both looked up", () -> codes(a, list, true).equals(Arrays.asList("HW0001", "ZX0001"))
                        && scanned.stream().allMatch(b -> b.getVendor() != null));
            }
        } finally {
            // Restores the URL even when accept or an await fails, so the following screens and
            // tests reach the server.
            System.setProperty("asset.server.url", server);
        }
    }

    /** With the server out of reach, each screen says so and keeps no half-made entry or spinner. */
    @Test
    public void aServerOutOfReachIsReported() throws Exception {
        // HW0001 is selected while the server is still reachable, so there is something to send
        // once it is cut off.
        FragmentActivity bz = loaded(BzActivity.class, "user01", R.id.bz_listview).get();
        enter(bz, R.id.bz_devicecode_edit, "HW0001");
        awaitSelected(bz, R.id.bz_listview, "HW0001");
        FragmentActivity ly = loaded(ClaimActivity.class, "user01", R.id.ly_listview).get();
        FragmentActivity cj = loaded(CjActivity.class, "user01", R.id.cj_listview).get();
        // From here on the screens send to port 1 on the loopback address, where the test expects
        // every connection to fail.
        System.setProperty("asset.server.url", "http://127.0.0.1:1/AMS_HN_INTF/apphttp/");
        try {
            // a report that gets no answer is not shown as sent
            bz.findViewById(R.id.bz_button).performClick();
            toast("网络连接失败");
            // The counter still reads 1: a send that failed keeps its selection and is not shown
            // as done.
            assertEquals("1", text(bz, R.id.bz_checknum));
            // the send buttons before any list has loaded
            FragmentActivity fh = Robolectric.buildActivity(FhActivity.class).setup().get();
            fh.findViewById(R.id.fh_button).performClick();
            dialog("请至少选择一台设备进行领用");
            Robolectric.buildActivity(BzActivity.class).setup().get().findViewById(R.id.bz_button).performClick();
            dialog("请至少选择一台设备进行报障");
            // a typed and a scanned lookup: nothing is left listed, so the serial can be tried again
            enter(ly, R.id.ly_devicecode_edit, "HW0002");
            toast("网络连接失败");
            scan(ly, R.id.ly_devicecode_ss, "HW0002");
            toast("网络连接失败");
            assertEquals(0, FragmentDevice.ss_list.size());
            // the removal screen's scan and history close their progress dialogs
            scan(cj, R.id.cj_devicecode_ss, "HW0002");
            toast("网络连接失败");
            cj.findViewById(R.id.cjf_history_text).performClick();
            toast("网络连接失败");
            // Once the failure toast has appeared, the latest dialog must no longer be showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(0, FragmentCj.ss_list.size());
        } finally {
            // AssetServer.start is relied on to point asset.server.url back at the running server
            // for the tests that follow.
            AssetServer.start();
        }
    }

    /** The screen is left while a lookup is still out: its answer is settled without a crash. */
    @Test
    public void aLookupAnsweredAfterTheScreenIsLeftIsSettled() throws Exception {
        // Runs on the return screen and then on the claim screen, each with its own field and
        // static scan list.
        leaveDuringLookup(loaded(FhActivity.class, "user02", R.id.fh_listview), R.id.fh_devicecode_edit, FragmentFh.ss_list);
        leaveDuringLookup(loaded(ClaimActivity.class, "user01", R.id.ly_listview), R.id.ly_devicecode_edit, FragmentDevice.ss_list);
    }

    private static void leaveDuringLookup(ActivityController<? extends FragmentActivity> screen, int field,
                                          List<ClassBean> scanned) throws InterruptedException {
        // An unknown serial is typed and the screen is torn down at once, so the lookup's answer
        // arrives after destroy.
        enter(screen.get(), field, "NO-SUCH-SN");
        screen.pause().stop().destroy();
        // The answer for the unknown serial must still remove its entry from the static list, even
        // with the screen gone.
        await("unknown serial dropped", scanned::isEmpty);
        // The sleep and the looper idle give the late answer's posted main-thread work time to
        // run, so a crash there would fail this test.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
