/*
 * Drives the transfer, personal centre, phone list and inventory count screens under Robolectric
 * against AssetServer. It also calls HttpRequestUtil directly for the version check and the face
 * upload. Tests put the user into LoginActivity.loginmap, build a screen with open and wait with
 * loaded until its list has rows. They then act by clicks and typed text. dialog and failed wait
 * for the screen's answer. tap returns the Intent a row click started, and the next screen is
 * built from it. Rows are found by status, transfer number or serial, not fixed position. Tests
 * that change asset.server.url call AssetServer.start in finally.
 */
package com.telrito.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.telrito.webview_html_test.AssetAppTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.acker.simplezxing.activity.CaptureActivity;
import com.telrito.activity.DbActivity;
import com.telrito.activity.Db_Mx_Activity;
import com.telrito.activity.LoginActivity;
import com.telrito.activity.My_Db_Activity;
import com.telrito.activity.Other_Db_Activity;
import com.telrito.activity.PanDianActivity;
import com.telrito.activity.PanDianUpdateActivity;
import com.telrito.activity.PanDianUpdateHisetoryActivity;
import com.telrito.activity.PdMxActivity;
import com.telrito.activity.ReceiveActivity;
import com.telrito.bean.DbBean;
import com.telrito.bean.DeviceBean;
import com.telrito.bean.OrdeDevResultBean2;
import com.telrito.bean.OrderBean;
import com.telrito.bean.VersionBean;
import com.telrito.scanmantest.R;
import com.telrito.stub.AssetServer;
import com.telrito.stub.PhotoPickerActivity;
import com.telrito.util.HttpRequestUtil;
import com.telrito.webview_html_test.PageActivity;

import org.json.JSONObject;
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

import java.io.File;
import java.nio.file.Files;

/**
 * Transfers, personal centre, phone list and inventory count as their activities host them, with
 * the version check and face upload, against the asset server stand-in. Rows are picked from what
 * the screens load, so the tests don't depend on other tests' changes to the shared store.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferCountScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the whole class. The tests that cut the connection start it again in
        // their finally blocks.
        AssetServer.start();
    }

    /** The message of the showing dialog, or "". */
    private static String message() {
        // Returns "" when no dialog is showing or it has no message view, so callers can compare
        // or call startsWith without a null check.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView m = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return m == null ? "" : m.getText().toString();
    }

    /** Waits for the dialog with this message, then closes it. */
    private static void dialog(String message) throws InterruptedException {
        await("dialog " + message, () -> message.equals(message()));
        // Dismissed so that a later wait matches only a dialog shown after this point.
        ShadowDialog.getLatestDialog().dismiss();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup carries the activity through create, start and resume, so any loading begun in
        // those steps is already under way on return.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps row n of a list and returns the activity that the tap started. */
    private static Intent tap(Activity activity, ListView list, int n) {
        // A real row view from the adapter is passed to the click. The started Intent is read from
        // the shadow and is null when the click started nothing, which the count test checks.
        list.performItemClick(list.getAdapter().getView(n, null, list), n, n);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static ListView loaded(Activity activity, int id) throws InterruptedException {
        ListView list = activity.findViewById(id);
        // Waits for at least one row, not just an adapter. A list that stays empty keeps the wait
        // going.
        await("list loaded", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /** The first row of a transfer list with this status (or this transfer number), or -1. */
    private static int row(ListView list, String statusOrId) {
        // One argument is matched against both status and allocatid, so "0" or a transfer number
        // starting with DB are found the same way. The first match wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            DbBean bean = (DbBean) list.getAdapter().getItem(i);
            if (statusOrId.equals(bean.getStatus()) || statusOrId.equals(bean.getAllocatid())) return i;
        }
        return -1;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void transferApplyRefusesAnIncompleteFormThenFilesItForTheApprover() throws Exception {
        LoginActivity.loginmap.put("username", "user01");
        DbActivity db = open(DbActivity.class, new Intent());
        View submit = db.findViewById(R.id.db_apply_button);
        // Each click finds the next missing field, in this order: approver, then at least one
        // device type count, then a remark.
        submit.performClick();
        dialog("请选择审批方");
        ((EditText) db.findViewById(R.id.db_apply_person_edit)).setText("user02");
        submit.performClick();
        dialog("请至少填写一种设备类型的数量");
        ((EditText) db.findViewById(R.id.db_apply_ott_number_edit)).setText("3");
        submit.performClick();
        dialog("请填写备注");
        ((EditText) db.findViewById(R.id.db_apply_bz_edit)).setText("装机");
        submit.performClick();
        // The success message ends in the new transfer number, which starts with DB. It is cut out
        // after the fixed prefix.
        await("reply", () -> message().startsWith("申请成功已生成系统订单号:DB"));
        String id = message().substring("申请成功已生成系统订单号:".length());
        // The new number must appear among the applicant's own transfers.
        assertTrue(id + " among the applicant's own", row(loaded(open(My_Db_Activity.class, new Intent()), R.id.my_db_listview), id) >= 0);

        // Switches to the approver named in the form to see what is waiting for them.
        LoginActivity.loginmap.put("username", "user02");
        ListView awaiting = loaded(open(Other_Db_Activity.class, new Intent()), R.id.my_db_listview);
        boolean listed = false;
        for (int i = 0; i < awaiting.getAdapter().getCount(); i++) {
            DbBean bean = (DbBean) awaiting.getAdapter().getItem(i);
            // The transfer must carry the OTT count typed, "3", and status "0", the status the
            // other tests treat as pending.
            listed |= id.equals(bean.getAllocatid()) && "3".equals(bean.getOttdevnum()) && "0".equals(bean.getStatus());
        }
        assertTrue(id + " awaits approval", listed);
    }

    @Test
    public void approverShipsPickedDevicesAndAShippedTransferShowsThemReadOnly() throws Exception {
        LoginActivity.loginmap.put("username", "user02");
        Other_Db_Activity awaiting = open(Other_Db_Activity.class, new Intent());
        ListView list = loaded(awaiting, R.id.my_db_listview);
        // Uses the first transfer with status "0" in the approver's list, whichever test filed it.
        int pending = row(list, "0");
        String id = ((DbBean) list.getAdapter().getItem(pending)).getAllocatid();
        Intent detail = tap(awaiting, list, pending);
        // Tapping the row starts Db_Mx_Activity, and the same Intent is used to build the detail
        // screen.
        assertEquals(Db_Mx_Activity.class.getName(), detail.getComponent().getClassName());
        Db_Mx_Activity mx = open(Db_Mx_Activity.class, detail);
        ListView devices = loaded(mx, R.id.db_listview);
        // Clicking the first device row selects it, and the counter shows 1.
        devices.performItemClick(null, 0, 0);
        assertEquals("1", text(mx, R.id.db_checknum));
        mx.findViewById(R.id.db_button).performClick();
        // Submitting with one device selected approves the transfer and reports one device
        // shipped.
        dialog("审批通过，已发货1台");

        list = loaded(open(Other_Db_Activity.class, new Intent()), R.id.my_db_listview);
        DbBean shipped = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (id.equals(((DbBean) list.getAdapter().getItem(i)).getAllocatid())) shipped = (DbBean) list.getAdapter().getItem(i);
        }
        // The transfer now has status "1", and a row with that status shows the shipped label.
        assertEquals("1", shipped.getStatus());
        assertEquals("已发货", ((TextView) list.getAdapter().getView(row(list, "1"), null, list).findViewById(R.id.db_states)).getText());
        // The detail screen can also be opened with the bean's toString as the mx extra. For a
        // shipped transfer it hides the submit button, changes its heading and lists one row per
        // comma-separated serial in sns.
        mx = open(Db_Mx_Activity.class, new Intent().putExtra("mx", shipped.toString()));
        devices = loaded(mx, R.id.db_listview);
        assertEquals(View.GONE, mx.findViewById(R.id.db_button).getVisibility());
        assertEquals("已发货的设备", text(mx, R.id.db_text));
        assertEquals(shipped.getSns().split(",").length, devices.getAdapter().getCount());
    }

    @Test
    public void theLoggedInApproverShipsFromTheirOwnTeamWithTheReasonTheyTyped() throws Exception {
        LoginActivity.loginmap.put("username", "user01");
        Other_Db_Activity awaiting = open(Other_Db_Activity.class, new Intent());
        ListView list = loaded(awaiting, R.id.my_db_listview);
        int pending = row(list, "0");
        DbBean transfer = (DbBean) list.getAdapter().getItem(pending);
        // This pending transfer names user01 as checker, so the logged-in user is its approver.
        assertEquals("user01", transfer.getChecker());
        Db_Mx_Activity mx = open(Db_Mx_Activity.class, tap(awaiting, list, pending));
        ListView devices = loaded(mx, R.id.db_listview);
        for (int i = 0; i < devices.getAdapter().getCount(); i++) {
            // Only HW0202 is selected, found by serial among the devices offered rather than by
            // position.
            if ("HW0202".equals(((DeviceBean) devices.getAdapter().getItem(i)).getDevicecode())) devices.performItemClick(null, i, i);
        }
        ((EditText) mx.findViewById(R.id.db_check_edit)).setText("同意调拨");
        mx.findViewById(R.id.db_button).performClick();
        dialog("审批通过，已发货1台");

        list = loaded(open(Other_Db_Activity.class, new Intent()), R.id.my_db_listview);
        DbBean shipped = (DbBean) list.getAdapter().getItem(row(list, transfer.getAllocatid()));
        assertEquals("1", shipped.getStatus());
        // sns holds exactly the one serial picked.
        assertEquals("HW0202", shipped.getSns());
        assertEquals("同意调拨", shipped.getCheckreson());
    }

    /** Waits for the failure toast and checks that the screen's progress dialog is closed. */
    private static void failed() throws InterruptedException {
        // Polls for the failure toast. Once it is seen, the screen's latest dialog must already be
        // closed.
        await("failure shown", () -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Reset so the next call waits for a fresh toast with the same text.
        ShadowToast.reset();
    }

    @Test
    public void withTheServerUnreachableTheTransferScreensCloseTheirProgressAndSaySo() throws Exception {
        LoginActivity.loginmap.put("username", "user01");
        // Port 1 on the loopback address is used as an unreachable server. AssetServer.start in
        // finally restores the URL.
        System.setProperty("asset.server.url", "http://127.0.0.1:1/AMS_HN_INTF/apphttp/");
        try {
            DbActivity db = open(DbActivity.class, new Intent());
            // Opening the form alone already gives a failure, so the form loads something from the
            // server when it opens.
            failed();
            ((EditText) db.findViewById(R.id.db_apply_person_edit)).setText("user02");
            ((EditText) db.findViewById(R.id.db_apply_ott_number_edit)).setText("1");
            ((EditText) db.findViewById(R.id.db_apply_bz_edit)).setText("装机");
            db.findViewById(R.id.db_apply_button).performClick();
            // A submit that fails is reported in a dialog, not a toast.
            dialog("网络连接失败");
            open(My_Db_Activity.class, new Intent());
            failed();
            open(Other_Db_Activity.class, new Intent());
            failed();
            // A shipped transfer given as JSON in the mx extra makes the detail screen load its
            // devices, and that load fails.
            open(Db_Mx_Activity.class, new Intent().putExtra("mx", "{\"allocatid\":\"DB20261125001\",\"status\":\"1\",\"sns\":\"MG0001\"}"));
            failed();
            Db_Mx_Activity pending = open(Db_Mx_Activity.class, new Intent().putExtra("mx", "{\"allocatid\":\"DB20261201001\",\"status\":\"0\"}"));
            // For a pending transfer opened from JSON, a click on submit must leave no progress
            // dialog showing.
            pending.findViewById(R.id.db_button).performClick();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            AssetServer.start();
        }
    }

    @Test
    public void aTransferFiledAfterLeavingTheFormIsNotShownOnIt() throws Exception {
        LoginActivity.loginmap.put("username", "user01");
        ActivityController<DbActivity> controller = Robolectric.buildActivity(DbActivity.class).setup();
        DbActivity db = controller.get();
        ((EditText) db.findViewById(R.id.db_apply_person_edit)).setText("user02");
        ((EditText) db.findViewById(R.id.db_apply_ont_number_edit)).setText("1");
        ((EditText) db.findViewById(R.id.db_apply_bz_edit)).setText("补充");
        db.findViewById(R.id.db_apply_button).performClick();
        // The progress dialog is taken right after the click, while the submit is still out.
        Dialog progress = ShadowDialog.getLatestDialog();
        // The activity is destroyed before the reply, so the reply arrives with no screen to show
        // it.
        controller.pause().stop().destroy();
        // That progress dialog must still be closed once the reply is handled.
        await("reply handled", () -> !progress.isShowing());
    }

    @Test
    public void receiveScreenListsItsEntries() {
        ReceiveActivity receive = open(ReceiveActivity.class, new Intent());
        // The receive screen has its two entries right after setup, without waiting on the server.
        assertEquals(2, ((ListView) receive.findViewById(R.id.ly_listview)).getAdapter().getCount());
    }

    @Test
    public void personalCentreShowsAccountAndGroupAndOpensBothTransferLists() throws Exception {
        LoginActivity.loginmap.put("username", "user02");
        // PageActivity picks the page it shows from the page extra: gr here and dh in the phone
        // list test.
        PageActivity gr = open(PageActivity.class, new Intent().putExtra("page", "gr"));
        // The account line is filled from loginmap at once. The group comes from the server, so it
        // is awaited.
        assertEquals("帐号：user02", text(gr, R.id.gr_usernmae));
        await("group", () -> "装维二组".equals(text(gr, R.id.gr_group_tz)));
        gr.findViewById(R.id.gr_my_db_tz).performClick();
        Intent mine = shadowOf(gr).getNextStartedActivity();
        assertEquals(My_Db_Activity.class.getName(), mine.getComponent().getClassName());
        // Each item starts its own transfer list screen. The Intent for the user's own list is
        // kept and used to open it below.
        gr.findViewById(R.id.gr_other_db_tz).performClick();
        assertEquals(Other_Db_Activity.class.getName(), shadowOf(gr).getNextStartedActivity().getComponent().getClassName());

        My_Db_Activity my = open(My_Db_Activity.class, mine);
        ListView list = loaded(my, R.id.my_db_listview);
        assertEquals("我已发送的调拨申请", text(my, R.id.db_titile));
        // The count label shows the number of loaded rows in parentheses.
        assertEquals("(" + list.getAdapter().getCount() + ")", text(my, R.id.my_db_num));
        // The first row's applyuser must be the logged-in user.
        assertEquals("user02", ((DbBean) list.getAdapter().getItem(0)).getApplyuser());
    }

    @Test
    public void phoneListShowsTheStaffAndDialsTheTappedNumber() throws Exception {
        PageActivity dh = open(PageActivity.class, new Intent().putExtra("page", "dh"));
        ListView list = loaded(dh, R.id.phonelistview);
        // Three entries are expected, shown as "(3)".
        assertEquals("(3)", text(dh, R.id.phonenum));
        // The number is read from row 1's own view, so the dial Intent can be compared with what
        // the row shows.
        String tel = ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.phonecode)).getText().toString();
        Intent dial = tap(dh, list, 1);
        // Tapping the row opens the dialer with a tel: URI of the shown number rather than placing
        // a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + tel, dial.getDataString());
    }

    /** Icon of row n of the count list. */
    private static int icon(ListView list, int n) {
        // Builds row n's view and returns the resource its image was created from, so rows are
        // told apart by icon.
        ImageView img = list.getAdapter().getView(n, null, list).findViewById(R.id.orderdevsn2img);
        return shadowOf(img.getDrawable()).getCreatedFromResId();
    }

    private static void pickPhoto(PdMxActivity mx) {
        // The upload image button starts a picker for a result. The picker is built from that
        // intent, and its result is handed to the form's onActivityResult.
        mx.findViewById(R.id.upimage).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(mx).getNextStartedActivityForResult();
        PhotoPickerActivity picker = open(PhotoPickerActivity.class, pick.intent);
        shadowOf(mx).callOnActivityResult(pick.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static int rowOf(ListView list, String sn) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Row positions are looked up by index in FragmentOrderUpdate.ss_list, the static list
            // of count entries. The adapter's count bounds the loop.
            if (sn.equals(FragmentOrderUpdate.ss_list.get(i).getDevsno())) return i;
        }
        return -1;
    }

    @Test
    public void inventoryCountGivesOkLossAndSurplusAndTheSurplusPhotoIsUploaded() throws Exception {
        LoginActivity.loginmap.put("username", "user02");
        PanDianActivity pd = open(PanDianActivity.class, new Intent());
        ListView orders = loaded(pd, R.id.orderlistview);
        // The first of user02's count orders is PD20261203.
        assertEquals("PD20261203", ((OrderBean) orders.getAdapter().getItem(0)).getInventoryBillsId());
        // Tapping the order passes its id to the update screen as the checkid extra.
        Intent started = tap(pd, orders, 0);
        assertEquals("PD20261203", started.getStringExtra("checkid"));
        PanDianUpdateActivity update = open(PanDianUpdateActivity.class, started);

        EditText sn = update.findViewById(R.id.update_sn);
        sn.setText("HW0301");
        sn.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // A serial entered by keyboard starts a screen whose checkway extra is "1".
        assertEquals("1", shadowOf(update).getNextStartedActivity().getStringExtra("checkway"));
        // The second serial comes by scan, through the scanner screen built from the intent the
        // scan button started.
        update.findViewById(R.id.update_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(update).getNextStartedActivityForResult();
        ActivityController<CaptureActivity> capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent);
        shadowOf(capture.get()).setCallingActivity(update.getComponentName());
        capture.setup();
        ((EditText) capture.get().findViewById(android.R.id.edit)).setText("XX8888");
        capture.get().findViewById(android.R.id.primary).performClick();
        // Only the scanner's result code is handed back, with no result Intent.
        shadowOf(update).callOnActivityResult(scan.requestCode, shadowOf(capture.get()).getResultCode(), null);
        update.findViewById(R.id.update_pandian).performClick();
        // The count reports the serials entered against the order: one found, two missing and one
        // surplus.
        dialog("成功:1 盘亏:2 盘赢:1");
        // Clears the Intents started so far, so each tap below reads only what its own click
        // starts.
        shadowOf(update).clearNextStartedActivities();

        ListView list = update.findViewById(R.id.updateListview);
        // Four rows: the two serials entered and the two expected devices that were not found.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(R.mipmap.chengong, icon(list, rowOf(list, "HW0301")));
        assertEquals(R.mipmap.shibai, icon(list, rowOf(list, "ZX0301")));
        assertEquals(R.mipmap.jg, icon(list, rowOf(list, "XX8888")));
        // A found device opens nothing. The surplus one opens PdMxActivity with the order id and
        // checkway "2".
        assertNull(tap(update, list, rowOf(list, "HW0301")));
        Intent photo = tap(update, list, rowOf(list, "XX8888"));
        assertEquals(PdMxActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("PD20261203", photo.getStringExtra("checkid"));
        assertEquals("2", photo.getStringExtra("checkway"));

        PdMxActivity mx = open(PdMxActivity.class, photo);
        View upload = mx.findViewById(R.id.db_apply_button);
        // Each click finds the next missing item, in this order: type, then model code, then
        // photo.
        upload.performClick();
        dialog("请选择类型");
        ((ListView) PdMxActivity.pop.getContentView()).performItemClick(null, 0, 0);
        upload.performClick();
        dialog("请填写机型编码");
        ((EditText) mx.findViewById(R.id.db_apply_assetid_edit)).setText("A8888");
        upload.performClick();
        dialog("请选择照片");
        pickPhoto(mx);
        upload.performClick();
        // The upload is checked in the server's detail list for the order: XX8888 must have a path
        // and the model code typed.
        await("uploaded", () -> {
            try {
                for (OrdeDevResultBean2 r : HttpRequestUtil.findCheckDetalList("PD20261203")) {
                    if ("XX8888".equals(r.getDevsno())) return r.getPath() != null && "A8888".equals(r.getAssetid());
                }
                return false;
            } catch (Exception e) {
                // A failed lookup is rethrown wrapped in an AssertionError.
                throw new AssertionError(e);
            }
        });

        PanDianUpdateHisetoryActivity history = open(PanDianUpdateHisetoryActivity.class, new Intent().putExtra("checkid", "PD20261203"));
        ListView done = loaded(history, R.id.updateListview);
        // History lists all four rows, while its count label reads "3".
        assertEquals(4, done.getAdapter().getCount());
        assertEquals("3", text(history, R.id.updatenum));
    }

    @Test
    public void surplusPhotoFormNeedsAPickedTypeAndAPhotoWithAPathAndReportsAFailedUpload() throws Exception {
        // The form is opened directly with its extras, not through the count screen.
        PdMxActivity mx = open(PdMxActivity.class, new Intent().putExtra("sn", "XX7777")
                .putExtra("checkid", "PD20261203").putExtra("checkway", "2"));
        View upload = mx.findViewById(R.id.db_apply_button);
        ((EditText) mx.findViewById(R.id.db_apply_cataory_edit)).setText("1");
        ((EditText) mx.findViewById(R.id.db_apply_assetid_edit)).setText("A7777");
        upload.performClick();
        dialog("请选择类型");
        ((ListView) PdMxActivity.pop.getContentView()).performItemClick(null, 0, 0);
        // Two documents are returned as picked, one from the downloads provider and one from the
        // media provider. Afterwards the form still asks for a photo, so neither was taken as a
        // photo with a path.
        for (Uri doc : new Uri[] {DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "msf:12"),
                DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:99999")}) {
            shadowOf(mx).callOnActivityResult(3, Activity.RESULT_OK, new Intent().setData(doc));
        }
        upload.performClick();
        dialog("请选择照片");

        pickPhoto(mx);
        // A URL without a scheme makes the request fail, and the form must report that the upload
        // failed.
        System.setProperty("asset.server.url", "localhost/AMS_HN_INTF/apphttp/");
        try {
            upload.performClick();
            dialog("上传失败");
        } finally {
            AssetServer.start();
        }
        // A failed upload leaves the form open for another try.
        assertFalse(mx.isFinishing());
    }

    @Test
    public void anEmptyCountIsRefused() throws Exception {
        // PD20261202 is opened with nothing entered, so starting the count is refused.
        PanDianUpdateActivity update = open(PanDianUpdateActivity.class, new Intent().putExtra("checkid", "PD20261202"));
        update.findViewById(R.id.update_pandian).performClick();
        dialog("请至少选择一个设备进行盘点");
    }

    @Test
    public void versionCheckOffersTheNewerBuildOnly() throws Exception {
        VersionBean bean = new VersionBean();
        bean.setVersoncode("1");
        bean.setVersonname("1.0.0");
        // Version code 1 gets a download URL ending in .apk, while code 2 gets an empty URL.
        assertTrue(new JSONObject(HttpRequestUtil.isdownload(bean)).getString("url").endsWith(".apk"));
        bean.setVersoncode("2");
        assertEquals("", new JSONObject(HttpRequestUtil.isdownload(bean)).getString("url"));
    }

    @Test
    public void faceUploadHandsTheReplyToThePage() throws Exception {
        File face = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
        // Four arbitrary bytes in the cache directory serve as the image file to upload.
        Files.write(face.toPath(), new byte[]{1, 2, 3, 4});
        WebView page = new WebView(RuntimeEnvironment.getApplication());
        // The WebView is placed in a running activity before the upload is sent.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(page);
        HttpRequestUtil.faceUploadImag(face, "user01", page);
        await("page called", () -> shadowOf(page).getLastLoadedUrl() != null);
        // The reply reaches the page as a javascript: URL calling faceResult with the server's
        // answer.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("javascript:faceResult('{confidence:100.0,"));
    }
}
