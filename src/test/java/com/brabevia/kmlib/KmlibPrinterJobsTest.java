/*
 * Drives the printer library end to end under Robolectric. Each test registers two LabelPrinter
 * objects through PrinterRig, builds a KMAPI over a fresh activity, opens a printer and runs a
 * job. It then checks what the printer received against the job's preview, or against the
 * callbacks recorded in PrinterEvents. Pages are compared dot for dot with samePixels and probed
 * region by region with dotsIn, at 8 dots a millimetre, so a 40 × 30 mm job makes a 320 × 240
 * page.
 */
package com.brabevia.kmlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.brabevia.kmlib.kmapi.KMAPI;
import com.brabevia.kmlib.kmcommon.bluetooth.BluetoothUtils;
import com.brabevia.kmlib.kmcommon.common.KMApplication;
import com.brabevia.kmlib.kmcommon.device.PrinterDevice;
import com.brabevia.kmlib.kmcommon.helper.PrinterConnStatus;
import com.brabevia.kmlib.kmcommon.helper.PrinterStatus;
import com.brabevia.kmlib.kmprintSync.PrinterInstance;
import com.brabevia.kmlib.kmprintSync.printdraw;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import standin.kmlib.LabelPrinter;

/**
 * One test per printing job of the label printer library, each through KMAPI (printdraw for its
 * own job) against the printer stand-ins: a paired T20 and T10.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = KMApplication.class)
public class KmlibPrinterJobsTest {
    /**
     * JUnit makes a new instance of the class for every test, so each test starts with printers
     * that have no pages or connections; the names and addresses here are what the open-by-name,
     * filter and open-by-address calls below match.
     */
    private final LabelPrinter t20 = new LabelPrinter("KM-T20-A1", "00:11:22:33:44:20");
    private final LabelPrinter t10 = new LabelPrinter("KM-T10-B2", "00:11:22:33:44:10");
    /**
     * Collects the connection states, printer states, progress values and responds the library
     * reports, in arrival order; tests read the last or first entry to see which branch a call
     * took.
     */
    private final PrinterEvents events = new PrinterEvents();
    private KMAPI api;

    @Before
    public void setUp() {
        // The printers are registered before the API is created, so the API built next can list
        // both as paired.
        PrinterRig.install(t20, t10);
        api = KMAPI.Factory.createInstance(Robolectric.buildActivity(Activity.class).setup().get(), events);
    }

    @After
    public void tearDown() {
        // The API is quit before the printers are removed, the reverse of the order setUp used.
        api.quit();
        PrinterRig.uninstall();
    }

    /** the dots of a page, 1 for black */
    static int dotsIn(Bitmap page, int l, int t, int r, int b) {
        // Counts black dots in the half-open box from (l, t) up to but not including (r, b); any
        // other colour, grey included, counts as paper. For example, the box 104..144 × 112..152
        // holds 40 × 40 = 1600 dots.
        int n = 0;
        for (int y = t; y < b; y++)
            for (int x = l; x < r; x++)
                if (page.getPixel(x, y) == Color.BLACK) n++;
        return n;
    }

    static boolean samePixels(Bitmap a, Bitmap b) {
        // Pages of different size differ; otherwise only the black-or-not test of each dot is
        // compared, so two non-black colours count as the same.
        if (a.getWidth() != b.getWidth() || a.getHeight() != b.getHeight()) return false;
        for (int y = 0; y < a.getHeight(); y++)
            for (int x = 0; x < a.getWidth(); x++)
                if ((a.getPixel(x, y) == Color.BLACK) != (b.getPixel(x, y) == Color.BLACK)) return false;
        return true;
    }

    @Test
    public void listsPairedPrintersAndOpensByNameByAddressAndTheFirst() {
        // The list is the paired names joined by commas in pairing order, and the filter "t10"
        // matches a name written in capitals.
        assertEquals("KM-T20-A1,KM-T10-B2", api.getAllPrinters());
        assertEquals("KM-T10-B2", api.getAllPrinters("t10"));
        assertEquals(2, api.getAllPrinterDevicees().size());

        // An unknown name fails both the blocking and the non-blocking open.
        assertFalse(api.openPrinterSync("KM-T99-NONE"));
        assertFalse(api.openPrinter("KM-T99-NONE"));
        // The name matches whatever its letter case; this open does not block, so the test waits
        // up to 5000 ms for the Connected state before asking for the name.
        assertTrue(api.openPrinter("km-t10-b2"));
        assertTrue(api.waitPrinterConnStatus(PrinterConnStatus.Connected, 5000));
        assertTrue(api.isPrinterOpened());
        assertEquals("KM-T10-B2", api.getPrinterName());
        assertTrue(api.refreshPrinterParams());
        // After the parameters are read, setPrinterDpi gives this printer 203 dpi.
        api.setPrinterDpi();
        assertEquals(203, api.getDpi());

        // Only the address is given, and it picks the T20 even though the T10 is still open.
        assertTrue(api.openPrinterByAddress(new PrinterDevice(null, "00:11:22:33:44:20")));
        assertTrue(api.waitPrinterConnStatus(PrinterConnStatus.Connected, 5000));
        assertEquals("KM-T20-A1", api.getPrinterName());

        api.closePrinter();
        // An empty name opens the first paired printer, which is the T20 here.
        assertTrue(api.openPrinterSync(""));                                  // the first one
        assertEquals("KM-T20-A1", api.getPrinterInfo().deviceName);
        assertTrue(api.refreshPrinterParams());
        // Refreshing the parameters of a working printer reports IsOK through the callback.
        assertTrue(events.states.contains(PrinterStatus.IsOK));
    }

    @Test
    public void anApiMadeWithTheApplicationContextTakesItsDpiFromThePrinterOpened() {
        // Called before any printer is open, this call must not throw.
        api.setPrinterDpi();                                                  // no printer yet
        // A second API built on the application context rather than an activity.
        KMAPI fromApp = KMAPI.Factory.createInstance(RuntimeEnvironment.getApplication(), events);
        assertTrue(fromApp.openPrinterSync("KM-T20-A1"));
        fromApp.setPrinterDpi();
        assertEquals(203, fromApp.getDpi());
    }

    @Test
    public void aJobOfTextCodesShapesAndAnImagePrintsThePagePreviewed() {
        assertTrue(api.openPrinterSync("KM-T20-A1"));
        // A 40 × 30 mm job. At 8 dots a millimetre each millimetre argument below becomes 8 dots:
        // the barcode at (1, 7), 25 × 5 mm, fills 8..208 × 56..96, and the checks below probe
        // those regions.
        assertTrue(api.startJob(40, 30, 0));
        assertTrue(api.drawText("KM label\nline 2", 1, 1, 20, 5, 0, 0));
        assertTrue(api.draw1DBarcode("6901234567892", 7, 1, 7, 25, 5, 0));
        assertTrue(api.draw2DQRCode("https://example.com/a1", 27, 1, 12));
        assertTrue(api.drawRectangle(27, 15, 39, 22, 0.3));
        assertTrue(api.drawEllipse(1, 14, 11, 22, 0.3));
        assertTrue(api.drawLine(1, 28, 39, 28, 0.5));
        // A fully black 10 × 10 pixel image, drawn at 5 × 5 mm, which is 40 × 40 dots at (104,
        // 112).
        Bitmap image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLACK);
        assertTrue(api.drawBitmap(image, 13, 14, 5, 5));
        assertTrue(api.commitJob());

        // The preview must be one 320 × 240 page, dot for dot the same as the page the T20
        // received.
        List<Bitmap> preview = api.getJobPages();
        assertEquals(1, preview.size());
        Bitmap page = preview.get(0);
        assertEquals(320, page.getWidth());
        assertEquals(240, page.getHeight());
        assertEquals(1, t20.getPages().size());
        assertTrue(samePixels(page, t20.getPages().get(0)));
        assertTrue(dotsIn(page, 8, 56, 208, 96) > 500);            // barcode bars
        assertTrue(dotsIn(page, 216, 8, 312, 104) > 1500);         // QR modules
        // The rectangle from (27, 15) to (39, 22) mm spans x 216..312 and y 120..176, so x 216 is
        // its left side and x 260 is inside it; only its outline may be black.
        assertEquals(Color.BLACK, page.getPixel(216, 150));        // rectangle's left side
        assertEquals(Color.WHITE, page.getPixel(260, 150));        // and its inside
        // The ellipse box from (1, 14) to (11, 22) mm spans x 8..88 with its middle row at y 144,
        // so x 9 lies on its edge and x 48 at its centre, which stays white.
        assertEquals(Color.BLACK, page.getPixel(9, 144));          // ellipse's left edge
        assertEquals(Color.WHITE, page.getPixel(48, 144));         // and its middle
        assertEquals(40 * 40, dotsIn(page, 104, 112, 144, 152));   // the image, 5 mm square
        // The line at y = 28 mm runs along dot row 224.
        assertEquals(Color.BLACK, page.getPixel(160, 224));        // the line
    }

    @Test
    public void printBitmapPrintsTheBitmapAndLeavesItUsable() {
        // A stair of black columns, every third column black from row x % 40 down to the bottom,
        // so a shifted or flipped page would fail the comparison.
        Bitmap label = Bitmap.createBitmap(96, 40, Bitmap.Config.ARGB_8888);
        label.eraseColor(Color.WHITE);
        for (int x = 0; x < 96; x += 3)
            for (int y = x % 40; y < 40; y++) label.setPixel(x, y, Color.BLACK);
        assertFalse(api.printBitmap(label, null));                 // not open yet
        assertTrue(api.openPrinterSync("KM-T20-A1"));
        assertTrue(api.printBitmap(label, null));
        // The T20 must receive exactly the bitmap, and the caller's bitmap must not be recycled
        // afterwards, unlike the page given to printT20Label in KmlibPrinterRulesTest; the first
        // progress value reported is 1.
        assertTrue(samePixels(label, t20.getPages().get(0)));
        assertFalse(label.isRecycled());
        assertEquals(Integer.valueOf(1), events.progress.get(0));

        // Opening the T10 while the T20 is open switches the link, and the same bitmap prints
        // again.
        assertTrue(api.openPrinterSync("KM-T10-B2"));
        assertTrue(api.printBitmap(label, null));
        assertTrue(samePixels(label, t10.getPages().get(0)));
    }

    @Test
    public void closePrinterDisconnects() {
        assertTrue(api.openPrinterSync("KM-T20-A1"));
        // While the printer is open the shared PrinterInstance exists and reports it; after
        // closePrinter it is null and the last connection state is Disconnected.
        assertTrue(PrinterInstance.getInstance().isPrinterOpen());
        assertTrue(api.refreshPrinterParams());
        api.closePrinter();
        assertFalse(api.isPrinterOpened());
        assertNull(PrinterInstance.getInstance());
        assertEquals(PrinterConnStatus.Disconnected, events.conn.get(events.conn.size() - 1));
        assertFalse(api.printBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), null));
        // The reopen goes back to the T20, which then has seen two connections.
        assertTrue(api.reopenPrinterSync());
        assertTrue(api.refreshPrinterParams());
        assertEquals(2, t20.getConnections());
    }

    @Test
    public void aPrinterWithoutPaperOrThatStopsAnsweringGivesItsCallback() {
        Bitmap label = Bitmap.createBitmap(64, 16, Bitmap.Config.ARGB_8888);
        label.eraseColor(Color.BLACK);
        assertTrue(api.openPrinterSync("KM-T20-A1"));
        // Without paper the print fails, the last state is KMIP_NOPAPER, and refreshing the
        // parameters fails as well.
        t20.setPaper(false);
        assertFalse(api.printBitmap(label, null));
        assertEquals(PrinterStatus.KMIP_NOPAPER, events.states.get(events.states.size() - 1));
        assertFalse(api.refreshPrinterParams());

        t20.setPaper(true);
        // The printer prints but sends no reply, so the call fails with NoRespond; the only page
        // is this one, because the print without paper added none.
        t20.setAnswering(false);
        assertFalse(api.printBitmap(label, null));
        assertEquals(PrinterStatus.NoRespond, events.states.get(events.states.size() - 1));
        assertEquals(1, t20.getPages().size());                    // printed, but never said so
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void printdrawDrawsAndCommitjobSendsThePage() {
        // printdraw goes through the shared PrinterInstance directly, so this test creates it on
        // the first paired printer (the T20) and opens it itself, then frees it at the end.
        PrinterInstance.getBluetoothInstance(BluetoothUtils.getFirstPrinter(), null, events);
        assertTrue(PrinterInstance.getInstance().openConnection());
        printdraw draw = new printdraw();
        // A commit with no startjob before it must fail.
        assertFalse(new printdraw().commitjob());                  // nothing started
        draw.startjob(40, 30);
        draw.drawText("KM", 1, 1, 20, 6);
        draw.drawqrcode("printdraw", 28, 1, 10);
        draw.drawbarcode("12345678", 1, 8, 30, 8, 4);
        assertTrue(draw.drawEAN13("690123", "456789", 8, 150, 200, 60, 16));
        draw.drawline(1, 28, 39, 28, 0);
        // A frame around the whole 40 × 30 mm page; its left edge makes the column check at x 0..3
        // below.
        draw.drawrectangle(0, 0, 40, 30, 0, 0);
        assertTrue(draw.commitjob());
        assertEquals(1, t20.getPages().size());
        Bitmap page = t20.getPages().get(0);
        assertEquals(320, page.getWidth());
        // the dots of each element where the job put it (8 dots a mm)
        assertTrue("text", dotsIn(page, 8, 8, 168, 60) > 200);
        assertTrue("QR", dotsIn(page, 224, 8, 304, 88) > 1500);
        assertTrue("barcode", dotsIn(page, 8, 64, 248, 128) > 2000);
        assertTrue("EAN-13", dotsIn(page, 8, 140, 200, 210) > 1500);
        assertEquals("line", Color.BLACK, page.getPixel(160, 224));
        assertTrue("frame", dotsIn(page, 0, 0, 3, 240) > 200);
        // The area right of the barcode and EAN-13 and above the line must stay empty, so no
        // element spills there.
        assertEquals(0, dotsIn(page, 250, 100, 310, 210));
        PrinterInstance.freeInstance();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void printdrawTextKeepsItsDescendersAndWrapsInABoxNarrowerThanALetter() throws Exception {
        printdraw draw = new printdraw();
        draw.startjob(40, 30);
        // A height of 0 sizes the box to the text; the same text drawn in a 20 mm box in the right
        // half must produce the same number of dots, so the descenders of g and y are not clipped
        // when the height is taken from the text.
        draw.drawText("gy", 0, 1, 20, 0);                          // its own height
        draw.drawText("gy", 20, 1, 20, 20);                        // a tall box
        Bitmap page = draw.getprintbitmap();
        assertEquals(dotsIn(page, 160, 0, 320, 240), dotsIn(page, 0, 0, 160, 240));
        // A 1 mm box is narrower than one letter. The call runs on a daemon thread joined for at
        // most 10 s, so a wrapping loop that never ends fails the test instead of hanging the run,
        // and the thread cannot keep the JVM alive.
        Thread narrow = new Thread(() -> draw.drawText("KM", 1, 20, 1, 0));
        narrow.setDaemon(true);
        narrow.start();
        narrow.join(10000);
        assertFalse("drawText never returned", narrow.isAlive());
    }
}
