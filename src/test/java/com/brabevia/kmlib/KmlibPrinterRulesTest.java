/*
 * Checks the printer link below the KMAPI level. T20 replies and device frames are parsed by
 * DataPackage, T20DataPackage and the stream reader ReadPackageAsync. PrinterInstance turns
 * replies into PrinterEvents callbacks, KMPrintSync returns its PrintResult codes for a T10 job,
 * and a WiFiPort reads from a loopback socket. The file also checks BeaconService unbinding and
 * that text, barcode and table drawings stay inside their boxes. Tests that make the shared
 * PrinterInstance or register printers through PrinterRig free or remove them before they end.
 */
package com.brabevia.kmlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import com.brabevia.kmlib.kmcommon.bluetooth.ReadPackageAsync;
import com.brabevia.kmlib.kmcommon.bluetooth.T20Package.T20DataPackage;
import com.brabevia.kmlib.kmcommon.common.KMApplication;
import com.brabevia.kmlib.kmcommon.device.BeaconService;
import com.brabevia.kmlib.kmcommon.device.PrinterDevice;
import com.brabevia.kmlib.kmcommon.device.WiFiPort;
import com.brabevia.kmlib.kmcommon.draws.DrawsBarcode1d;
import com.brabevia.kmlib.kmcommon.draws.DrawsTable;
import com.brabevia.kmlib.kmcommon.draws.DrawsText;
import com.brabevia.kmlib.kmcommon.helper.PrintResult;
import com.brabevia.kmlib.kmcommon.helper.PrinterRespond;
import com.brabevia.kmlib.kmcommon.helper.PrinterStatus;
import com.brabevia.kmlib.kmprintAsync.DataPackage;
import com.brabevia.kmlib.kmprintSync.KMPrintSync;
import com.brabevia.kmlib.kmprintSync.PrinterInstance;

import org.altbeacon.beacon.BeaconManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InvalidObjectException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.kmlib.LabelPrinter;

/** The rules the printer link rests on: reply parsing, framing and the status branches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KMApplication.class)
public class KmlibPrinterRulesTest {

    /**
     * Casts each int to a byte, so values such as 0xBB or 0x80 can be written without a cast
     * apiece.
     */
    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    /** what the reader makes of the bytes a printer sends */
    private static List<DataPackage> read(byte[] stream) {
        // The reader calls onReadPackage from its own run, so the list must be thread-safe. The
        // loop spins until the reader stops, which the tests rely on happening once the fixed
        // stream runs out.
        List<DataPackage> packs = new CopyOnWriteArrayList<>();
        ReadPackageAsync reader = new ReadPackageAsync(new ByteArrayInputStream(stream)) {
            @Override protected void onReadCommand(String cmd) { }
            @Override protected void onReadPackage(DataPackage pack) { packs.add(pack); }
        };
        reader.start();
        while (reader.isRunning()) Thread.yield();
        return packs;
    }

    @Test
    public void t20RepliesAreParsedWhenCompleteAndUnknownOnesRejected() throws Exception {
        // A complete status reply yields its command and data, and the static usedlen gives the
        // bytes consumed, here all 4. usedlen is shared state and must be read right after the
        // unpack it belongs to.
        T20DataPackage status = T20DataPackage.unpack(bytes(0x1E, 0x02, 0x01, 0x00), 4);
        assertEquals(T20DataPackage.RESPOND_STATUS, status.mCMD);
        assertArrayEquals(bytes(0x01), status.mData);
        assertEquals(4, T20DataPackage.usedlen);
        // unpack returns null both for an input one byte short and for a lead byte it does not
        // accept, so the caller waits or skips instead of failing.
        assertNull(T20DataPackage.unpack(bytes(0x1E, 0x02, 0x01), 3));       // one byte short
        assertNull(T20DataPackage.unpack(bytes(0x1F, 0x01, 0x01), 3));       // not a reply
        T20DataPackage name = T20DataPackage.unpack(bytes(0x1E, 0x06, 0x03, 'T', '2', '0'), 6);
        assertEquals("T20", new String(name.mData, "US-ASCII"));             // the bytes after the length
        assertEquals(6, T20DataPackage.usedlen);

        // Two bytes are too few for a progress reply, so it is null; with the third byte present,
        // firstByte gives that byte, 7.
        assertNull(DataPackage.valueOfT20(bytes(0x1E, 0x01), 0, 2));
        DataPackage progress = DataPackage.valueOfT20(bytes(0x1E, 0x01, 0x07), 0, 3);
        assertEquals(T20DataPackage.RESPOND_PROGRESS, progress.mCMD);
        assertEquals(7, progress.firstByte());
        try {
            // A reply code it does not know is an error, not a null, unlike a short input.
            DataPackage.valueOfT20(bytes(0x1E, 0x63), 0, 2);
            fail("an unknown reply code must be refused");
        } catch (InvalidObjectException expected) {
        }
        // status, progress and cancel replies back to back, then a stray byte that is dropped
        List<DataPackage> packs = read(bytes(0x1E, 0x02, 0x00, 0x00, 0x1E, 0x01, 0x01, 0x1E, 0x05, 0x00, 0x80));
        assertEquals(3, packs.size());
        assertEquals(T20DataPackage.RESPOND_CANCEL, packs.get(2).mCMD);
    }

    @Test
    public void deviceFramesCarryLengthAndCheckByte() throws Exception {
        // A device frame is the lead, the command, the data length, the data and a check byte
        // equal to the XOR of command, length and data: 0x70 ^ 0x01 ^ 0x23.
        byte[] frame = new DataPackage(DataPackage.DEVICE_LEAD, (byte) 0x70, bytes(0x23)).pack();
        assertArrayEquals(bytes(0xBB, 0x70, 0x01, 0x23, 0x70 ^ 0x01 ^ 0x23), frame);
        DataPackage back = DataPackage.valueOf(frame, 0, frame.length);
        assertEquals(0x70, back.mCMD);
        assertEquals(0x23, back.firstByte());
        // With only 4 of its 5 bytes present, the frame is incomplete, so the result is null.
        assertNull(DataPackage.valueOf(frame, 0, 4));                         // check byte to come
        // Flipping one bit of the check byte makes valueOf throw, and the reader drops the frame
        // instead of passing it on.
        frame[4] ^= 0x01;
        try {
            DataPackage.valueOf(frame, 0, frame.length);
            fail("a wrong check byte must be refused");
        } catch (InvalidObjectException expected) {
        }
        assertEquals(0, read(frame).size());
        // A frame with null data still packs and reads back as one package.
        assertEquals(1, read(new DataPackage(DataPackage.DEVICE_LEAD, (byte) 0x21, null).pack()).size());
    }

    @Test
    public void t20StatusRepliesReachTheCallbackAsPrinterStatesAndProgressAsPageIndex() {
        PrinterEvents events = new PrinterEvents();
        // The null second argument means no connection is opened; replies are fed straight to
        // onReply, so the test can check how each reply is handled.
        PrinterInstance link = PrinterInstance.getBluetoothInstance(new PrinterDevice("KM-T20", "00:11:22:33:44:55"), null, events);
        Bitmap page = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888);
        // Progress is reported as the page number set here, so a progress reply carrying 1 gives 3
        // in the callback, and the page bitmap is recycled after it is sent.
        link.printT20Label(page, 2, 1, 3, 3);                                  // the helper's third page
        link.onReply(new DataPackage(DataPackage.T20_LEAD, T20DataPackage.RESPOND_PROGRESS, bytes(1)));
        assertEquals(Integer.valueOf(3), events.progress.get(0));
        assertTrue(page.isRecycled());
        // Four status bytes must map, in order, to IsOK, KMIP_NOPAPER, KMIP_TPHOPENED and Other,
        // the last for a byte with no status of its own.
        link.onReply(new DataPackage(DataPackage.T20_LEAD, T20DataPackage.RESPOND_STATUS, bytes(0x00)));
        link.onReply(new DataPackage(DataPackage.T20_LEAD, T20DataPackage.RESPOND_STATUS, bytes(0x01)));
        link.onReply(new DataPackage(DataPackage.T20_LEAD, T20DataPackage.RESPOND_STATUS, bytes(0x04)));
        link.onReply(new DataPackage(DataPackage.T20_LEAD, T20DataPackage.RESPOND_STATUS, bytes(0x09)));
        assertEquals(List.of(PrinterStatus.IsOK, PrinterStatus.KMIP_NOPAPER, PrinterStatus.KMIP_TPHOPENED,
                PrinterStatus.Other), events.states);
        // A cancel reply reaches the callback as a respond, not as a printer state.
        link.onReply(new DataPackage(DataPackage.T20_LEAD, T20DataPackage.RESPOND_CANCEL, bytes(0)));
        assertEquals(PrinterRespond.CANCELED, events.responds.get(0));
        // Frees the shared link so later tests do not find this instance.
        PrinterInstance.freeInstance();
    }

    @Test
    public void t10PrinterAnswersEachStepWithItsCode() {
        LabelPrinter t10 = new LabelPrinter("KM-T10", "00:11:22:33:44:10");
        PrinterRig.install(t10);
        // Every step returns a PrintResult: committing with no job gives IsNoWork, and a width of
        // 0 gives ERR_PARAMS.
        KMPrintSync sync = new KMPrintSync(null, null, null);
        assertEquals(PrintResult.IsNoWork, sync.commitJob());
        assertEquals(PrintResult.IsOK, sync.openPrinter("KM-T10", "00:11:22:33:44:10"));
        assertEquals(PrintResult.ERR_PARAMS, sync.startJob(0, 10, 3, 0));
        // An 80 × 40 black bitmap drawn at 5 × 5 mm on a 10 mm wide job: the page is 10 × 8 = 80
        // dots wide, and the bitmap covers 5 × 8 = 40 dots, so column 39 is black and column 40
        // white.
        Bitmap label = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        label.eraseColor(Color.BLACK);
        assertEquals(PrintResult.IsOK, sync.startJob(10, 5, 3, 0));
        assertEquals(PrintResult.IsOK, sync.drawBitmap(label, 0, 0, 5, 5));
        assertEquals(PrintResult.Success, sync.commitJob());
        Bitmap printed = t10.getPages().get(0);
        assertEquals(80, printed.getWidth());
        assertEquals(Color.BLACK, printed.getPixel(39, 39));
        assertEquals(Color.WHITE, printed.getPixel(40, 39));                  // 5 mm of 10
        // Without paper the commit reports KMIP_NOPAPER, and so does a new open after the close,
        // so opening checks the printer state as well.
        t10.setPaper(false);
        sync.startJob(10, 5, 3, 0);
        assertEquals(PrintResult.KMIP_NOPAPER, sync.commitJob());
        sync.closePrinter();
        assertEquals(PrintResult.KMIP_NOPAPER, sync.openPrinter("KM-T10", "00:11:22:33:44:10"));
        PrinterRig.uninstall();
    }

    @Test
    public void aWifiPortReadGivesTheBytesItRead() throws Exception {
        // Port 0 gives a free port, and binding to loopback keeps the test off the network.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            WiFiPort port = new WiFiPort("127.0.0.1", server.getLocalPort(), null);
            assertTrue(port.open());
            try (Socket peer = server.accept()) {
                OutputStream out = peer.getOutputStream();
                out.write("0123456789".getBytes("US-ASCII"));
                out.flush();
                ByteArrayOutputStream got = new ByteArrayOutputStream();
                // A 4-byte buffer makes the 10 bytes take at least three reads. Each read must
                // return a count from 0 to the buffer size, which is then appended; a negative
                // count fails the assert before write could throw.
                byte[] buf = new byte[4];
                while (got.size() < 10) {
                    int n = port.read(buf);
                    assertTrue("read " + n, n >= 0 && n <= buf.length);
                    got.write(buf, 0, n);
                }
                assertEquals("0123456789", got.toString("US-ASCII"));
            }
            port.close();
        }
    }

    @Test
    public void theBeaconServiceUnbindsWhenDestroyed() {
        // Creating the service binds it to the beacon manager.
        ServiceController<BeaconService> controller = Robolectric.buildService(BeaconService.class).create();
        BeaconService service = controller.get();
        BeaconManager manager = BeaconManager.getInstanceForApplication(service);
        assertTrue(manager.isBound(service));
        // The stop broadcast is aimed at this package, and idling the main looper delivers it
        // before the service is destroyed; after destruction the manager must no longer report the
        // service as bound.
        service.sendBroadcast(new Intent("PleaseStopService").setPackage(service.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        controller.destroy();
        assertFalse(manager.isBound(service));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawnTextBarcodesAndTablesStayInsideTheirBoxes() {
        // Text that is only a line break with auto width would measure zero wide; buildBitmap must
        // still succeed, since Android refuses to create a bitmap of width 0.
        DrawsText empty = new DrawsText(200, 100, 0, "\n");
        empty.autoWidth = true;
        empty.fontSize = 3;
        empty.buildBitmap();                                                 // no zero-width bitmap
        DrawsText small = new DrawsText(200, 0, 0, "KM");
        small.chkAdjust = true;
        small.autoHeight = true;
        small.fontSize = 1;                                                  // 8 px, under the 10 px floor
        small.buildBitmap();
        assertTrue(small.originBmp.getHeight() > 0);

        // A 4 mm font is 32 px at 8 px a millimetre, and cellSpace 1 adds 8 px between letters.
        // The box holds three letters but not four, so the wrapped text must break rather than
        // report a width beyond the box.
        Paint paint = new Paint();
        paint.setTextSize(32);
        int width = (int) (3 * paint.measureText("M")) + 12;                 // 3 letters and one 8 px gap, not two
        DrawsText wrapped = new DrawsText(width, 200, 0, "MMMM");
        wrapped.textMode = 1;
        wrapped.fontSize = 4;
        wrapped.cellSpace = 1;
        wrapped.buildBitmap();
        assertTrue(wrapped.getRealWidth() + " of " + width, wrapped.getRealWidth() <= width);

        // A 240 × 120 barcode with a 4 px margin: its last row must be blank and its middle row
        // must cross more than 50 bar dots.
        DrawsBarcode1d code = new DrawsBarcode1d(240, 120, 0, "12345678", 0, 1);
        code.fontSize = 2;
        code.margin = 4;
        code.buildBitmap();
        assertEquals(0, KmlibPrinterJobsTest.dotsIn(code.originBmp, 0, 119, 240, 120)); // its bottom margin
        assertTrue(KmlibPrinterJobsTest.dotsIn(code.originBmp, 0, 60, 240, 61) > 50);     // its bars

        DrawsTable table = new DrawsTable(240, 120, 0);
        // An empty table gives the grid alone. After the data is set, its dots are subtracted,
        // which leaves the dots of the nine letters.
        int grid = KmlibPrinterJobsTest.dotsIn(table.build(), 0, 0, 240, 120);
        table.data = "A;B;C;D;E;F;G;H;I";
        table.fontSize = 3;                                                  // mm: 24 px letters
        int letters = KmlibPrinterJobsTest.dotsIn(table.build(), 0, 0, 240, 120) - grid;
        assertTrue("letter dots " + letters, letters > 200);
    }
}
