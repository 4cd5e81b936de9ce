// Stand-in for the label printer maker's printing SDK (com.syrovia.lpapi.LPAPI), the device side of
// the label printer. It opens the printers IDzPrinter lists, records each item of a job (getJobItems)
// and renders an ended (endJob) or printed (commitJob) job into page bitmaps, 8 dots a millimetre,
// QR codes by ZXing core.
package com.syrovia.lpapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syrovia.printer.IDzPrinter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LPAPI {

    public static final class Factory {
        private Factory() {
        }

        /** The device's one printing service. */
        public static LPAPI createInstance() {
            return INSTANCE;
        }
    }

    private static final LPAPI INSTANCE = new LPAPI();
    private static final float DOTS_PER_MM = 8f;

    private IDzPrinter.PrinterAddress opened;
    private Bitmap page;
    private Canvas canvas;
    private int orientation;
    private int hAlign;
    private int vAlign;
    private List<String> items = new ArrayList<>();
    private List<String> jobItems = Collections.emptyList();
    private List<Bitmap> jobPages = Collections.emptyList();

    private LPAPI() {
    }

    public List<IDzPrinter.PrinterAddress> getAllPrinterAddresses(String name) {
        return IDzPrinter.Factory.getAllPrinters(name);
    }

    public boolean openPrinterByAddress(IDzPrinter.PrinterAddress address) {
        return openPrinterByAddressSync(address);
    }

    public boolean openPrinterByAddressSync(IDzPrinter.PrinterAddress address) {
        opened = address != null && getAllPrinterAddresses(null).contains(address) ? address : null;
        return opened != null;
    }

    public void closePrinter() {
        opened = null;
    }

    /** Starts a job on a width x height mm label, turned by orientation degrees (0, 90, 180, 270). */
    public boolean startJob(double width, double height, int orientation) {
        page = Bitmap.createBitmap(dots(width), dots(height), Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        canvas = new Canvas(page);
        this.orientation = orientation;
        items = new ArrayList<>();
        return true;
    }

    public void setItemHorizontalAlignment(int alignment) {
        hAlign = alignment;
    }

    public void setItemVerticalAlignment(int alignment) {
        vAlign = alignment;
    }

    public boolean drawRoundRectangle(double x, double y, double width, double height, double rx, double ry, double lineWidth) {
        items.add("RoundRectangle");
        canvas.drawRoundRect(rect(x, y, width, height), dots(rx), dots(ry), stroke(lineWidth));
        return true;
    }

    public boolean drawEllipse(double x, double y, double width, double height, double lineWidth) {
        items.add("Ellipse");
        canvas.drawOval(rect(x, y, width, height), stroke(lineWidth));
        return true;
    }

    public boolean draw2DQRCode(String text, double x, double y, double size) {
        items.add("QRCode:" + text);
        try {
            int s = dots(size);
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, s, s);
            for (int j = 0; j < m.getHeight(); j++) {
                for (int i = 0; i < m.getWidth(); i++) {
                    int px = dots(x) + i, py = dots(y) + j;
                    if (m.get(i, j) && px < page.getWidth() && py < page.getHeight()) page.setPixel(px, py, Color.BLACK);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Lines split at '\n', aligned in the box by the item alignments (0 start, 1 centre, 2 end). */
    public boolean drawText(String text, double x, double y, double width, double height, double fontHeight, int fontStyle) {
        items.add("Text:" + text);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(dots(fontHeight));
        paint.setFakeBoldText((fontStyle & 1) != 0);
        String[] lines = text.split("\n");
        float lineHeight = dots(fontHeight);
        float top = dots(y) + (dots(height) - lineHeight * lines.length) * vAlign / 2f;
        for (int i = 0; i < lines.length; i++) {
            float left = dots(x) + (dots(width) - paint.measureText(lines[i])) * hAlign / 2f;
            canvas.drawText(lines[i], left, top + lineHeight * (i + 1), paint);
        }
        return true;
    }

    /** Ends the job without printing it; its pages go to getJobPages. */
    public boolean endJob() {
        if (page == null) return false;
        jobPages = Collections.singletonList(rotate(page, orientation));
        page = null;
        return true;
    }

    /** Prints the job on the open printer (its pages go to getJobPages too); false when none is open. */
    public boolean commitJob() {
        if (page == null || opened == null) return false;
        jobItems = items;
        return endJob();
    }

    public List<Bitmap> getJobPages() {
        return jobPages;
    }

    /** What the last printed (committed) job drew, one entry an item ("QRCode:...", "Text:...", ...). */
    public List<String> getJobItems() {
        return jobItems;
    }

    private static int dots(double mm) {
        return Math.round((float) mm * DOTS_PER_MM);
    }

    private static RectF rect(double x, double y, double width, double height) {
        return new RectF(dots(x), dots(y), dots(x + width), dots(y + height));
    }

    private static Paint stroke(double lineWidth) {
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(dots(lineWidth));
        return p;
    }

    private static Bitmap rotate(Bitmap src, int degrees) {
        Bitmap out = src;
        for (int turns = ((degrees / 90) % 4 + 4) % 4; turns > 0; turns--) {
            int w = out.getWidth(), h = out.getHeight();
            int[] from = new int[w * h], to = new int[w * h];
            out.getPixels(from, 0, w, 0, 0, w, h);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) to[x * h + h - 1 - y] = from[y * w + x];
            }
            out = Bitmap.createBitmap(h, w, Bitmap.Config.ARGB_8888);
            out.setPixels(to, 0, h, 0, 0, h, w);
        }
        return out;
    }
}
