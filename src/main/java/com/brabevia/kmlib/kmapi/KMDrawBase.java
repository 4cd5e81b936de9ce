/*
 * Renders label pages in memory: startJob fixes the page size in dots, the first drawing call
 * opens a white ARGB bitmap through page(), and each draw converts its 0.01 mm arguments with
 * dots() at the current dpi and sets black pixels. endPage rotates the finished page by the job
 * orientation and appends it to mPages, which endJob keeps and abortJob or the next startJob
 * clears. Ellipses and round rectangles, outlined or filled, share drawShape, a Shape tested at
 * each dot's centre; rectangles, lines and codes set dot blocks, images single pixels, text goes
 * through a Canvas. Calls that reach page() outside a job return RESULT_NOJOB.
 */
package com.brabevia.kmlib.kmapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;

import com.brabevia.kmlib.kmcommon.common.KMBitmap;
import com.brabevia.kmlib.kmcommon.draws.DrawsBarcode1d;
import com.brabevia.kmlib.kmcommon.utils.Base64Utils;
import com.brabevia.kmlib.kmcommon.utils.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * IKMDrawBase rendering into 1-bit label pages: the page is a white bitmap at the job's dpi and
 * every shape, code and image is set dot by dot in black, as the printer will print it. Text is
 * drawn with a Paint in the platform's default font.
 */
public class KMDrawBase implements IKMDrawBase {
    /**
     * The only colour ever written; untouched dots keep the white the page is erased to.
     */
    private static final int BLACK = Color.BLACK;

    /**
     * Read by dots() on every call, so changing it after startJob rescales later coordinates while
     * the page size, already in dots, stays as it was.
     */
    private int mDpi = 203;
    private int mItemOrientation = 0;
    private int mHorizontalAlignment = 0;
    private int mVerticalAlignment = 0;
    private int mPenAlignment = 0;

    /**
     * True from startJob until endJob or abortJob; page() only opens pages while it is set.
     */
    private boolean mInJob = false;
    /**
     * Page size in dots of the unrotated page, fixed at startJob; mOrientation is the turn in
     * degrees applied when each page closes.
     */
    private int mPageWidth, mPageHeight, mOrientation;
    private Bitmap mPage = null;
    /**
     * Closed pages, already rotated; endJob keeps them, abortJob and the next startJob drop them.
     */
    private final List<Bitmap> mPages = new ArrayList<>();

    /**
     * Ignores 0 and negative values, which is how startJob keeps the current dpi when given 0 or
     * less.
     */
    @Override public void setDpi(int dpi) { if (dpi > 0) mDpi = dpi; }
    @Override public int getDpi() { return mDpi; }
    @Override public int getItemOrientation() { return mItemOrientation; }
    @Override public void setItemOrientation(int value) { mItemOrientation = value; }
    @Override public int getItemHorizontalAlignment() { return mHorizontalAlignment; }
    @Override public void setItemHorizontalAlignment(int value) { mHorizontalAlignment = value; }
    @Override public int getItemVerticalAlignment() { return mVerticalAlignment; }
    @Override public void setItemVerticalAlignment(int value) { mVerticalAlignment = value; }
    @Override public int getItemPenAlignment() { return mPenAlignment; }
    @Override public void setItemPenAlignment(int value) { mPenAlignment = value; }

    /** 0.01 mm to dots at the job's dpi. */
    private int dots(int v) {
        // 2540 hundredths of a millimetre make an inch; at 203 dpi, 1000 (10 mm) gives 1000 * 203
        // / 2540 = 79.92, rounded to 80 dots.
        return (int) Math.round(v * (double) mDpi / 2540.0);
    }

    @Override
    public int startJob(int width, int height, int gapLength, int orientation, int copies, String jobName, int dpi) {
        // The dpi is set before the size check, so the size is converted at the new dpi and a
        // rejected call has still changed it.
        setDpi(dpi);
        // Sizes that round to no dots are refused, e.g. width 6 at 203 dpi is 0.48, rounded to 0;
        // this returns before abortJob, so a refused call leaves the previous job's pages alone.
        if (dots(width) <= 0 || dots(height) <= 0)
            return RESULT_PARAM;
        // Drops the previous job's open and finished pages, so getJobPages afterwards holds only
        // this job's.
        abortJob();
        mPageWidth = dots(width);
        mPageHeight = dots(height);
        // Not applied while drawing; endPage turns each page as it closes.
        mOrientation = orientation;
        mInJob = true;
        return RESULT_OK;
    }

    @Override
    public void abortJob() {
        // After this every call that goes through page() returns RESULT_NOJOB until the next
        // startJob.
        mInJob = false;
        mPage = null;
        mPages.clear();
    }

    @Override
    public void endJob() {
        // Closes the open page first so it is rotated and kept with the others.
        endPage();
        mInJob = false;
    }

    @Override
    public int startPage() {
        if (!mInJob)
            return RESULT_NOJOB;
        // Any open page is closed and kept, even if blank: two startPage calls in a row leave one
        // white page in mPages.
        endPage();
        mPage = Bitmap.createBitmap(mPageWidth, mPageHeight, Bitmap.Config.ARGB_8888);
        // A new ARGB bitmap is all transparent, so the page is painted white before anything is
        // drawn on it.
        mPage.eraseColor(Color.WHITE);
        return RESULT_OK;
    }

    @Override
    public void endPage() {
        // Returns quietly with no open page, which lets endJob and startPage call it at any time.
        if (mPage == null)
            return;
        // Orientation 0 keeps the bitmap itself; any other value stores the result of
        // KMBitmap.bmpRotate instead.
        mPages.add(mOrientation == 0 ? mPage : KMBitmap.bmpRotate(mPage, mOrientation));
        // Cleared so that the next draw call opens a fresh page through page().
        mPage = null;
    }

    @Override
    public List<Bitmap> getJobPages() {
        // A new list, so the caller cannot change mPages; the bitmaps are the same objects, and
        // later drawing still shows on the open page.
        List<Bitmap> pages = new ArrayList<>(mPages);
        // The open page is returned as drawn, not yet rotated, since rotation only happens in
        // endPage.
        if (mPage != null)
            pages.add(mPage);
        return pages;
    }

    /** The page to draw on; a job's first drawing opens its first page. */
    private Bitmap page() {
        // Also opens the next page after endPage while the job lasts; outside a job this stays
        // null, which every caller turns into RESULT_NOJOB.
        if (mPage == null && mInJob)
            startPage();
        return mPage;
    }

    // ---------------------------------------------------------------- dots

    /** Sets the dots of [l, r) x [t, b), clipped to the page. */
    private static void fill(Bitmap page, int l, int t, int r, int b) {
        // Clipping to the page lets shapes run off its edges; a box wholly off the page ends up
        // with l >= r or t >= b and sets nothing.
        l = Math.max(l, 0);
        t = Math.max(t, 0);
        r = Math.min(r, page.getWidth());
        b = Math.min(b, page.getHeight());
        if (l >= r || t >= b)
            return;
        // One black row, reused for every row of the box.
        int[] row = new int[r - l];
        java.util.Arrays.fill(row, BLACK);
        for (int y = t; y < b; y++)
            page.setPixels(row, 0, row.length, l, y, row.length, 1);
    }

    private interface Shape {
        boolean contains(double x, double y);
    }

    /** Sets every dot of [l, r) x [t, b) whose centre is in the shape. */
    private static void fill(Bitmap page, int l, int t, int r, int b, Shape shape) {
        // Only the box clipped to the page is scanned, and a dot is set when its centre (x + 0.5,
        // y + 0.5) lies in the shape.
        for (int y = Math.max(t, 0); y < Math.min(b, page.getHeight()); y++) {
            for (int x = Math.max(l, 0); x < Math.min(r, page.getWidth()); x++) {
                if (shape.contains(x + 0.5, y + 0.5))
                    page.setPixel(x, y, BLACK);
            }
        }
    }

    private static Shape ellipse(final double l, final double t, final double r, final double b) {
        return new Shape() {
            @Override
            public boolean contains(double x, double y) {
                // Semi-axes of the box; a box with no width or height contains nothing.
                double a = (r - l) / 2, c = (b - t) / 2;
                if (a <= 0 || c <= 0)
                    return false;
                // Distance from the centre in semi-axis units: box [0, 10) x [0, 10) has a = 5;
                // dot (0, 5) tests (0.5, 5.5), giving 0.81 + 0.01 <= 1, set, while dot (0, 0)
                // gives 0.81 + 0.81 > 1, not set.
                double dx = (x - (l + r) / 2) / a, dy = (y - (t + b) / 2) / c;
                return dx * dx + dy * dy <= 1;
            }
        };
    }

    private static Shape roundRect(final double l, final double t, final double r, final double b, double rx, double ry) {
        // Corner radii are capped at half the box and raised to 0, so a negative radius, as the
        // inner shape of a thick outline can get, gives square corners.
        final double ax = Math.max(0, Math.min(rx, (r - l) / 2)), ay = Math.max(0, Math.min(ry, (b - t) / 2));
        return new Shape() {
            @Override
            public boolean contains(double x, double y) {
                if (x < l || x > r || y < t || y > b)
                    return false;
                // Clamping the point into the rectangle shrunk by the radii finds the nearest
                // corner centre; a coordinate left unchanged means the point is in the straight
                // part of the box.
                double cx = x < l + ax ? l + ax : (x > r - ax ? r - ax : x);
                double cy = y < t + ay ? t + ay : (y > b - ay ? b - ay : y);
                // Zero radii mean square corners, where the whole box is inside.
                if (cx == x || cy == y || ax == 0 || ay == 0)
                    return true;
                // In a corner region the point must lie in the quarter ellipse around that
                // corner's centre.
                double dx = (x - cx) / ax, dy = (y - cy) / ay;
                return dx * dx + dy * dy <= 1;
            }
        };
    }

    /** The outline of a shape: in the outer one and not in the inner one. */
    private static Shape ring(final Shape outer, final Shape inner) {
        return new Shape() {
            @Override
            public boolean contains(double x, double y) {
                return outer.contains(x, y) && !inner.contains(x, y);
            }
        };
    }

    /** Draws the shape's box [l, r) x [t, b) in dots; lw > 0 draws its outline that wide, inside. */
    private int drawShape(int left, int top, int right, int bottom, int lineWidth, boolean round, int arcW, int arcH) {
        Bitmap page = page();
        if (page == null)
            return RESULT_NOJOB;
        // Corners may be given in either order; min and max sort them.
        int l = dots(Math.min(left, right)), r = dots(Math.max(left, right));
        int t = dots(Math.min(top, bottom)), b = dots(Math.max(top, bottom));
        // Refused when a side rounds to no dots: left 0, right 5 at 203 dpi are both 0.
        if (l == r || t == b)
            return RESULT_PARAM;
        // lw 0 means filled; any positive width draws at least one dot, so 5 (0.4 dot) still shows
        // as 1.
        int lw = lineWidth <= 0 ? 0 : Math.max(1, dots(lineWidth));
        // The arc arguments are used as the corner radii, in dots.
        double rx = dots(arcW), ry = dots(arcH);
        Shape outer = round ? roundRect(l, t, r, b, rx, ry) : ellipse(l, t, r, b);
        // The inner shape is inset lw dots on every side with radii reduced by lw, so straight
        // edges are lw thick; when lw reaches half the box the inner box is empty or inverted,
        // contains nothing, and the whole shape is filled.
        Shape shape = lw == 0 ? outer : ring(outer, round ? roundRect(l + lw, t + lw, r - lw, b - lw, rx - lw, ry - lw)
                : ellipse(l + lw, t + lw, r - lw, b - lw));
        fill(page, l, t, r, b, shape);
        return RESULT_OK;
    }

    // ---------------------------------------------------------------- shapes

    @Override
    public int drawRectangle(int left, int top, int right, int bottom, int lineWidth) {
        Bitmap page = page();
        if (page == null)
            return RESULT_NOJOB;
        int l = dots(Math.min(left, right)), r = dots(Math.max(left, right));
        int t = dots(Math.min(top, bottom)), b = dots(Math.max(top, bottom));
        // At least one dot even for 0 or negative widths, so this always draws an outline, never a
        // fill.
        int lw = Math.max(1, dots(lineWidth));
        if (l == r || t == b)
            return RESULT_PARAM;
        // Four bands inside the box, top, bottom, left, right, meeting in the corners: an 80 x 40
        // dot box with lw 2 sets rows 0–1 and 38–39 and columns 0–1 and 78–79.
        fill(page, l, t, r, t + lw);
        fill(page, l, b - lw, r, b);
        fill(page, l, t, l + lw, b);
        fill(page, r - lw, t, r, b);
        return RESULT_OK;
    }

    @Override
    public int drawFillRectangle(int left, int top, int right, int bottom) {
        Bitmap page = page();
        if (page == null)
            return RESULT_NOJOB;
        // No size check here: a box that rounds to nothing sets no dots and still returns
        // RESULT_OK.
        fill(page, dots(Math.min(left, right)), dots(Math.min(top, bottom)), dots(Math.max(left, right)), dots(Math.max(top, bottom)));
        return RESULT_OK;
    }

    @Override
    public int drawRoundRectangle(int left, int top, int right, int bottom, int arcWidth, int arcHeight, int lineWidth) {
        // A width of 0 or less becomes 1 so drawShape never takes it as a fill.
        return drawShape(left, top, right, bottom, Math.max(1, lineWidth), true, arcWidth, arcHeight);
    }

    @Override
    public int drawFillRoundRectangle(int left, int top, int right, int bottom, int arcWidth, int arcHeight) {
        return drawShape(left, top, right, bottom, 0, true, arcWidth, arcHeight);
    }

    @Override
    public int drawEllipse(int left, int top, int right, int bottom, int lineWidth) {
        return drawShape(left, top, right, bottom, Math.max(1, lineWidth), false, 0, 0);
    }

    @Override
    public int drawFillEllipse(int left, int top, int right, int bottom) {
        return drawShape(left, top, right, bottom, 0, false, 0, 0);
    }

    @Override
    public int drawEllipse(int x, int y, int diameter, int lineWidth) {
        // diameter / 2 is integer division: an odd diameter of 101 gives a box 100 wide.
        return drawEllipse(x - diameter / 2, y - diameter / 2, x + diameter / 2, y + diameter / 2, lineWidth);
    }

    @Override
    public int drawFillEllipse(int x, int y, int diameter) {
        return drawFillEllipse(x - diameter / 2, y - diameter / 2, x + diameter / 2, y + diameter / 2);
    }

    @Override
    public int drawLine(int x1, int y1, int x2, int y2, int lineWidth) {
        // A null pattern draws every step, a solid line.
        return drawDashLine(x1, y1, x2, y2, lineWidth, null, 0);
    }

    @Override
    public int drawDashLine(int x1, int y1, int x2, int y2, int lineWidth, int dash, int gap) {
        return drawDashLine(x1, y1, x2, y2, lineWidth, new int[]{dash, gap}, 0);
    }

    @Override
    public int drawDashLine(int x1, int y1, int x2, int y2, int lineWidth, int dash1, int gap1, int dash2, int gap2) {
        return drawDashLine(x1, y1, x2, y2, lineWidth, new int[]{dash1, gap1, dash2, gap2}, 0);
    }

    /**
     * Steps along the line dot by dot and sets a square of lineWidth dots around each step that
     * falls in a dash (every step when dashes is null or empty).
     */
    @Override
    public int drawDashLine(int x1, int y1, int x2, int y2, int lineWidth, int[] dashes, int phase) {
        Bitmap page = page();
        if (page == null)
            return RESULT_NOJOB;
        double[] pattern = null;
        double period = 0;
        if (dashes != null && dashes.length > 0) {
            // An odd-length pattern is doubled so dashes and gaps alternate over the period: {3}
            // becomes {3, 3}, {a, b, c} becomes {a, b, c, a, b, c}; even indices are dashes, odd
            // ones gaps.
            pattern = new double[dashes.length % 2 == 0 ? dashes.length : dashes.length * 2];
            for (int i = 0; i < pattern.length; i++) {
                // Negative lengths count as 0.
                pattern[i] = Math.max(0, dots(dashes[i % dashes.length]));
                period += pattern[i];
            }
            // An all-zero pattern has no period to take positions modulo, so it is refused.
            if (period <= 0)
                return RESULT_PARAM;
        }
        double fx = dots(x1), fy = dots(y1), tx = dots(x2), ty = dots(y2);
        int lw = Math.max(1, dots(lineWidth));
        // The longer axis distance in dots, so each step moves at most one dot per axis; 0 for a
        // single point, which draws one square.
        int steps = (int) Math.max(Math.abs(tx - fx), Math.abs(ty - fy));
        // Distance along the line per step, so the pattern is measured along the line: (0, 0) to
        // (30, 40) dots gives 40 steps of 1.25.
        double stepLen = steps == 0 ? 0 : Math.hypot(tx - fx, ty - fy) / steps;
        for (int i = 0; i <= steps; i++) {
            if (pattern != null) {
                // Position in the pattern, shifted by phase and wrapped into [0, period).
                double pos = (i * stepLen + dots(phase)) % period;
                int seg = 0;
                // Walks the segments until pos falls inside one; since pos < period this ends
                // within the pattern, and zero-length segments are passed over.
                while (pos >= pattern[seg]) {
                    pos -= pattern[seg];
                    seg++;
                }
                if (seg % 2 == 1)
                    continue;
            }
            // Step centre interpolated between the ends and rounded to a dot.
            int cx = (int) Math.round(fx + (steps == 0 ? 0 : (tx - fx) * i / steps));
            int cy = (int) Math.round(fy + (steps == 0 ? 0 : (ty - fy) * i / steps));
            // A square of lw dots centred on the step: lw 3 covers cx - 1 to cx + 1.
            fill(page, cx - lw / 2, cy - lw / 2, cx - lw / 2 + lw, cy - lw / 2 + lw);
        }
        return RESULT_OK;
    }

    // ---------------------------------------------------------------- codes

    /** Sets a dot block of mx x my for every set module of the matrix. */
    private static void drawMatrix(Bitmap page, BitMatrix matrix, int x, int y, int mx, int my) {
        for (int row = 0; row < matrix.getHeight(); row++) {
            for (int col = 0; col < matrix.getWidth(); col++) {
                if (matrix.get(col, row))
                    fill(page, x + col * mx, y + row * my, x + (col + 1) * mx, y + (row + 1) * my);
            }
        }
    }

    private static BitMatrix encode(String text, BarcodeFormat format) {
        if (TextUtils.isEmpty(text))
            return null;
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // No quiet zone around the code, so its modules start exactly at the given position.
        hints.put(EncodeHintType.MARGIN, 0);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        try {
            // Asks for a 1 x 1 size so the matrix comes back as small as the writer allows and is
            // scaled here; text the format cannot encode throws and becomes null, reported as
            // RESULT_CONTENT, as is null or empty text.
            return new MultiFormatWriter().encode(text, format, 1, 1, hints);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int draw1DBarcode(String text, int type, int x, int y, int width, int height, int penWidth) {
        Bitmap page = page();
        if (page == null)
            return RESULT_NOJOB;
        BitMatrix matrix = encode(text, DrawsBarcode1d.Int2BarcodeFormat(type));
        if (matrix == null)
            return RESULT_CONTENT;
        int h = dots(height);
        // With penWidth 0 the module is the whole dots of width per column: 240 dots over 100
        // columns gives 2, a code 200 dots wide with 40 blank on the right; too many columns still
        // get 1 dot and run past the width.
        int module = penWidth > 0 ? Math.max(1, dots(penWidth)) : Math.max(1, dots(width) / matrix.getWidth());
        // Checked only after encoding, so bad text wins over a bad height.
        if (h <= 0)
            return RESULT_PARAM;
        // a 1D code's matrix is one row of modules: each becomes a bar the full height
        for (int col = 0; col < matrix.getWidth(); col++) {
            if (matrix.get(col, 0))
                fill(page, dots(x) + col * module, dots(y), dots(x) + (col + 1) * module, dots(y) + h);
        }
        return RESULT_OK;
    }

    @Override
    public int draw2DQRCode(String text, int x, int y, int width, int height) {
        Bitmap page = page();
        if (page == null)
            return RESULT_NOJOB;
        BitMatrix matrix = encode(text, BarcodeFormat.QR_CODE);
        if (matrix == null)
            return RESULT_CONTENT;
        // QR modules are square: the smaller side over the column count, e.g. 160 dots over 25
        // columns gives 6, a 150-dot code at the top left with 10 dots blank.
        int module = Math.min(dots(width), dots(height)) / matrix.getWidth();
        // A box smaller than one dot per module is refused.
        if (module <= 0)
            return RESULT_PARAM;
        drawMatrix(page, matrix, dots(x), dots(y), module, module);
        return RESULT_OK;
    }

    @Override
    public int draw2DPdf417(String text, int x, int y, int width, int height) {
        Bitmap page = page();
        if (page == null)
            return RESULT_NOJOB;
        BitMatrix matrix = encode(text, BarcodeFormat.PDF_417);
        if (matrix == null)
            return RESULT_CONTENT;
        // Scaled separately per axis, so PDF417 modules may not be square.
        int mx = dots(width) / matrix.getWidth(), my = dots(height) / matrix.getHeight();
        if (mx <= 0 || my <= 0)
            return RESULT_PARAM;
        drawMatrix(page, matrix, dots(x), dots(y), mx, my);
        return RESULT_OK;
    }

    // ---------------------------------------------------------------- text

    @Override
    public int drawText(String text, int x, int y, int width, int height, int lineSpacing, int justifyMode) {
        Bitmap page = page();
        if (page == null)
            return RESULT_NOJOB;
        if (text == null || dots(width) <= 0 || dots(height) <= 0)
            return RESULT_PARAM;
        // \r is dropped so CRLF text splits like LF text; limit -1 keeps trailing empty parts, so
        // "a\n" counts as two lines and shares the height with an empty one.
        String[] lines = text.replace("\r", "").split("\n", -1);
        // Negative spacing counts as 0.
        int spacing = Math.max(0, dots(lineSpacing));
        // The height left after the gaps, shared equally: 80 dots, 3 lines and 8-dot spacing give
        // (80 - 16) / 3 = 21.33.
        float lineHeight = (dots(height) - spacing * (lines.length - 1)) / (float) lines.length;
        // Refused when a line would get less than one dot.
        if (lineHeight < 1)
            return RESULT_PARAM;
        Paint paint = new Paint();
        paint.setColor(BLACK);
        paint.setTextSize(lineHeight);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // sized so that a line, ascent to descent, is lineHeight
        if (fm.descent - fm.ascent > 0) {
            // Font metrics grow in proportion to the text size, so scaling by lineHeight over the
            // measured span fits it: a span of 25 at size 21.33 leads to size 18.2.
            paint.setTextSize(lineHeight * lineHeight / (fm.descent - fm.ascent));
            fm = paint.getFontMetrics();
        }
        Canvas canvas = new Canvas(page);
        canvas.save();
        // Lines longer than the box are cut at its edges instead of spilling over the label.
        canvas.clipRect(dots(x), dots(y), dots(x) + dots(width), dots(y) + dots(height));
        float top = dots(y);
        for (String line : lines) {
            // free is negative for a line wider than the box; centred or right-aligned, it then
            // starts left of the box and is clipped on both sides or on the left.
            float free = dots(width) - paint.measureText(line);
            float left = dots(x) + (justifyMode == 1 ? free / 2 : justifyMode == 2 ? free : 0);
            // ascent is negative, so the baseline sits far enough down for the line's top to meet
            // top.
            canvas.drawText(line, left, top - fm.ascent, paint);
            top += lineHeight + spacing;
        }
        canvas.restore();
        return RESULT_OK;
    }

    @Override
    public int drawRichText(String text, int x, int y, int width, int height, int lineSpacing, int justifyMode) {
        if (text == null)
            return RESULT_PARAM;
        // Newlines would collapse in HTML, so they become <br>, which fromHtml turns back into
        // line breaks as it drops the markup.
        String plain = Html.fromHtml(text.replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY).toString();
        // Block elements leave trailing line breaks; dropping them keeps empty lines from taking a
        // share of the height in drawText.
        while (plain.endsWith("\n"))
            plain = plain.substring(0, plain.length() - 1);
        return drawText(plain, x, y, width, height, lineSpacing, justifyMode);
    }

    // ---------------------------------------------------------------- images

    private static Bitmap readImage(String uri) {
        if (TextUtils.isEmpty(uri))
            return null;
        // A path to an existing file is decoded as a file, anything else as Base64 text; a file
        // that fails to decode gives null, which drawBitmap reports as RESULT_CONTENT.
        if (new File(uri).isFile())
            return BitmapFactory.decodeFile(uri);
        return Base64Utils.stringToBitmap(uri);
    }

    @Override
    public int drawImage(String uri, int x, int y, int width, int height, int threshold) {
        return drawBitmap(readImage(uri), x, y, width, height, threshold);
    }

    @Override
    public int drawImage(String uri, int x, int y, int width, int height) {
        return drawBitmap(readImage(uri), x, y, width, height);
    }

    @Override
    public int drawImage(String uri, int x, int y) {
        return drawBitmap(readImage(uri), x, y);
    }

    @Override
    public int drawBitmap(InputStream stream, int x, int y, int width, int height, int threshold) {
        // decodeStream gives null for unreadable data, reported as RESULT_CONTENT.
        return drawBitmap(stream == null ? null : BitmapFactory.decodeStream(stream), x, y, width, height, threshold);
    }

    @Override
    public int drawBitmap(InputStream stream, int x, int y, int width, int height) {
        return drawBitmap(stream == null ? null : BitmapFactory.decodeStream(stream), x, y, width, height);
    }

    @Override
    public int drawBitmap(InputStream stream, int x, int y) {
        return drawBitmap(stream == null ? null : BitmapFactory.decodeStream(stream), x, y);
    }

    @Override
    public int drawBitmap(Bitmap image, int x, int y, int width, int height) {
        // The shared default threshold from Utils.
        return drawBitmap(image, x, y, width, height, Utils.g_threshHold);
    }

    @Override
    public int drawBitmap(Bitmap image, int x, int y) {
        if (image == null)
            return RESULT_CONTENT;
        // One pixel per dot, so the printed size follows the dpi: 203 pixels at 203 dpi are 25.4
        // mm.
        return drawImageDots(image, dots(x), dots(y), image.getWidth(), image.getHeight(), Utils.g_threshHold);
    }

    @Override
    public int drawBitmap(Bitmap image, int x, int y, int width, int height, int threshold) {
        if (image == null)
            return RESULT_CONTENT;
        return drawImageDots(image, dots(x), dots(y), dots(width), dots(height), threshold);
    }

    /** Scales the image to w x h dots and sets a dot for every pixel whose gray is at most threshold. */
    private int drawImageDots(Bitmap image, int x, int y, int w, int h, int threshold) {
        Bitmap page = page();
        if (page == null)
            return RESULT_NOJOB;
        // A recycled bitmap cannot be read, and an empty target size leaves nothing to draw.
        if (image.isRecycled() || w <= 0 || h <= 0)
            return RESULT_PARAM;
        // Scaled without filtering, so pixels are repeated or dropped rather than blended; a
        // bitmap already at the size is used as it is.
        Bitmap scaled = image.getWidth() == w && image.getHeight() == h ? image : Bitmap.createScaledBitmap(image, w, h, false);
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                int px = x + col, py = y + row;
                // Pixels falling off the page are skipped; a darker pixel has a lower gray, so it
                // becomes a dot when its gray does not exceed threshold.
                if (px >= 0 && py >= 0 && px < page.getWidth() && py < page.getHeight()
                        && KMBitmap.toGray(scaled.getPixel(col, row)) <= threshold)
                    page.setPixel(px, py, BLACK);
            }
        }
        return RESULT_OK;
    }
}
