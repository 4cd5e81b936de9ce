/*
 * Runs a sample label job through SPPrinter and prints what happens instead of asserting. It
 * prints a 001 label, shows what the printer drew and what a 002 job returns, and writes the first
 * preview page as a PNG. Native graphics mode gives real drawing, so the preview bitmap holds
 * rendered pixels. The printer is closed at the end.
 */
package com.dravitor.spprinter;

import android.graphics.Bitmap;

import com.dravitor.bkprinter.PrintUtils;
import com.syrovia.lpapi.LPAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** What a host app does with the label printer add-on: print a 001 label, preview it, shorten a name. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SPPrinterExample {

    @Test
    public void run() throws Exception {
        // the printers this device reaches (the stand-in's setting)
        System.setProperty("syrovia.printers", "QR-386A,SP-T1");
        // A 001 job with a code and two texts; the second text is first cut to 16 display units.
        String xml = "<Print><PrintType>001</PrintType><Code>AS-2024-0042</Code>"
                + "<Text>Laptop, 2nd floor</Text><Text>" + PrintUtils.getShortString("Finance department archive room", 16)
                + "</Text></Print>";
        System.out.println("print: " + SPPrinter.printLabel(xml));
        // Lists the items the printer drew for the label just printed.
        System.out.println("printer drew: " + LPAPI.Factory.createInstance().getJobItems());
        // Type 002 is not a supported print type, so this prints a not-supported result code.
        System.out.println("print type 002: " + SPPrinter.printLabel("<Print><PrintType>002</PrintType></Print>"));

        List<Bitmap> pages = SPPrinter.getPreview(xml);
        // A relative path, resolved against the working directory of the test run.
        File out = new File("target/examples/spprinter-preview.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            // Only the first page is written.
            pages.get(0).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("preview: " + pages.size() + " page(s), " + pages.get(0).getWidth() + " x "
                + pages.get(0).getHeight() + " dots, written to " + out);
        SPPrinter.close();
    }
}
