/*
 * Drives KMPrintHelper's print jobs end to end against the LabelPrinter t20, which PrinterRig
 * installs for each test and removes afterwards. A job that blocks runs inside Worker, on a looper
 * thread of its own. The test thread posts taps to that looper and polls the AlertDialog that
 * Robolectric recorded last, reading the preview's ListView rows and the element places drawn into
 * each model's bitmap. Outcomes are checked in three ways: the KMResult the job returns, the pages
 * t20 received with their sizes, and the helper's counters and reason. The last tests build label
 * types and LabelModels by hand to check how a PrintType picks its templates.
 */
package com.brabevia.kmlib;

import static com.brabevia.kmlib.KmlibPrinterJobsTest.dotsIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevia.kmlib.kmapi.KMAPI;
import com.brabevia.kmlib.kmcommon.common.KMApplication;
import com.brabevia.kmlib.kmpresent.KMPrintHelper;
import com.brabevia.kmlib.kmpresent.KMPrintPreviewItem;
import com.brabevia.kmlib.kmpresent.KMResult;
import com.brabevia.kmlib.kmprintsdk.entity.DataCell;
import com.brabevia.kmlib.kmprintsdk.entity.DataEntity;
import com.brabevia.kmlib.kmprintsdk.entity.LabelTypeEntity;
import com.brabevia.kmlib.kmprintsdk.entity.PropCell;
import com.brabevia.kmlib.kmprintsdk.entity.labelEntity.ModelEntity;
import com.brabevia.kmlib.kmprintsdk.model.LabelModel;
import com.brabevia.kmlib.kmprintsdk.utils.NoFindPrintTypeException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import standin.kmlib.LabelPrinter;

/**
 * KMPrintHelper's jobs (print data through the label templates, with and without the preview) and
 * KMAPI.printXML, against the printer stand-in; then the template selection they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = KMApplication.class)
public class KmPrintHelperJobsTest {
    /** two labels, indented as a host writes them */
    static final String TWO_ROWS = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Data>\n"
            + "  <Print>\n    <PrintType>ASSET</PrintType>\n    <Code>6901234567892</Code>\n"
            + "    <Text>Pump P-7</Text>\n    <Text>Hall 2</Text>\n  </Print>\n"
            + "  <Print>\n    <PrintType>CABLE</PrintType>\n    <Code>C-0042</Code>\n"
            + "    <Text>Feeder A</Text>\n    <Text>Rack 3</Text>\n  </Print>\n</Data>\n";

    /**
     * The printer every test starts with. Its page list is what the print tests inspect: one
     * Bitmap per printed label.
     */
    private final LabelPrinter t20 = new LabelPrinter("KM-T20-A1", "00:11:22:33:44:20");
    private Activity host;

    @Before
    public void setUp() {
        // Each test starts with t20 as the only printer. The chooser test installs again with two.
        PrinterRig.install(t20);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        PrinterRig.uninstall();
        // Drains whatever work is still queued on the main looper, so that tasks posted by one
        // test run now and not during the next.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A job run the way a host's worker thread (a WebView's JavaScript bridge) runs it: on a thread
     * with its own looper, which the job blocks while the preview is up; the user's taps are posted
     * to that looper, where the preview's views live.
     */
    static class Worker {
        /**
         * Stays null until the job returns. end() polls for it.
         */
        final AtomicReference<KMResult> result = new AtomicReference<>();
        /**
         * Created on the worker thread and read from the test thread once the latch opens.
         */
        volatile KMPrintHelper helper;
        /**
         * Bound to the worker's looper. Every onUi step is posted through it.
         */
        private volatile Handler handler;

        /**
         * Returns only after the looper, handler and helper exist, so callers can post to the
         * worker at once. The job itself keeps running on that thread.
         */
        Worker(Activity host, Function<KMPrintHelper, KMResult> job) throws InterruptedException {
            CountDownLatch ready = new CountDownLatch(1);
            new Thread(() -> {
                // A Handler on Looper.myLooper() needs a looper on this thread, so prepare has to
                // come before the handler and the helper are made.
                Looper.prepare();
                handler = new Handler(Looper.myLooper());
                helper = new KMPrintHelper(host);
                // The latch counts down before apply, because apply does not return until the job
                // ends. Waiting for the result instead would never finish while a preview waits
                // for taps.
                ready.countDown();
                result.set(job.apply(helper));
            }).start();
            // The 10 s bound turns a thread that dies before counting down into a test failure
            // instead of a hang.
            assertTrue(ready.await(10, TimeUnit.SECONDS));
        }

        <T> T onUi(Callable<T> step) throws Exception {
            // FutureTask carries the step's value, or its exception, back to the test thread
            // through get.
            FutureTask<T> task = new FutureTask<>(step);
            handler.post(task);
            // If the worker's looper is not turning, get throws TimeoutException after 10 s
            // instead of waiting forever.
            return task.get(10, TimeUnit.SECONDS);
        }

        void tap(String button) throws Exception {
            // The click runs on the worker's looper, where the dialog's views live. A missing
            // button makes find return null, and the resulting NullPointerException reaches the
            // test as an ExecutionException from get.
            onUi(() -> find(root(), Button.class, button).performClick());
        }

        void waitUntil(Callable<Boolean> ready) throws Exception {
            // Checks up to 500 times, 20 ms apart, which is about 10 s, and runs each check on the
            // worker's looper. The final assert checks once more, so a timeout fails with "timed
            // out".
            for (int i = 0; i < 500 && !onUi(ready); i++) Thread.sleep(20);
            assertTrue("timed out", onUi(ready));
        }

        KMResult end() throws InterruptedException {
            // The same wait of about 10 s, but without failing: a job that has not finished
            // returns null, which the caller's assertEquals then rejects.
            for (int i = 0; i < 500 && result.get() == null; i++) Thread.sleep(20);
            return result.get();
        }
    }

    static View root() {
        // Returns null when no dialog exists or the latest one has been dismissed. find(null, ...)
        // also returns null, because isInstance and instanceof are both false for null.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
    }

    /** the first view of that type (and text, if given) in the tree, or null */
    static <T extends View> T find(View v, Class<T> type, String text) {
        // Depth-first search in pre-order: a node is tested before its children, and children in
        // index order, so the first match in that order wins. The TextView cast happens only when
        // text is given; asking for text on a view type that is not a TextView would throw
        // ClassCastException.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static KMPrintPreviewItem row(int i) {
        // Reads the item from the adapter rather than a child view, so row i is reachable even
        // when it is not laid out on screen.
        return (KMPrintPreviewItem) find(root(), ListView.class, null).getAdapter().getItem(i);
    }

    static boolean previewHasRows(int n) {
        return root() != null && find(root(), ListView.class, null).getAdapter().getCount() == n;
    }

    static boolean shown(String button) {
        Button b = find(root(), Button.class, button);
        // isShown is true only if the button and all its ancestors are visible, so a button that
        // is present but hidden does not count.
        return b != null && b.isShown();
    }

    /**
     * What was drawn into the label's bitmap, one element's bitmap a line with its place. (Under
     * Robolectric's default graphics, text and shapes leave no pixels, so places are what shows.)
     */
    static String drawn(KMPrintHelper helper, int model) {
        // Robolectric's shadow bitmap description lists every bitmap drawn into it, with its size
        // and place. This reads the first print bitmap of model index model.
        return shadowOf(helper.m_models.get(model).getLabelPrintBitmaps(false).get(0)).getDescription();
    }

    @Test
    public void previewShowsBothLabelsTakesCopiesRotationAndFontSizeAndPrintsBothPages() throws Exception {
        // LabelPrintWithPreView blocks the worker until the preview is ended with 结束 below.
        Worker w = new Worker(host, h -> h.LabelPrintWithPreView(TWO_ROWS));
        w.waitUntil(() -> previewHasRows(2));
        // each element of the templates drawn at its place: frame, title, two texts, barcode, QR
        String asset = drawn(w.helper, 0);
        // The six places of the ASSET template's elements: frame, title, two texts, barcode and
        // QR. Printed, that label is 400 px wide.
        for (String at : new String[]{"Bitmap (392 x 232) at (4,4)", "at (16,12)", "at (16,56)", "at (16,100)",
                "at (16,152) with height=72 and width=240", "Bitmap (112 x 112) at (272,24)"})
            assertTrue(at, asset.contains(at));
        // table, three texts in its cells, line, text below
        String cable = drawn(w.helper, 1);
        for (String at : new String[]{"Bitmap (384 x 128) at (8,8)", "at (16,16)", "at (208,16)", "at (16,80)",
                "Bitmap (384 x 8) at (8,152)", "at (16,168)"})
            assertTrue(at, cable.contains(at));
        // The preview row's bitmap is 420 px wide, before any rotation.
        assertEquals(420, (int) w.onUi(() -> row(0).bmp.getWidth()));

        // Two plus taps and one minus leave the copy field showing 2. The minus that follows
        // lowers it again, and the print below gives one page per label.
        w.tap("+");
        w.tap("+");
        w.tap("-");
        assertEquals("2", w.onUi(() -> find(root(), TextView.class, "2").getText().toString()));
        w.tap("-");
        // Text 0 starts at 小四号. 增大 (enlarge) moves it up one step to 四号, and two taps of 缩小
        // (shrink) bring it one step below the start, to 五号.
        assertEquals("文本【0】：小四号(可调字号)", w.onUi(() -> row(0).misc));
        w.tap("增大");
        assertEquals("文本【0】：四号(可调字号)", w.onUi(() -> row(0).misc));
        w.tap("缩小");
        w.tap("缩小");
        assertEquals("文本【0】：五号(可调字号)", w.onUi(() -> row(0).misc));
        // 旋转 (rotate) turns the row's label, so its preview width falls from 420 to 260.
        w.tap("旋转");
        assertEquals(260, (int) w.onUi(() -> row(0).bmp.getWidth()));

        // 打印 (print) sends the pages. The 重打 (reprint) button appearing marks that printing has
        // finished.
        w.tap("打印");
        w.waitUntil(() -> shown("重打"));
        // the link is closed a second later on a thread of the helper's, which then ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Waits up to 3 s for the helper's own threads to end, so none of them outlives this test.
        for (int i = 0; i < 150 && helperTasks() > 0; i++) Thread.sleep(20);
        assertEquals(0, helperTasks());
        assertEquals(2, t20.getPages().size());
        // The rotated first label reaches the printer turned: 240 px wide instead of 400, which
        // matches the 400 x 240 px of a 50 x 30 mm label at 8 px per mm.
        assertEquals("the rotated label prints turned", 240, t20.getPages().get(0).getWidth());
        assertEquals(400, t20.getPages().get(1).getWidth());
        // 结束 (end) closes the preview. Only then does the blocked job return, with SUCCESS and two
        // labels counted.
        w.tap("结束");
        assertEquals(KMResult.SUCCESS, w.end());
        assertEquals(2, w.helper.getPrintSuccessNum());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withoutPreviewBothPagesPrintAndNoDialogShows() throws Exception {
        Worker w = new Worker(host, h -> h.LabelPrintWithoutPreView(TWO_ROWS));
        assertEquals(KMResult.SUCCESS, w.end());
        // No dialog was created at all: with one printer installed, nothing is shown.
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertEquals(2, t20.getPages().size());
        assertEquals("[1, 2]", w.helper.getResult());
        // the printed labels hold the dots of their elements where the templates put them
        Bitmap asset = t20.getPages().get(0);
        // Each text band of the ASSET page must hold more than 200 dark pixels.
        for (int[] at : new int[][]{{16, 12, 200, 50}, {16, 56, 200, 95}, {16, 100, 200, 140}})
            assertTrue("text", dotsIn(asset, at[0], at[1], at[2], at[3]) > 200);
        assertTrue("barcode", dotsIn(asset, 16, 152, 256, 224) > 2000);
        assertTrue("QR", dotsIn(asset, 272, 24, 384, 136) > 2000);
        // The strip between the texts' right ends and the QR must be blank, so nothing spills out
        // of its element.
        assertEquals(0, dotsIn(asset, 200, 56, 260, 140));
        Bitmap cable = t20.getPages().get(1);
        for (int[] at : new int[][]{{16, 16, 190, 60}, {208, 16, 390, 60}, {16, 80, 190, 124}, {208, 80, 390, 124}, {16, 168, 390, 216}})
            assertTrue("text", dotsIn(cable, at[0], at[1], at[2], at[3]) > 200);
        // The table is 384 px wide from x 8, so its middle line sits at 8 + 192 = 200, which is
        // inside the strip from 198 to 206.
        assertTrue("table's middle column", dotsIn(cable, 198, 8, 206, 136) > 256);
        // The table is 128 px high from y 8, so its middle row line sits near 8 + 64 = 72, inside
        // the band from 72 to 76.
        assertTrue("table's middle row", dotsIn(cable, 8, 72, 392, 76) > 384);
    }

    /** live threads that run a task of the helper's (a print, resume or close) */
    static long helperTasks() {
        // Counts the live threads whose stack has a run frame in a nested or anonymous class of
        // KMPrintHelper, which is what the "$" prefix selects.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && Arrays.stream(t.getStackTrace())
                .anyMatch(f -> f.getClassName().startsWith(KMPrintHelper.class.getName() + "$") && f.getMethodName().equals("run"))).count();
    }

    @Test
    public void backOnThePrinterChooserCancelsThePrint() throws Exception {
        // Two printers are installed so that the job has to ask which one to use.
        PrinterRig.install(t20, new LabelPrinter("KM-T20-B2", "00:11:22:33:44:21"));
        Worker w = new Worker(host, h -> h.LabelPrintWithoutPreView(TWO_ROWS));
        // Waits up to about 10 s for the chooser dialog, then backs out of it.
        for (int i = 0; i < 500 && root() == null; i++) Thread.sleep(20);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).onBackPressed();
        // Cancelling the choice ends the job as FAIL, and nothing reaches the printer.
        assertEquals(KMResult.FAIL, w.end());
        assertEquals(0, t20.getPages().size());
    }

    @Test
    public void aPausedPrintContinuesAfterThePagesAlreadySent() throws Exception {
        t20.setAnswering(false);   // the pages are sent, and printing them takes a while
        Worker w = new Worker(host, h -> h.LabelPrintWithPreView(TWO_ROWS));
        w.waitUntil(() -> previewHasRows(2));
        w.tap("打印");
        // Both pages have been sent, and the pause button is shown because the printer has not
        // answered yet.
        w.waitUntil(() -> t20.getPages().size() == 2 && shown("暂停"));
        // 暂停 (pause), then 继续 (continue). The 500 ms sleep gives a resend time to happen before
        // the page count is checked.
        w.tap("暂停");
        w.tap("继续");
        Thread.sleep(500);
        // Still two pages, so continuing did not send the pages again.
        assertEquals(2, t20.getPages().size());
        w.tap("结束");
        // A job whose printer never answered ends as FAIL even after 结束.
        assertEquals(KMResult.FAIL, w.end());
    }

    @Test
    public void printResourcesBuildsThePrintDataFromAMapAndPrintsIt() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("QRCODE", "6901234567892");
        params.put("name", "Pump <P-7> & valve");
        // PrintResources builds print data for type ASSET from the map's entries and shows the
        // preview.
        Worker w = new Worker(host, h -> h.PrintResources("ASSET", params));
        w.waitUntil(() -> previewHasRows(1));
        // the one text of the map, markup characters and all, fills Text1; Text2 has no value and is left out
        assertTrue(drawn(w.helper, 0).contains("at (16,56)"));
        // No element is drawn at y 100, where Text2 sits.
        assertTrue(!drawn(w.helper, 0).contains("at (16,100)"));
        assertTrue("barcode and QR of QRCODE", drawn(w.helper, 0).contains("Bitmap (112 x 112) at (272,24)"));
        w.tap("打印");
        w.waitUntil(() -> shown("重打"));
        w.tap("结束");
        assertEquals(KMResult.SUCCESS, w.end());
        assertEquals(1, t20.getPages().size());
        // One page for the one row, 400 px wide like the other ASSET pages.
        assertEquals(400, t20.getPages().get(0).getWidth());
    }

    @Test
    public void bitmapPrintWithPreviewPrintsTheBitmapAtItsSize() throws Exception {
        Bitmap art = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        art.eraseColor(Color.BLACK);
        // A 60 x 40 px black bitmap printed at 30 x 20 mm. The page comes out at 240 x 160 px,
        // which is 8 px per mm, the same scale as the 400 x 240 px labels.
        Worker w = new Worker(host, h -> h.BitmapPrintWithPreview(art, 30, 20, 0, 128, true));
        w.waitUntil(() -> previewHasRows(1));
        assertEquals(260, (int) w.onUi(() -> row(0).bmp.getWidth()));
        w.tap("打印");
        w.waitUntil(() -> shown("重打"));
        w.tap("结束");
        assertEquals(KMResult.SUCCESS, w.end());
        Bitmap page = t20.getPages().get(0);
        assertEquals(240, page.getWidth());
        assertEquals(160, page.getHeight());
    }

    @Test
    public void dataOfNoLabelTypeOrOfAMissingTemplateIsRefusedBeforePrinting() {
        KMPrintHelper helper = new KMPrintHelper(host);
        // No label type matches PIPE, so the job fails with PRINTEXCEPTION before anything prints,
        // and its reason names the PrintType.
        assertEquals(KMResult.PRINTEXCEPTION, helper.LabelPrintWithoutPreView("<Print><PrintType>PIPE</PrintType></Print>"));
        assertTrue(helper.getReason(), helper.getReason().contains("PrintType:PIPE"));
        LabelTypeEntity pipe = new LabelTypeEntity();
        pipe.condition = new ArrayList<>(Arrays.asList(new PropCell("PrintType", "PIPE")));
        ModelEntity label = new ModelEntity();
        label.LabelContent = new ArrayList<>(Arrays.asList("pipe.xml"));
        pipe.models = new ArrayList<>(Arrays.asList(label));
        // Adds a PIPE type by hand. Its template, pipe.xml, is then looked up under label/ and not
        // found, which gives NOFILE.
        helper.km_labelTypeList.add(pipe);
        assertEquals(KMResult.NOFILE, helper.LabelPrintWithoutPreView("<Print><PrintType>PIPE</PrintType></Print>"));
        assertTrue(helper.getReason(), helper.getReason().contains("label/pipe.xml"));
        // Data with no Print gives NODATA.
        assertEquals(KMResult.NODATA, helper.LabelPrintWithoutPreView("<Data></Data>"));
        assertEquals(0, t20.getPages().size());
    }

    @Test
    public void kmapiPrintXmlPrintsTheSameData() {
        KMAPI api = KMAPI.Factory.createInstance(host, new PrinterEvents());
        try {
            // Opens the printer by name and waits for it. printXML then prints on the test thread,
            // so the pages are there as soon as it returns.
            assertTrue(api.openPrinterSync("KM-T20-A1"));
            api.printXML(TWO_ROWS);
            assertEquals(2, t20.getPages().size());
            assertEquals(400, t20.getPages().get(0).getWidth());
            assertEquals(240, t20.getPages().get(1).getHeight());
        } finally {
            // quit runs even when an assertion fails, so the API does not stay open into the next
            // test.
            api.quit();
        }
    }

    @Test
    public void aChangedLabelGoesBackToItsOwnModel() throws Exception {
        // the first row of data gives two labels, so the preview's rows are not the models
        String xml = "<Data><Print><PrintType>ASSETCABLE</PrintType><Text>A</Text></Print>"
                + "<Print><PrintType>CABLE</PrintType><Text>B</Text></Print></Data>";
        Worker w = new Worker(host, h -> h.LabelPrintWithPreView(xml));
        // ASSETCABLE gives two rows (asset and cable) and CABLE gives one, so rows 0 and 1 belong
        // to model 0 and row 2 to model 1.
        w.waitUntil(() -> previewHasRows(3));
        LabelModel second = w.helper.m_models.get(1);
        // Selects row 1, the second label of the first model.
        w.onUi(() -> {
            ListView list = find(root(), ListView.class, null);
            return list.performItemClick(list.getChildAt(1), 1, 1);
        });
        w.tap("增大");
        assertEquals("文本【0】：小四号(可调字号)", w.onUi(() -> row(1).misc));
        // Enlarging row 1's text leaves model 1 as the same object, and the two models stay
        // distinct.
        assertEquals(second, w.helper.m_models.get(1));
        assertNotSame(w.helper.m_models.get(0), w.helper.m_models.get(1));
        // the real effect and back to the preview show the selected row's own label
        w.onUi(() -> {
            ListView list = find(root(), ListView.class, null);
            return list.performItemClick(list.getChildAt(2), 2, 2);
        });
        // 实效 (real effect) shows row 2 at print size, 400 x 240. 预览 (preview) then puts back the
        // very bitmap that model 1 holds.
        w.tap("实效");
        assertEquals(Arrays.asList(400, 240), w.onUi(() -> Arrays.asList(row(2).bmp.getWidth(), row(2).bmp.getHeight())));
        w.tap("预览");
        assertSame(w.helper.m_models.get(1).getLabelBitmaps(false).get(0), w.onUi(() -> row(2).bmp));
        // 返回 (back) leaves without printing, which gives PRINTCANCEL.
        w.tap("返回");
        assertEquals(KMResult.PRINTCANCEL, w.end());
    }

    private static DataEntity data(String... cells) {
        DataEntity d = new DataEntity();
        d.attrs = new ArrayList<>();
        // Reads cells as name and value pairs. An odd number of arguments throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < cells.length; i += 2) d.attrs.add(new DataCell(cells[i], cells[i + 1]));
        return d;
    }

    @Test
    public void aLabelTypeIsChosenByPrintTypeIgnoringCaseAndAnUnknownOneIsNamed() throws Exception {
        KMPrintHelper helper = new KMPrintHelper(host);
        LabelModel model = new LabelModel(helper);
        // Both the name and the value are in lower case, and ASSETCABLE is still matched, giving
        // its two label bitmaps.
        model.setPrintData(data("Text", "x", "printtype", "assetcable"));
        model.getLabels(host);
        assertEquals(2, model.getLabelPrintBitmaps(false).size());

        LabelModel unknown = new LabelModel(helper);
        unknown.setPrintData(data("PrintType", "ASSET2"));
        try {
            // initPaths throws as soon as no type matches. The AssertionError is not a
            // NoFindPrintTypeException, so the catch lets it through.
            unknown.initPaths(host);
            throw new AssertionError("no label type has ASSET2");
        } catch (NoFindPrintTypeException e) {
            // The message reads, roughly, "no label of type [PrintType:ASSET2] found".
            assertEquals("没有发现类型为[PrintType:ASSET2]的标签", e.getMessage());
        }
    }
}
