package com.brabevia.kmlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.brabevia.kmlib.kmapi.IKMDrawBase;
import com.brabevia.kmlib.kmcommon.bluetooth.BluetoothUtils;
import com.brabevia.kmlib.kmcommon.common.KMApplication;
import com.brabevia.kmlib.kmcommon.device.PrinterDevice;
import com.brabevia.kmlib.kmcommon.helper.PrinterConnStatus;
import com.brabevia.kmlib.kmcommon.helper.PrinterStatus;
import com.brabevia.kmlib.kmprintAsync.IKMPrinterAsync;
import com.brabevia.kmlib.kmprintSync.PrinterInstance;
import com.brabevia.kmlib.kmprintSync.printdraw;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.kmlib.LabelPrinter;

/**
 * One test per printing job of the label printer library, each against the printer stand-ins
 * (a paired T20 and T10) through the calls KMAPI makes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = KMApplication.class)
public class KmlibPrinterJobsTest {
    private final LabelPrinter t20 = new LabelPrinter("KM-T20-A1", "00:11:22:33:44:20");
    private final LabelPrinter t10 = new LabelPrinter("KM-T10-B2", "00:11:22:33:44:10");
    private final PrinterEvents events = new PrinterEvents();
    private IKMPrinterAsync printer;

    @Before
    public void setUp() {
        PrinterRig.install(t20, t10);
        printer = IKMPrinterAsync.Factory.getInstance();
        printer.do_init(RuntimeEnvironment.getApplication(), events);
    }

    @After
    public void tearDown() {
        printer.do_quit();
        PrinterRig.uninstall();
    }

    /** the dots of a page, 1 for black */
    static int dotsIn(Bitmap page, int l, int t, int r, int b) {
        int n = 0;
        for (int y = t; y < b; y++)
            for (int x = l; x < r; x++)
                if (page.getPixel(x, y) == Color.BLACK) n++;
        return n;
    }

    static boolean samePixels(Bitmap a, Bitmap b) {
        if (a.getWidth() != b.getWidth() || a.getHeight() != b.getHeight()) return false;
        for (int y = 0; y < a.getHeight(); y++)
            for (int x = 0; x < a.getWidth(); x++)
                if ((a.getPixel(x, y) == Color.BLACK) != (b.getPixel(x, y) == Color.BLACK)) return false;
        return true;
    }

    @Test
    public void listsPairedPrintersAndOpensByNameByAddressAndTheFirst() {
        List<PrinterDevice> all = BluetoothUtils.getAllPrinters();
        assertEquals(2, all.size());
        assertEquals("KM-T20-A1", all.get(0).getName());
        assertEquals(1, BluetoothUtils.getAllPrinters("t10").size());

        assertFalse(printer.do_connectSync("KM-T99-NONE"));
        assertFalse(printer.do_connect("KM-T99-NONE"));
        assertTrue(printer.do_connect("km-t10-b2"));
        assertTrue(printer.do_waitPrinterConnStatus(PrinterConnStatus.Connected, 5000));
        assertEquals("KM-T10-B2", printer.getPrinterName());
        assertEquals(203, printer.getPrinterInfo().deviceDPI);
        assertTrue(printer.do_refresh());

        assertTrue(printer.do_connect(new PrinterDevice(null, "00:11:22:33:44:20")));
        assertTrue(printer.do_waitPrinterConnStatus(PrinterConnStatus.Connected, 5000));
        assertEquals("KM-T20-A1", printer.getPrinterName());

        printer.do_disconnect();
        assertTrue(printer.do_connectSync(BluetoothUtils.getFirstPrinter()));
        assertEquals("KM-T20-A1", printer.getPrinterInfo().deviceName);
        assertTrue(printer.do_refresh());
        assertTrue(events.states.contains(PrinterStatus.IsOK));
    }

    @Test
    public void aJobOfTextCodesShapesAndAnImagePrintsThePagePreviewed() {
        assertTrue(printer.do_connectSync("KM-T20-A1"));
        IKMDrawBase draw = IKMDrawBase.Factory.createInstance(printer);
        assertEquals(0, draw.startJob(4000, 3000, 0, 0, 1, null, 203));   // 40 x 30 mm
        assertEquals(0, draw.drawText("KM label\nline 2", 100, 100, 2000, 500, 0, 0));
        assertEquals(0, draw.draw1DBarcode("6901234567892", 7, 100, 700, 2500, 500, 0));
        assertEquals(0, draw.draw2DQRCode("https://example.com/a1", 2700, 100, 1200, 1200));
        assertEquals(0, draw.drawRectangle(2700, 1500, 3900, 2200, 30));
        assertEquals(0, draw.drawEllipse(100, 1400, 1100, 2200, 30));
        assertEquals(0, draw.drawLine(100, 2800, 3900, 2800, 50));
        Bitmap image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLACK);
        assertEquals(0, draw.drawBitmap(image, 1300, 1400, 500, 500));
        draw.endJob();
        assertTrue(printer.do_print(draw, null));

        List<Bitmap> preview = draw.getJobPages();
        assertEquals(1, preview.size());
        Bitmap page = preview.get(0);
        assertEquals(320, page.getWidth());
        assertEquals(240, page.getHeight());
        assertEquals(1, t20.getPages().size());
        assertTrue(samePixels(page, t20.getPages().get(0)));
        assertTrue(dotsIn(page, 8, 56, 208, 96) > 500);            // barcode bars
        assertTrue(dotsIn(page, 216, 8, 312, 104) > 1500);         // QR modules
        assertEquals(Color.BLACK, page.getPixel(216, 150));        // rectangle's left side
        assertEquals(Color.WHITE, page.getPixel(260, 150));        // and its inside
        assertEquals(Color.BLACK, page.getPixel(9, 144));          // ellipse's left edge
        assertEquals(Color.WHITE, page.getPixel(48, 144));         // and its middle
        assertEquals(40 * 40, dotsIn(page, 104, 112, 144, 152));   // the image, 5 mm square
        assertEquals(Color.BLACK, page.getPixel(160, 224));        // the line
    }

    @Test
    public void printBitmapPrintsTheBitmapAndLeavesItUsable() {
        Bitmap label = Bitmap.createBitmap(96, 40, Bitmap.Config.ARGB_8888);
        label.eraseColor(Color.WHITE);
        for (int x = 0; x < 96; x += 3)
            for (int y = x % 40; y < 40; y++) label.setPixel(x, y, Color.BLACK);
        assertFalse(printer.do_print(label, null));                // not connected yet
        assertTrue(printer.do_connectSync("KM-T20-A1"));
        assertTrue(printer.do_print(label, null));
        assertTrue(samePixels(label, t20.getPages().get(0)));
        assertFalse(label.isRecycled());
        assertEquals(Integer.valueOf(1), events.progress.get(0));

        printer.do_disconnect();
        assertTrue(printer.do_connectSync("KM-T10-B2"));
        assertTrue(printer.do_print(label, null));
        assertTrue(samePixels(label, t10.getPages().get(0)));
    }

    @Test
    public void closePrinterDisconnects() throws Exception {
        assertTrue(printer.do_connectSync("KM-T20-A1"));
        assertTrue(PrinterInstance.getInstance().isPrinterOpen());
        assertTrue(printer.do_refresh());
        printer.do_disconnect();
        assertEquals(PrinterConnStatus.Disconnected, printer.getPrinterConnStatus());
        assertNull(PrinterInstance.getInstance());
        assertEquals(PrinterConnStatus.Disconnected, events.conn.get(events.conn.size() - 1));
        assertFalse(printer.do_print(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), null));
        assertTrue(printer.do_reconnectSync());
        assertTrue(printer.do_refresh());
        assertEquals(2, t20.getConnections());
    }

    @Test
    public void aPrinterWithoutPaperOrThatStopsAnsweringGivesItsCallback() {
        Bitmap label = Bitmap.createBitmap(64, 16, Bitmap.Config.ARGB_8888);
        label.eraseColor(Color.BLACK);
        assertTrue(printer.do_connectSync("KM-T20-A1"));
        t20.setPaper(false);
        assertFalse(printer.do_print(label, null));
        assertEquals(PrinterStatus.KMIP_NOPAPER, events.states.get(events.states.size() - 1));
        assertFalse(printer.do_refresh());

        t20.setPaper(true);
        t20.setAnswering(false);
        assertFalse(printer.do_print(label, null));
        assertEquals(PrinterStatus.NoRespond, events.states.get(events.states.size() - 1));
        assertEquals(0, t20.getPages().size() - 1);                // printed, but never said so
    }

    @Test
    public void printdrawDrawsAndCommitjobSendsThePage() {
        PrinterInstance.getBluetoothInstance(BluetoothUtils.getFirstPrinter(), null, events);
        assertTrue(PrinterInstance.getInstance().openConnection());
        printdraw draw = new printdraw();
        assertFalse(new printdraw().commitjob());                  // nothing started
        draw.startjob(40, 30);
        draw.drawText("KM", 1, 1, 20, 6);
        draw.drawqrcode("printdraw", 28, 1, 10);
        draw.drawbarcode("12345678", 1, 8, 30, 8, 4);
        assertTrue(draw.drawEAN13("690123", "456789", 8, 150, 200, 60, 16));
        draw.drawline(1, 28, 39, 28, 0);
        draw.drawrectangle(0, 0, 40, 30, 0, 0);
        assertTrue(draw.commitjob());
        assertEquals(1, t20.getPages().size());
        assertEquals(320, t20.getPages().get(0).getWidth());
        PrinterInstance.freeInstance();
    }
}
