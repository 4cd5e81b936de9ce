/*
 * Renders the text in data into the originBmp bitmap, either wrapped over several lines or kept on
 * one line. buildBitmap normalizes the string and picks the pixel font size and working canvas
 * size, then calls doDrawText. doDrawText measures the text with calcTextSize, optionally
 * shrinking the font through justifySize, draws each character, and copies the result into a final
 * bitmap shifted for vertical alignment. Line breaking and horizontal alignment come from
 * getOneLineData for wrapped text and from getSingleLineData for a single line. The measuring
 * methods share m_paint, m_textarr, m_realwidth and m_realheight, so m_paint must be set up and
 * m_textarr filled before they run.
 */
package com.brabevia.kmlib.kmcommon.draws;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import com.brabevia.kmlib.kmcommon.common.Font16;
import com.brabevia.kmlib.kmcommon.common.Font24;
import com.brabevia.kmlib.kmprintsdk.utils.Dimension;

public class DrawsText extends DrawsFont {

    /**
     * Caps how many wrapped lines are drawn in textMode 1, and is the line target when shrinking
     * the font; zero or less means no limit.
     */
    public int maxLineNum;
    /**
     * When positive, data is cut to this many characters before layout.
     */
    public int maxContentSize;
    /**
     * autoHeight and autoWidth size the output to the measured text instead of the height and
     * width fields.
     */
    public boolean autoHeight;
    public boolean autoWidth;
    /**
     * 1 wraps text over several lines; any other value draws one line.
     */
    public int textMode;
    /**
     * When true, the font shrinks in steps of 3 px until the text fits.
     */
    public boolean chkAdjust = false;
    /**
     * 0 gives no gap, 1 half a line height, 2 a full line height, 3 lineSpace millimetres between
     * rows.
     */
    public int lineSpaceMode = 0;
    public float lineSpace = 0;
    /**
     * Extra gap in millimetres after each line that a newline ended.
     */
    public float sectionSpace = 0;
    /**
     * 0 aligns to the top, 1 to the centre, any other value to the bottom.
     */
    public int vertAlignMode = 0;

    private TextPaint m_paint;
    private char[] m_textarr;
    /**
     * Filled in pixels by calcTextSize; doDrawText later replaces the height with the drawn
     * height.
     */
    private float m_realheight;
    private float m_realwidth;

    private final static int MINPERMITFONTSIZE = 10;
    /**
     * Working canvas size in pixels for an auto dimension.
     */
    private final static int MAXPERMITSIZE = 1600;
    /**
     * Line target for justifySize when maxLineNum is not positive.
     */
    private static final int MAXPERMITLINENUM = 1000;

    public DrawsText(float pr_xPos, float pr_yPos, int pr_objID, String pr_Data) {
        super(pr_xPos, pr_yPos, pr_objID);
        this.data = pr_Data;
    }

    public void buildBitmap() {
        super.buildBitmap();

        // Null or empty text becomes empty, and text longer than a positive maxContentSize is
        // truncated.
        if (TextUtils.isEmpty(data)) data = "";
        else if (maxContentSize > 0) {
            if (data.length() > maxContentSize) data = data.substring(0, maxContentSize);
        }

        // Removing CR makes CRLF act like LF, and trailing newlines are stripped so they add no
        // empty rows or section space.
        data = data.replaceAll("\r", "");
        while (data.endsWith("\n")) data = data.substring(0, data.length() - 1);
        m_textarr = data.toCharArray();

        // The font size is in millimetres; it is scaled, then converted to pixels.
        int iSize = Dimension.mm2px(this.fontSize * this.scale);
        if (autoWidth) this.width = MAXPERMITSIZE;
        // A non-positive height gets the 1600 px canvas, and without autoHeight that also becomes
        // the output height.
        if (autoHeight || this.height <= 0) this.height = MAXPERMITSIZE;
        this.originBmp = doDrawText((int) this.width, (int) this.height, iSize);
    }

    public float getRealWidth() {
        return m_realwidth;
    }

    public float getRealHeight() {
        return m_realheight;
    }

    private Bitmap doDrawText(int iWidth, int iHeight, int iSize) {
        // Scratch bitmap at the working size; only its top iHw by iHHeight area ends up in the
        // returned bitmap.
        Bitmap bp = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bp);

        float startY = 0, startX = 0;

        m_paint = new TextPaint();
        super.setFont(m_paint);

        float fCellSpace = Dimension.mm2px(this.cellSpace * this.scale);
        // Either path leaves m_realwidth and m_realheight measured at the final size.
        if (chkAdjust) {
            iSize = justifySize(iWidth, iHeight, iSize, fCellSpace);
        } else calcTextSize(iWidth, iSize, fCellSpace);

        int iHHeight, iHw;
        // With autoHeight the output uses the measured height, which includes the 8 px padding
        // from calcTextSize.
        iHHeight = autoHeight ? (int) Math.ceil(m_realheight) : iHeight;
        // Text with no width (empty, or only newlines) still gets a 1 px wide bitmap.
        iHw = autoWidth ? Math.max(1, (int) Math.ceil(m_realwidth)) : iWidth;

        m_paint.setTextSize(iSize);
        m_paint.setColor(Color.BLACK);

        float drawHeight = calcTextHeight(m_paint);
        int rowspace = calcRowSpace(drawHeight, lineSpaceMode, lineSpace);
        // Distance from the row top to the baseline: drawText takes a baseline y, while glyph
        // bitmaps are placed at the row top.
        float baseSpace = -m_paint.getFontMetrics().ascent;

        if (textMode == 1) {
            int lineindex = 0;
            int linecount = 0;
            while (lineindex < m_textarr.length) {
                LineInfo oneline = getOneLineData(lineindex, iHw, fCellSpace, horzAlignMode);
                startX = oneline.startpos;
                // A newline counts in charnum, and continue still advances lineindex, so the
                // newline is consumed.
                for (int j = 0; j < oneline.charnum; ++j, ++lineindex) {
                    float fBaseY = startY + baseSpace;
                    char item = m_textarr[lineindex];
                    if (item == '\n') continue;

                    // Sizes 18 to 25 px use 24 px glyph bitmaps and sizes up to 17 px use 16 px
                    // ones; ASCII advances 8 px, other characters a full glyph width, plus the
                    // line gap.
                    if (iSize > 17 && iSize <= 25) {
                        Font24 font = new Font24();
                        Bitmap bp3232 = font.drawStringLine(String.valueOf(item), 24);
                        cv.drawBitmap(bp3232, startX, (fBaseY - baseSpace), m_paint);
                        startX += (item < 128 ? 8 : 24) + oneline.gapChar;
                    } else if (iSize <= 17) {
                        Font16 font = new Font16();
                        Bitmap bp1824 = font.drawStringLine(String.valueOf(item));
                        cv.drawBitmap(bp1824, startX, (fBaseY - baseSpace), m_paint);
                        startX += (item < 128 ? 8 : 16) + oneline.gapChar;
                    } else {
                        cv.drawText(String.valueOf(item), startX, fBaseY, m_paint);
                        startX += m_paint.measureText(String.valueOf(item)) + oneline.gapChar;
                    }
                }

                // Same per-row step as calcTextSize: line height, row spacing, and section space
                // after a newline.
                startY += drawHeight + rowspace;
                if (oneline.hardline) startY += Dimension.mm2px(sectionSpace * scale);
                ++linecount;
                // a non-positive maxLineNum means no line limit
                if (maxLineNum > 0 && linecount >= maxLineNum) break;
            }
        } else {
            LineInfo linedata = getSingleLineData(m_textarr, 0, iHw, fCellSpace, horzAlignMode);
            startX = linedata.startpos;
            // Align 4 scaling also scales the startX positions, because the canvas is scaled about
            // its origin.
            if (linedata.fontScale != 1) {
                cv.save();
                cv.scale(linedata.fontScale, 1);
            }
            for (int i = 0; i < linedata.charnum; ++i) {
                float fBaseY = startY + baseSpace;
                char chItem = m_textarr[i];
                if (chItem == '\n') continue;

                if (iSize < 18) {
                    Font16 font = new Font16();
                    Bitmap bmp = font.drawStringLine(String.valueOf(chItem));
                    cv.drawBitmap(bmp, startX, (fBaseY - baseSpace), m_paint);
                    startX += (chItem < 128 ? 8 : 16) + linedata.gapChar;
                } else {
                    cv.drawText(String.valueOf(chItem), startX, fBaseY, m_paint);
                    startX += m_paint.measureText(String.valueOf(m_textarr[i])) + linedata.gapChar;
                }
            }
            if (linedata.fontScale != 1) cv.restore();

            startY += (drawHeight + rowspace);
        }

        // Drops the row spacing added after the last row, so startY ends at the last row's bottom.
        startY -= rowspace;

        Canvas canvas;
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        // Adds 1 px when the content fits, otherwise clamps to the box so the offset is never
        // negative.
        if (startY < iHHeight) startY += 1;
        else startY = iHHeight;
        float offSetY;
        // Example: with a 100 px box and 60 px of content, centre gives offset 20, bottom gives
        // 40, and m_realheight becomes 1 + 20 + 60 = 81.
        switch (vertAlignMode) {
            case 0:
                offSetY = 0;
                break;
            case 1:
                offSetY = (iHHeight - startY) / 2f;
                break;
            default:
                offSetY = iHHeight - startY;
                break;
        }
        m_realheight = (int) (1 + offSetY + startY);

        // The final bitmap has the output size, and the scratch drawing is shifted down by
        // offSetY.
        Bitmap bmp = Bitmap.createBitmap(iHw, iHHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bmp);
        canvas.drawBitmap(bp, 0, offSetY, paint);

        return bmp;
    }

    private int justifySize(float iWidth, float iHeight, int iSize, float fCellSpace) {
        // Tries the size, then 3 px smaller each round, until the text fits in maxline lines and
        // stays below iHeight; a start of 24 that never fits tries 24, 21, 18, 15 and 12, then is
        // clamped to 10.
        int maxline = maxLineNum > 0 ? maxLineNum : MAXPERMITLINENUM;
        while (iSize > MINPERMITFONTSIZE) {
            if (calcTextSize(iWidth, iSize, fCellSpace) <= maxline && m_realheight < iHeight) break;
            else iSize -= 3;
        }
        // The loop ends at 10 or below without measuring there: measure at the clamped size.
        if (iSize <= MINPERMITFONTSIZE) {
            iSize = MINPERMITFONTSIZE;
            calcTextSize(iWidth, iSize, fCellSpace);
        }
        return iSize;
    }

    /**
     * Wraps the text as drawing does and sums row height, row spacing and section space while
     * keeping the widest line. It returns the line count and leaves m_paint at this text size,
     * which later measurements depend on.
     */
    private int calcTextSize(float iWidth, float iSize, float fCellSpace) {
        int count = 0;
        int lineindex = 0;
        m_realheight = m_realwidth = 0;
        m_paint.setTextSize(iSize);
        float drawHeight = calcTextHeight(m_paint);
        int rowspace = calcRowSpace(drawHeight, lineSpaceMode, lineSpace);
        while (lineindex < m_textarr.length) {
            LineInfo linedata = getOneLineData(lineindex, iWidth, fCellSpace, horzAlignMode);
            lineindex += linedata.charnum;
            m_realheight += drawHeight + rowspace;
            if (linedata.hardline) m_realheight += Dimension.mm2px(sectionSpace * scale);
            if (linedata.linewidth > m_realwidth) m_realwidth = linedata.linewidth;
            ++count;
        }
        // 8 px padding below the last row.
        m_realheight += 8;
        return count;
    }

    /**
     * Greedy wrap from startIndex: characters are added while they fit in iWidth, but the first is
     * always taken, so each call consumes at least one character and the callers' loops advance.
     */
    private LineInfo getOneLineData(int startIndex, final float iWidth, float fCellSpace, int align) {
        float precount = 0f, startpos = 0f;
        int crcount = 0;
        int count = 0, j;
        LineInfo info = new LineInfo();

        for (j = startIndex; j < m_textarr.length; ++j) {
            // The newline belongs to this line and ends it as a hard break.
            if (m_textarr[j] == '\n') {
                ++count;
                info.hardline = true;
                crcount = 1;
                break;
            }
            float charwidth = m_paint.measureText(String.valueOf(m_textarr[j]));
            if (count > 0 && precount + charwidth + fCellSpace > iWidth) {
                break;
            }
            // The gap is added only between characters, not before the first.
            if (precount > 0) precount += charwidth + fCellSpace;
            else precount = charwidth;
            ++count;
        }

        // Example for align 3: a width of 100 and five characters measuring 80 leave 20 px, spread
        // as 5 px extra on each of the 4 gaps; crcount keeps a newline out of the gap count.
        if (precount < iWidth) {
            switch (align) {
                case 1:
                    startpos = (iWidth - precount) / 2;
                    break;
                case 2:
                    startpos = iWidth - precount;
                    break;
                case 3:
                    fCellSpace += (iWidth - precount) / (count - 1 - crcount);
                    break;
            }
        }

        info.startpos = startpos;
        info.charnum = count;
        info.gapChar = fCellSpace;
        info.fontScale = 1;
        info.linewidth = precount;

        return info;
    }

    /**
     * Measures all the text as one row, counting each non-newline character's width plus the gap.
     */
    private LineInfo getSingleLineData(final char[] text, int startIndex, final int iWidth, float fCellSpace, int align) {
        float fontscale = 1, startpos = 0, tapersp = 0;
        int count = 0;
        LineInfo info = new LineInfo();

        for (int j = startIndex; j < text.length; ++j) {
            if (text[j] == '\n') continue;
            tapersp += m_paint.measureText(String.valueOf(text[j])) + fCellSpace;
            ++count;
        }

        if (tapersp < iWidth) {
            switch (align) {
                case 1:
                    startpos = (iWidth - tapersp) / 2f;
                    break;
                case 2:
                    startpos = iWidth - tapersp;
                    break;
                case 3:
                    if (count > 1) fCellSpace += (iWidth - tapersp) / (count - 1);
                    else fCellSpace = 0;
                    break;
                // Align 4 scales horizontally to fill the width exactly, shrinking too when the
                // text is wider: 200 / 250 gives 0.8.
                case 4:
                    fontscale = iWidth / tapersp;
                    break;
            }
        } else if (align == 4) {
            fontscale = iWidth / tapersp;
        }

        // charnum includes newlines, and the drawing loop skips them.
        info.charnum = text.length;
        info.startpos = startpos;
        info.linewidth = tapersp;
        info.fontScale = fontscale;
        info.gapChar = fCellSpace;

        return info;
    }

    /**
     * Example with a 30 px line height: mode 1 gives 15, mode 2 gives 30, and any unlisted mode
     * gives 0.
     */
    private int calcRowSpace(float lineheight, int lineSpaceMode, float linespace) {
        int rowspacing = 0;
        switch (lineSpaceMode) {
            case 1:
                rowspacing = (int) (lineheight * 0.5f);
                break;
            case 2:
                rowspacing = (int) lineheight;
                break;
            case 3:
                rowspacing = Dimension.mm2px(linespace * this.scale);
                break;
        }
        return rowspacing;
    }

    private float calcTextHeight(Paint pr_pt) {
        Paint.FontMetrics fm = pr_pt.getFontMetrics();
        // ascent is negative, so the difference is the full line height.
        return fm.descent - fm.ascent;
    }

    /**
     * Layout of one row: x start, characters consumed, horizontal scale, whether a newline ended
     * it, gap after each character, and measured width.
     */
    class LineInfo {
        float startpos;
        int charnum;
        float fontScale;
        boolean hardline = false;
        float gapChar, linewidth;
    }
}
