package com.brabevia.kmlib.kmapi;

import android.graphics.Bitmap;

import com.brabevia.kmlib.kmprintAsync.IKMPrinterAsync;

import java.io.InputStream;
import java.util.List;

/**
 * Draws label pages for a printer. Positions, sizes and line widths are in 0.01 mm; the page is
 * rendered at the job's dpi into bitmaps (black dots on white), one per page. Every draw call
 * returns 0 on success, a negative value otherwise; drawing without a started job fails.
 */
public interface IKMDrawBase {
    int RESULT_OK = 0;
    /** no job started */
    int RESULT_NOJOB = -1;
    /** a size, position or text the call cannot use */
    int RESULT_PARAM = -2;
    /** the content cannot be encoded or the image cannot be read */
    int RESULT_CONTENT = -3;

    void setDpi(int dpi);

    int getDpi();

    int getItemOrientation();

    void setItemOrientation(int value);

    /** 0 left, 1 centre, 2 right */
    int getItemHorizontalAlignment();

    void setItemHorizontalAlignment(int value);

    /** 0 top, 1 middle, 2 bottom */
    int getItemVerticalAlignment();

    void setItemVerticalAlignment(int value);

    int getItemPenAlignment();

    void setItemPenAlignment(int value);

    /**
     * Starts a job of pages width x height; orientation (0, 90, 180, 270) turns each finished page.
     * A dpi of 0 or less keeps the current one.
     */
    int startJob(int width, int height, int gapLength, int orientation, int copies, String jobName, int dpi);

    void abortJob();

    /** Ends the open page, if any, and the job; its pages stay for getJobPages and printing. */
    void endJob();

    int startPage();

    void endPage();

    /** The job's pages, the open one last. */
    List<Bitmap> getJobPages();

    /**
     * Text in the box, one line a '\n'-separated part; the line height fills the box's height.
     * justifyMode: 0 left, 1 centre, 2 right.
     */
    int drawText(String text, int x, int y, int width, int height, int lineSpacing, int justifyMode);

    /** As drawText, for text with HTML markup (the markup is dropped). */
    int drawRichText(String text, int x, int y, int width, int height, int lineSpacing, int justifyMode);

    /**
     * A 1D barcode: type as DrawsBarcode1d.Int2BarcodeFormat maps it (0 Code 128, 7 EAN-13, ...);
     * penWidth is a narrow bar's width (0: the bars fill the width).
     */
    int draw1DBarcode(String text, int type, int x, int y, int width, int height, int penWidth);

    int draw2DQRCode(String text, int x, int y, int width, int height);

    int draw2DPdf417(String text, int x, int y, int width, int height);

    int drawRectangle(int left, int top, int right, int bottom, int lineWidth);

    int drawFillRectangle(int left, int top, int right, int bottom);

    int drawRoundRectangle(int left, int top, int right, int bottom, int arcWidth, int arcHeight, int lineWidth);

    int drawFillRoundRectangle(int left, int top, int right, int bottom, int arcWidth, int arcHeight);

    int drawEllipse(int left, int top, int right, int bottom, int lineWidth);

    int drawFillEllipse(int left, int top, int right, int bottom);

    /** A circle of that diameter centred at (x, y). */
    int drawEllipse(int x, int y, int diameter, int lineWidth);

    int drawFillEllipse(int x, int y, int diameter);

    int drawLine(int x1, int y1, int x2, int y2, int lineWidth);

    /** dashes: dash and gap lengths in turn; phase: how far into the pattern the line starts. */
    int drawDashLine(int x1, int y1, int x2, int y2, int lineWidth, int[] dashes, int phase);

    int drawDashLine(int x1, int y1, int x2, int y2, int lineWidth, int dash, int gap);

    int drawDashLine(int x1, int y1, int x2, int y2, int lineWidth, int dash1, int gap1, int dash2, int gap2);

    /**
     * An image from a file path or a Base64 string, scaled to width x height; a pixel whose gray is
     * at most threshold becomes a dot.
     */
    int drawImage(String uri, int x, int y, int width, int height, int threshold);

    int drawImage(String uri, int x, int y, int width, int height);

    /** At the image's own size, one pixel a dot. */
    int drawImage(String uri, int x, int y);

    int drawBitmap(Bitmap image, int x, int y, int width, int height, int threshold);

    int drawBitmap(Bitmap image, int x, int y, int width, int height);

    int drawBitmap(Bitmap image, int x, int y);

    int drawBitmap(InputStream stream, int x, int y, int width, int height, int threshold);

    int drawBitmap(InputStream stream, int x, int y, int width, int height);

    int drawBitmap(InputStream stream, int x, int y);

    class Factory {
        /** A drawing for that printer, at the printer's dpi once connected (203 until then). */
        public static IKMDrawBase createInstance(IKMPrinterAsync printer) {
            KMDrawBase draw = new KMDrawBase();
            if (printer != null && printer.getPrinterInfo() != null)
                draw.setDpi(printer.getPrinterInfo().deviceDPI);
            return draw;
        }
    }
}
