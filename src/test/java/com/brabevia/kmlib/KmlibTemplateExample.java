/*
 * Runs KMPrintHelper's print jobs, each on a Worker that gets the host activity and a call on the
 * helper, and drives the preview from the test thread by tapping its buttons by their text;
 * KMAPI.printXML is called directly. setUp installs t20 through PrinterRig before building the
 * activity, and tearDown stops the serving thread. JUnit builds a new instance for each test, so
 * each test gets its own LabelPrinter, and its getPages list holds only that test's pages. The
 * tests print rather than assert: result names, page sizes as width x height, and labels through
 * KmlibPrinterExample.show.
 */
package com.brabevia.kmlib;

import static com.brabevia.kmlib.KmPrintHelperJobsTest.TWO_ROWS;
import static com.brabevia.kmlib.KmPrintHelperJobsTest.previewHasRows;
import static com.brabevia.kmlib.KmPrintHelperJobsTest.row;
import static com.brabevia.kmlib.KmPrintHelperJobsTest.shown;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.brabevia.kmlib.KmPrintHelperJobsTest.Worker;
import com.brabevia.kmlib.kmapi.KMAPI;
import com.brabevia.kmlib.kmcommon.common.KMApplication;
import com.brabevia.kmlib.kmpresent.KMPrintHelper;
import com.brabevia.kmlib.kmpresent.KMResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;

import standin.kmlib.LabelPrinter;

/**
 * The label printer library's template jobs as a host app runs them: KMPrintHelper prints XML
 * print data through the label templates (src/main/assets/kmlabeltype.json, label/*.xml) with and
 * without its preview, from a map, a bitmap, and KMAPI.printXML does it without the preview; all
 * against the T20 printer stand-in; the printed ASSET and CABLE labels are shown in characters and
 * written to target/kmlib-printer/ (Robolectric's NATIVE graphics draw their text). A job runs on a worker thread with its own looper, as a
 * WebView's JavaScript bridge runs it; the user's taps on the preview go to that looper.
 *
 *   mvn -q test-compile exec:exec@run-example -Drun.example=com.brabevia.kmlib.KmlibTemplateExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = KMApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KmlibTemplateExample {
    /**
     * Its name and address become a paired Bluetooth device; kmapiPrintXml opens the printer by
     * this same name.
     */
    private final LabelPrinter t20 = new LabelPrinter("KM-T20-A1", "00:11:22:33:44:20");
    private Activity host;

    @Before
    public void setUp() {
        // install first calls uninstall, so a serving thread left from an earlier install cannot
        // touch this test's socket.
        PrinterRig.install(t20);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Interrupts the serving thread and waits up to two seconds for it to end, so it cannot
        // reset the socket of the next test's install.
        PrinterRig.uninstall();
    }

    /**
     * Lists every page t20 has received so far; two labels give "2 page(s) printed: WxH WxH".
     */
    private String pages() {
        StringBuilder s = new StringBuilder(t20.getPages().size() + " page(s) printed:");
        for (Bitmap page : t20.getPages()) s.append(" ").append(page.getWidth()).append("x").append(page.getHeight());
        return s.toString();
    }

    @Test
    public void labelPrintWithPreView() throws Exception {
        System.out.println("print data:\n" + TWO_ROWS);
        // waitUntil below blocks until the preview has built both rows of TWO_ROWS; a tap before
        // that would find no rows to act on.
        Worker w = new Worker(host, h -> h.LabelPrintWithPreView(TWO_ROWS));
        w.waitUntil(() -> previewHasRows(2));
        System.out.println("preview: 2 rows, ASSET and CABLE");
        // row 0's misc is read through onUi before and after the taps, so the printed values can
        // be compared.
        System.out.println("row 0: " + w.onUi(() -> row(0).misc));
        // + and - are tapped in turn, so the next printed line shows their net effect together
        // with the enlarge tap.
        w.tap("+");
        w.tap("-");
        w.tap("增大");
        System.out.println("copies + then -, enlarge: " + w.onUi(() -> row(0).misc));
        w.tap("缩小");
        System.out.println("shrink: " + w.onUi(() -> row(0).misc));
        w.tap("旋转");
        // Rotation is reported as the row bitmap's width x height, to compare with the size before
        // the tap.
        System.out.println("rotate: row 0 is " + w.onUi(() -> row(0).bmp.getWidth() + "x" + row(0).bmp.getHeight()));
        w.tap("打印");
        // Pages are read only once the 重打 text is shown, so the count covers the finished print.
        w.waitUntil(() -> shown("重打"));
        System.out.println("print: " + pages());
        w.tap("结束");
        // The result is printed both by name() and by toString, and getResult supplies the figure
        // printed after "pages".
        System.out.println("LabelPrintWithPreView -> " + w.end().name() + " (" + w.end() + "), pages " + w.helper.getResult());
    }

    @Test
    public void labelPrintWithoutPreView() throws Exception {
        Worker w = new Worker(host, h -> h.LabelPrintWithoutPreView(TWO_ROWS));
        // No preview means no taps: end() alone gives the result, then page 0 is shown as the
        // ASSET label and page 1 as the CABLE label.
        System.out.println("LabelPrintWithoutPreView -> " + w.end().name() + ", " + pages());
        KmlibPrinterExample.show("ASSET label (as printed)", t20.getPages().get(0));
        KmlibPrinterExample.show("CABLE label (as printed)", t20.getPages().get(1));
    }

    @Test
    public void printResources() throws Exception {
        // PrintResources gets a label type and this map of values in place of XML print data.
        HashMap<String, String> params = new HashMap<>();
        params.put("QRCODE", "6901234567892");
        params.put("name", "Pump P-7");
        Worker w = new Worker(host, h -> h.PrintResources("ASSET", params));
        w.waitUntil(() -> previewHasRows(1));
        System.out.println("PrintResources(ASSET, " + params + "): preview shows 1 row");
        w.tap("打印");
        w.waitUntil(() -> shown("重打"));
        w.tap("结束");
        System.out.println("  -> " + w.end().name() + ", " + pages());
        KmlibPrinterExample.show("ASSET label from a map (as printed)", t20.getPages().get(0));
    }

    @Test
    public void bitmapPrintWithPreview() throws Exception {
        // An all-black 60x40 bitmap, printed at 30 x 20 mm; the preview row's pixel size is
        // printed to show how it was scaled.
        Bitmap art = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        art.eraseColor(Color.BLACK);
        Worker w = new Worker(host, h -> h.BitmapPrintWithPreview(art, 30, 20, 0, 128, true));
        w.waitUntil(() -> previewHasRows(1));
        System.out.println("BitmapPrintWithPreview(60x40 bitmap, 30 x 20 mm): preview row "
                + w.onUi(() -> row(0).bmp.getWidth() + "x" + row(0).bmp.getHeight()));
        w.tap("打印");
        w.waitUntil(() -> shown("重打"));
        w.tap("结束");
        System.out.println("  -> " + w.end().name() + ", " + pages());
    }

    @Test
    public void noTemplate() {
        // Called on the test thread without a Worker; PIPE is a print type with no label type, and
        // getReason gives the helper's message for that refusal.
        KMPrintHelper helper = new KMPrintHelper(host);
        KMResult r = helper.LabelPrintWithoutPreView("<Print><PrintType>PIPE</PrintType><Text>x</Text></Print>");
        System.out.println("PrintType PIPE (no label type) -> " + r.name() + " (" + r + "): " + helper.getReason());
        // Print data with no rows at all; pages() then shows whether anything reached the printer.
        r = helper.LabelPrintWithoutPreView("<Data></Data>");
        System.out.println("no rows -> " + r.name() + " (" + r + "); " + pages());
    }

    @Test
    public void kmapiPrintXml() {
        // PrinterEvents receives KMAPI's callbacks; the printer is opened by t20's name before
        // printXML sends the two rows.
        KMAPI api = KMAPI.Factory.createInstance(host, new PrinterEvents());
        System.out.println("KMAPI open KM-T20-A1: " + api.openPrinterSync("KM-T20-A1"));
        api.printXML(TWO_ROWS);
        System.out.println("KMAPI.printXML -> " + pages());
        // quit ends the KMAPI instance after the pages have been read.
        api.quit();
    }
}
