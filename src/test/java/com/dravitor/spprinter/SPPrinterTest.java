/*
 * Checks SPPrinter against the printers listed in the "syrovia.printers" system property. It opens
 * only a printer whose name matches the supported type. A 001 job is drawn as a QR code of the
 * code, the code as text, and the texts joined by newlines. Malformed or wrong-rooted XML gives a
 * parameter error; other print types give not-supported. Preview renders a page without sending
 * anything to the printer.
 */
package com.dravitor.spprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.syrovia.lpapi.LPAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SPPrinterTest {

    /**
     * The spaces around 001 must be tolerated, and the two Text elements are joined into one drawn
     * text.
     */
    private static final String JOB = "<Print><PrintType> 001 </PrintType><Code>AS-0042</Code>"
            + "<Text>Laptop</Text><Text>Room 3</Text></Print>";

    @Test
    public void opensOnlyAPrinterWhoseNameMatchesTheSupportType() {
        // Neither listed name is supported, so opening fails and a print reports a connect failure
        // instead of a parameter error.
        System.setProperty("syrovia.printers", "QR-386A,B21-C2B");
        assertFalse(SPPrinter.openPrinter(null));
        assertEquals(SPPrinter.RESULT_CONNECT_FAILED, SPPrinter.printLabel(JOB));

        System.setProperty("syrovia.printers", "QR-386A,KX-1200782403");
        assertTrue(SPPrinter.openPrinter(null));
        assertTrue(SPPrinter.isSupportedPrinter("SP-T1"));
        // A name with an extra leading character is refused even though it ends in the supported
        // name.
        assertFalse(SPPrinter.isSupportedPrinter("XSP-T1"));
    }

    @Test
    public void prints001JobAsQrOfTheCodeAndTheTexts() {
        System.setProperty("syrovia.printers", "QR-386A,SP-T1");
        assertEquals(SPPrinter.RESULT_SUCCESS, SPPrinter.printLabel(JOB));
        // Three items in order: the QR code of the code, the code as text, and the texts joined by
        // "\n".
        assertEquals(Arrays.asList("QRCode:AS-0042", "Text:AS-0042", "Text:Laptop\nRoom 3"),
                LPAPI.Factory.createInstance().getJobItems());
    }

    @Test
    public void refusesOtherTypesAndMissingFields() {
        System.setProperty("syrovia.printers", "SP-T1");
        // Empty input, a root other than Print, and unclosed XML all give a parameter error.
        assertEquals(SPPrinter.RESULT_PARAM_ERROR, SPPrinter.printLabel(""));
        assertEquals(SPPrinter.RESULT_PARAM_ERROR, SPPrinter.printLabel("<Label><Code>1</Code></Label>"));
        assertEquals(SPPrinter.RESULT_PARAM_ERROR, SPPrinter.printLabel("<Print><PrintType>001"));
        // A wrong print type, or no PrintType at all, gives not-supported rather than a parameter
        // error.
        assertEquals(SPPrinter.RESULT_NOSUPPORTED, SPPrinter.printLabel("<Print><PrintType>002</PrintType></Print>"));
        assertEquals(SPPrinter.RESULT_NOSUPPORTED, SPPrinter.printLabel("<Print><Code>1</Code></Print>"));
    }

    @Test
    public void previewReturnsTheTurnedLabelPageWithoutPrintingIt() {
        System.setProperty("syrovia.printers", "SP-T1");
        assertEquals(SPPrinter.RESULT_SUCCESS, SPPrinter.printLabel(JOB));
        // The preview job uses a different code, so an unchanged item list shows the preview sent
        // nothing to the printer.
        List<Bitmap> pages = SPPrinter.getPreview("<Print><PrintType>001</PrintType><Code>P-1</Code></Print>");
        assertEquals(Arrays.asList("QRCode:AS-0042", "Text:AS-0042", "Text:Laptop\nRoom 3"),
                LPAPI.Factory.createInstance().getJobItems()); // the printer printed the job only
        assertEquals(1, pages.size());
        // 80 x 50 mm at 8 dots a mm, turned 90 degrees
        assertEquals(400, pages.get(0).getWidth());
        assertEquals(640, pages.get(0).getHeight());
        int[] px = new int[400 * 640];
        pages.get(0).getPixels(px, 0, 400, 0, 0, 400, 640);
        // At least one black pixel shows the label content was drawn onto the page.
        assertTrue(Arrays.stream(px).anyMatch(c -> c == Color.BLACK));
    }
}
