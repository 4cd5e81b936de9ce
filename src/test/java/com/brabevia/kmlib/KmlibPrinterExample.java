package com.brabevia.kmlib;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.brabevia.kmlib.kmapi.IKMDrawBase;
import com.brabevia.kmlib.kmcommon.bluetooth.BluetoothUtils;
import com.brabevia.kmlib.kmcommon.common.KMApplication;
import com.brabevia.kmlib.kmcommon.device.PrinterDevice;
import com.brabevia.kmlib.kmcommon.helper.PrinterConnStatus;
import com.brabevia.kmlib.kmprintAsync.IKMPrinterAsync;
import com.brabevia.kmlib.kmprintSync.PrinterInstance;
import com.brabevia.kmlib.kmprintSync.printdraw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import standin.kmlib.LabelPrinter;

/**
 * The label printer library's printing jobs, as a host app runs them, against the printer
 * stand-ins (a paired T20 and T10, installed on Robolectric's Bluetooth by PrinterRig). Every page
 * a stand-in printed is written to target/kmlib-printer/ as a PBM image and shown here in
 * characters ('#' for a dark 4 x 8 dot cell).
 *
 *   mvn -q test-compile exec:exec@run-example -Drun.example=com.brabevia.kmlib.KmlibPrinterExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = KMApplication.class)
public class KmlibPrinterExample {

    @Test
    public void printerJobs() throws Exception {
        LabelPrinter t20 = new LabelPrinter("KM-T20-A1", "00:11:22:33:44:20");
        LabelPrinter t10 = new LabelPrinter("KM-T10-B2", "00:11:22:33:44:10");
        PrinterRig.install(t20, t10);
        PrinterEvents events = new PrinterEvents();
        IKMPrinterAsync printer = IKMPrinterAsync.Factory.getInstance();
        printer.do_init(RuntimeEnvironment.getApplication(), events);

        System.out.println("paired printers: " + BluetoothUtils.getAllPrinters());
        System.out.println("open by name KM-T99-NONE: " + printer.do_connectSync("KM-T99-NONE"));
        System.out.println("open by name KM-T10-B2: " + printer.do_connect("KM-T10-B2") + ", connected "
                + printer.do_waitPrinterConnStatus(PrinterConnStatus.Connected, 5000) + ", name " + printer.getPrinterName()
                + ", status ready " + printer.do_refresh());
        System.out.println("open by address 00:11:22:33:44:20: " + printer.do_connectSync(new PrinterDevice(null, "00:11:22:33:44:20"))
                + ", name " + printer.getPrinterName());
        printer.do_disconnect();
        System.out.println("open the first: " + printer.do_connectSync(BluetoothUtils.getFirstPrinter()) + ", printer info "
                + printer.getPrinterInfo() + ", status ready " + printer.do_refresh() + ", connection " + printer.getPrinterConnStatus());

        IKMDrawBase draw = IKMDrawBase.Factory.createInstance(printer);
        draw.startJob(4000, 3000, 0, 0, 1, null, 203);
        int[] r = {
                draw.drawText("KM label", 100, 100, 2400, 500, 0, 0),
                draw.draw1DBarcode("6901234567892", 7, 100, 700, 2500, 500, 0),
                draw.draw2DQRCode("https://example.com/a1", 2700, 100, 1200, 1200),
                draw.drawRectangle(2700, 1500, 3900, 2200, 30),
                draw.drawEllipse(100, 1400, 1100, 2200, 30),
                draw.drawLine(100, 2800, 3900, 2800, 50),
                draw.drawBitmap(checkers(), 1300, 1400, 800, 800)};
        draw.endJob();
        System.out.println("draw text, 1D barcode, QR, rectangle, ellipse, line, image: " + java.util.Arrays.toString(r));
        System.out.println("print the job: " + printer.do_print(draw, null) + ", preview pages " + draw.getJobPages().size()
                + ", printer got " + t20.getPages().size() + " page(s), progress " + events.progress);
        show("job page (preview)", draw.getJobPages().get(0));
        show("job page (as printed)", t20.getPages().get(0));

        System.out.println("print a bitmap: " + printer.do_print(checkers(), null));
        show("bitmap (as printed)", t20.getPages().get(1));

        printer.do_disconnect();
        PrinterInstance.getBluetoothInstance(BluetoothUtils.getFirstPrinter(), null, events);
        System.out.println("printdraw link open: " + PrinterInstance.getInstance().openConnection());
        printdraw pd = new printdraw();
        pd.startjob(40, 30);
        pd.drawText("KM", 1, 1, 20, 6);
        pd.drawqrcode("printdraw", 28, 1, 10);
        pd.drawbarcode("12345678", 1, 8, 30, 8, 4);
        pd.drawEAN13("690123", "456789", 8, 150, 200, 60, 16);
        pd.drawline(1, 28, 39, 28, 0);
        pd.drawrectangle(0, 0, 40, 30, 0, 0);
        System.out.println("printdraw commitjob: " + pd.commitjob() + ", printer got " + t20.getPages().size() + " page(s)");
        show("printdraw page (as printed)", t20.getPages().get(2));
        PrinterInstance.freeInstance();
        System.out.println("close: connection " + PrinterInstance.getInstance() + ", events " + events.conn);

        printer.do_connectSync("KM-T20-A1");
        t20.setPaper(false);
        System.out.println("no paper: print " + printer.do_print(checkers(), null) + ", last state " + last(events));
        t20.setPaper(true);
        t20.setAnswering(false);
        System.out.println("no answer: print " + printer.do_print(checkers(), null) + ", last state " + last(events));
        printer.do_disconnect();
        System.out.println("closed: " + printer.getPrinterConnStatus());
        PrinterRig.uninstall();
    }

    private static Object last(PrinterEvents events) {
        return events.states.isEmpty() ? null : events.states.get(events.states.size() - 1);
    }

    private static Bitmap checkers() {
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 64; y++)
            for (int x = 0; x < 64; x++)
                b.setPixel(x, y, ((x / 16 + y / 16) % 2 == 0) ? Color.BLACK : Color.WHITE);
        return b;
    }

    private static int shown = 0;

    /** Prints the page in characters and writes it as target/kmlib-printer/page-N.pbm. */
    private static void show(String title, Bitmap page) throws IOException {
        System.out.println(title + ": " + page.getWidth() + " x " + page.getHeight() + " dots");
        StringBuilder pbm = new StringBuilder("P1\n" + page.getWidth() + " " + page.getHeight() + "\n");
        for (int y = 0; y < page.getHeight(); y++) {
            for (int x = 0; x < page.getWidth(); x++)
                pbm.append(page.getPixel(x, y) == Color.BLACK ? '1' : '0').append(x % 35 == 34 ? "\n" : " ");
            pbm.append('\n');
        }
        for (int y = 0; y < page.getHeight(); y += 8) {
            StringBuilder line = new StringBuilder("  |");
            for (int x = 0; x < page.getWidth(); x += 4)
                line.append(JobsDots.dark(page, x, y, 4, 8) ? '#' : ' ');
            System.out.println(line.append('|'));
        }
        File dir = new File("target/kmlib-printer");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "page-" + (++shown) + ".pbm"))) {
            out.write(pbm.toString().getBytes(StandardCharsets.US_ASCII));
        }
    }

    private static final class JobsDots {
        static boolean dark(Bitmap page, int l, int t, int w, int h) {
            return KmlibPrinterJobsTest.dotsIn(page, l, t, Math.min(l + w, page.getWidth()), Math.min(t + h, page.getHeight())) * 4 >= w * h;
        }
    }
}
