/*
 * Runs the library's printing jobs the way a host app does, against two paired `LabelPrinter`
 * objects that `PrinterRig` installs before `KMAPI` is created. A single test works in order: open
 * by name, by address and as the first printer; draw and commit a job; print a bitmap; drive
 * `PrinterInstance` and `printdraw` directly; then paper and no-answer faults; and close. Results
 * go to standard output. Each printed page goes through `show`, which draws it in characters and
 * writes a PBM file. Pages are read from the T20 by index, 0, 1 and 2, in the order the jobs sent
 * them.
 */
package com.brabevia.kmlib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.brabevia.kmlib.kmapi.KMAPI;
import com.brabevia.kmlib.kmcommon.bluetooth.BluetoothUtils;
import com.brabevia.kmlib.kmcommon.common.KMApplication;
import com.brabevia.kmlib.kmcommon.device.PrinterDevice;
import com.brabevia.kmlib.kmcommon.helper.PrinterConnStatus;
import com.brabevia.kmlib.kmprintSync.PrinterInstance;
import com.brabevia.kmlib.kmprintSync.printdraw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import standin.kmlib.LabelPrinter;

/**
 * The label printer library's printing jobs, as a host app runs them through KMAPI and printdraw, against the printer
 * stand-ins (a paired T20 and T10, installed on Robolectric's Bluetooth by PrinterRig). Every page
 * a stand-in printed is written to target/kmlib-printer/ as a PBM image and shown here in
 * characters ('#' for a dark 4 x 8 dot cell). Robolectric's NATIVE graphics draw the text and lines.
 *
 *   mvn -q test-compile exec:exec@run-example -Drun.example=com.brabevia.kmlib.KmlibPrinterExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = KMApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KmlibPrinterExample {

    @Test
    public void printerJobs() throws Exception {
        LabelPrinter t20 = new LabelPrinter("KM-T20-A1", "00:11:22:33:44:20");
        LabelPrinter t10 = new LabelPrinter("KM-T10-B2", "00:11:22:33:44:10");
        // Must come before `createInstance`, so that the API sees both printers as paired.
        PrinterRig.install(t20, t10);
        PrinterEvents events = new PrinterEvents();
        KMAPI api = KMAPI.Factory.createInstance(Robolectric.buildActivity(Activity.class).setup().get(), events);

        System.out.println("paired printers: " + api.getAllPrinters());
        // No printer by that name is paired, so this shows what opening a missing name returns.
        System.out.println("open by name KM-T99-NONE: " + api.openPrinter("KM-T99-NONE"));
        // Opening by name may finish in the background, so the wait for Connected, up to 5000 ms,
        // comes before the name and status are read.
        System.out.println("open by name KM-T10-B2: " + api.openPrinter("KM-T10-B2") + ", connected "
                + api.waitPrinterConnStatus(PrinterConnStatus.Connected, 5000) + ", name " + api.getPrinterName()
                + ", status ready " + api.refreshPrinterParams());
        System.out.println("open by address 00:11:22:33:44:20: " + api.openPrinterByAddressSync(new PrinterDevice(null, "00:11:22:33:44:20"))
                + ", name " + api.getPrinterName());
        api.closePrinter();
        // The empty name opens the first printer. The pages read below come from `t20`, so this
        // open is expected to reach it.
        System.out.println("open the first: " + api.openPrinterSync("") + ", printer info " + api.getPrinterInfo()
                + ", status ready " + api.refreshPrinterParams() + ", opened " + api.isPrinterOpened());

        // All draw calls below stay inside 40 by 30 in the same units as this job size.
        api.startJob(40, 30, 0);
        // Each entry holds one draw call's result, so a failing element shows in the printed array
        // by position.
        boolean[] r = {
                api.drawText("KM label", 1, 1, 24, 5, 0, 0),
                api.draw1DBarcode("6901234567892", 7, 1, 7, 25, 5, 0),
                api.draw2DQRCode("https://example.com/a1", 27, 1, 12),
                api.drawRectangle(27, 15, 39, 22, 0.3),
                api.drawEllipse(1, 14, 11, 22, 0.3),
                api.drawLine(1, 28, 39, 28, 0.5),
                api.drawBitmap(checkers(), 13, 14, 8, 8)};
        System.out.println("draw text, 1D barcode, QR, rectangle, ellipse, line, image: " + java.util.Arrays.toString(r));
        System.out.println("commit the job: " + api.commitJob() + ", preview pages " + api.getJobPages().size()
                + ", printer got " + t20.getPages().size() + " page(s), progress " + events.progress);
        show("job page (preview)", api.getJobPages().get(0));
        show("job page (as printed)", t20.getPages().get(0));

        System.out.println("printBitmap: " + api.printBitmap(checkers(), null));
        show("bitmap (as printed)", t20.getPages().get(1));

        api.closePrinter();
        // The API's link is closed first, so that `PrinterInstance` can open its own connection to
        // the same first printer.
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
        // After `freeInstance`, `getInstance` should be null, as the next line prints.
        PrinterInstance.freeInstance();
        System.out.println("printdraw link freed: " + (PrinterInstance.getInstance() == null) + ", connection events " + events.conn);

        api.openPrinterSync("KM-T20-A1");
        // Paper is put back before the no-answer case, so each print meets only one fault.
        t20.setPaper(false);
        System.out.println("no paper: printBitmap " + api.printBitmap(checkers(), null) + ", last state " + last(events));
        t20.setPaper(true);
        t20.setAnswering(false);
        System.out.println("no answer: printBitmap " + api.printBitmap(checkers(), null) + ", last state " + last(events));
        api.closePrinter();
        System.out.println("closePrinter: opened " + api.isPrinterOpened() + ", " + api.getPrinterConnStatus());
        PrinterRig.uninstall();
    }

    private static Object last(PrinterEvents events) {
        // Gives null when no state events have arrived.
        return events.states.isEmpty() ? null : events.states.get(events.states.size() - 1);
    }

    private static Bitmap checkers() {
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // Squares are 16 pixels on a side. For example, pixel (20, 5) has 20/16 + 5/16 = 1, which
        // is odd, so it is white.
        for (int y = 0; y < 64; y++)
            for (int x = 0; x < 64; x++)
                b.setPixel(x, y, ((x / 16 + y / 16) % 2 == 0) ? Color.BLACK : Color.WHITE);
        return b;
    }

    /** Prints the page in characters and writes it as target/kmlib-printer/<title>.pbm. */
    static void show(String title, Bitmap page) throws IOException {
        System.out.println(title + ": " + page.getWidth() + " x " + page.getHeight() + " dots");
        StringBuilder pbm = new StringBuilder("P1\n" + page.getWidth() + " " + page.getHeight() + "\n");
        for (int y = 0; y < page.getHeight(); y++) {
            for (int x = 0; x < page.getWidth(); x++)
                pbm.append(page.getPixel(x, y) == Color.BLACK ? '1' : '0').append(x % 35 == 34 ? "\n" : " ");
            pbm.append('\n');
        }
        for (int y = 0; y < page.getHeight(); y += 8) {
            StringBuilder line = new StringBuilder("  |");
            // Each character covers a 4 by 8 cell, so a 64-dot-wide row prints as 16 characters.
            for (int x = 0; x < page.getWidth(); x += 4)
                line.append(JobsDots.dark(page, x, y, 4, 8) ? '#' : ' ');
            System.out.println(line.append('|'));
        }
        File dir = new File("target/kmlib-printer");
        dir.mkdirs();
        // Runs of characters other than letters and digits become one space, and spaces become
        // hyphens. For example, "job page (preview)" becomes "job-page-preview.pbm".
        try (FileOutputStream out = new FileOutputStream(new File(dir, title.replaceAll("[^A-Za-z0-9]+", " ").trim().replace(' ', '-') + ".pbm"))) {
            out.write(pbm.toString().getBytes(StandardCharsets.US_ASCII));
        }
    }

    private static final class JobsDots {
        static boolean dark(Bitmap page, int l, int t, int w, int h) {
            // A cell counts as dark when at least a quarter of `w * h` dots are dark, for example
            // 8 of a 4 by 8 cell. Edge cells are clipped to the page, but the threshold still uses
            // the full cell size.
            return KmlibPrinterJobsTest.dotsIn(page, l, t, Math.min(l + w, page.getWidth()), Math.min(t + h, page.getHeight())) * 4 >= w * h;
        }
    }
}
