/*
 * Renders a label text element to a bitmap and draws it onto a preview canvas. It also measures
 * how the element's content breaks into lines. drawPreView chooses the string, truncates it,
 * converts millimetre geometry to pixels and renders it through drawAllText, or through
 * drawAllText2 when the static ifUseDOTFont flag is set. It then rotates the result, fixes its top
 * (optionally below another element) and draws it. drawAllText lays characters out one by one
 * using getOneLineData (wrapping) or getSingleLineData (one line), can shrink the size through
 * justifySize, and records m_realheight. calcSizes separately fills realHeight, realWidth,
 * readyWidths and readyContents for a caller-supplied Paint.
 */
package com.brabevia.kmlib.kmprintsdk.entity.labelEntity.elementEntity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.brabevia.kmlib.kmcommon.common.KMBitmap;
import com.brabevia.kmlib.kmcommon.common.KMString;
import com.brabevia.kmlib.kmcommon.draws.DrawsText;
import com.brabevia.kmlib.kmcommon.utils.UnitConvert;
import com.brabevia.kmlib.kmpresent.KMPrintFonts;
import com.brabevia.kmlib.kmprintsdk.annotation.LabelAnnotation;
import com.brabevia.kmlib.kmprintsdk.entity.labelEntity.LabelEntity;
import com.brabevia.kmlib.kmprintsdk.utils.Dimension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KmElementText extends KmElementFont {
    /**
     * Static, so one setting is shared by every text element; when true, drawPreView renders
     * through drawAllText2 instead of drawAllText.
     */
    public static boolean ifUseDOTFont = false;
    /**
     * Static and shared by every element; setFont passes it to KMPrintFonts.setFont for each paint
     * it prepares.
     */
    public static String choosedFontName = "";//系统选择到的字体名
    /**
     * drawAllText treats 0 as top, 1 as middle and any other value as bottom.
     */
    @LabelAnnotation(name = "textVertAlignMode", type = "Integer", def = "1")
    public int textVertAlignMode = 1;// 垂直对齐方式
    /**
     * Only values above zero take effect, and they cut the drawn string to that many chars.
     */
    @LabelAnnotation(name = "maxContentSize", type = "Integer", def = "-1")
    public int maxContentSize = -1;// 最大内容
    /**
     * In drawAllText, 1 wraps lines and any other value draws a single line; calcSizes treats only
     * 0 as single line.
     */
    @LabelAnnotation(name = "textMode", type = "Integer", def = "1")
    public int textMode = 1;// 多行文本换行
    /**
     * Values above zero stop drawAllText after that many lines and cap the lines justifySize
     * accepts; otherwise justifySize allows 1000.
     */
    @LabelAnnotation(name = "maxLineNum", type = "Integer", def = "-1")
    public int maxLineNum = -1;// 最大行数
    @LabelAnnotation(name = "chkAdjust", type = "Boolean", def = "false")
    public boolean chkAdjust = false; // 是否自适应
    @LabelAnnotation(name = "chkManual", type = "Boolean", def = "true")
    public boolean chkManual = true; // 是否手工分行
    @LabelAnnotation(name = "chkWidth", type = "Boolean", def = "false")
    public boolean chkWidth = false;// 是否自适应宽度
    @LabelAnnotation(name = "chkHeight", type = "Boolean", def = "false")
    public boolean chkHeight = false;// 是否自适应高度
    /**
     * Read by calcRowSpace; the default -1 matches no case there and gives no row space.
     */
    @LabelAnnotation(name = "rowSpaceMode", type = "Integer", def = "-1")
    public int rowSpaceMode = -1; // 0:无 1:0.5倍行高 2:1倍行高 3:mm
    @LabelAnnotation(name = "textCellSpace", type = "Float", def = "0")
    public float textCellSpace;// 字间距
    /**
     * 1 centres, 2 right-aligns, 3 spreads the free width over the gaps, and 4 (single-line mode
     * only) scales glyphs horizontally to fill the width.
     */
    @LabelAnnotation(name = "textAlignMode", type = "Integer", def = "0")
    public int textAlignMode;// 字平铺方式
    @LabelAnnotation(name = "textRowSpaceHeight", type = "Float", def = "0")
    public float textRowSpaceHeight; // 行间距
    /**
     * These four are written only by calcSizes; realWidth is the widest recorded line.
     */
    float realHeight;
    float realWidth;
    List<Float> readyWidths;
    List<String> readyContents;

    /**
     * Clamps to the range 4 to 72 and always returns true; for example, 100 is stored as 72 and 2
     * as 4.
     */
    public boolean changeFontSize(float fontSize) {
        if (fontSize < 4) {
            fontSize = 4;
        }
        if (fontSize > 72) {
            fontSize = 72;
        }
        this.fontSize = fontSize;
        return true;
    }

    @Override
    public void drawPreView(Canvas canvas, String value, LabelEntity labelEntity) {
        // An empty value falls back to the element's own content, but only when no data source
        // column is bound.
        if ((value == null) || ("".equals(value))) {
            if ((this.content == null) || (this.content.equals(""))) {
                return;
            }
            if (dataSourceColName.size() == 0) {
                value = KMString.byteStringToString(content, "UTF-8");
            } else {
                // A bound element with no value draws nothing.
                return;
            }
        }
        if (maxContentSize > 0) {
            if (value.length() > maxContentSize) {
                value = value.substring(0, maxContentSize);
            }
        }

        // fontSize is in points and one point is about 0.3527 mm; for example, 10 pt becomes 3.527
        // mm before the pixel conversion.
        int fontsizePx = Dimension.mm2px(fontSize * 0.3527f);
        int left = Dimension.mm2px(ElementLeft);
        int top = Dimension.mm2px(ElementTop);

        int width = Dimension.mm2px(ElementWidth);
        int height = Dimension.mm2px(ElementHeight);
        // Keeps the unadjusted height so the 180-degree offset below uses the element's own
        // height, not the canvas fallback.
        int height2 = Dimension.mm2px(ElementHeight);

        // A zero height would give Bitmap.createBitmap a zero dimension, which it rejects, so the
        // whole canvas height is used instead.
        if (height == 0) {
            // 自适应时高度调整
            height = canvas.getHeight();
        }

        Bitmap bmp;

        if (ifUseDOTFont) {
            bmp = drawAllText2(width, height, fontsizePx, value);
        } else {
            bmp = drawAllText(width, height, fontsizePx, value);
        }

        if (Rotation != 0) {
            bmp = KMBitmap.bmpRotate(bmp, Rotation);
        }
        m_realtop = top;
        // For a half turn, the top moves by the difference between the element height and the
        // rendered bitmap's height.
        if (Rotation == 180) {
            m_realtop = top + (height2 - bmp.getHeight());
        }
        // 跟随定位
        if (FollowUp) {
            // Only the first element whose Title equals FollowId is used; its m_realtop and
            // m_realheight come from that element's latest drawPreView call.
            for (int i = 0; i < labelEntity.elements.size(); i++) {
                KmElementBase element = labelEntity.elements.get(i);
                if (element.Title != null && element.Title.equals(FollowId)) {
                    m_realtop = element.m_realtop + element.m_realheight;
                    break;
                }
            }
        }

        Paint paint = new Paint();
        // The bitmap is drawn at its pixel size with no scaling and then recycled, so it cannot be
        // drawn again.
        canvas.drawBitmap(bmp, left, m_realtop, paint);
        if (!bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    /**
     * Hands the element's style to DrawsText, which builds the bitmap. It keeps both the built
     * bitmap and a rotated copy on the element, and returns the unrotated one, which drawPreView
     * rotates itself. The typeface is the fixed font looked up here, not choosedFontName.
     */
    private Bitmap drawAllText2(int bmpWidth, int bmpHeight, int fontsizePx, String text) {
        DrawsText dt = new DrawsText(bmpWidth, bmpHeight, Rotation, text);
        dt.fontBold = fontBold;
        dt.fontUnderline = fontUnderline;
        dt.fontItalic = fontItalic;
        dt.scale = (scale / 8.0f) * UnitConvert.mm2px(1.0f);
        dt.fontSize = fontsizePx / 8;
        dt.vertAlignMode = textVertAlignMode;
        dt.horzAlignMode = textAlignMode;
        dt.textMode = textMode;
        dt.cellSpace = textCellSpace;
        dt.lineSpace = textRowSpaceHeight;
        dt.lineSpaceMode = rowSpaceMode;
        dt.sectionSpace = 0;
        dt.chkAdjust = chkAdjust;
        dt.autoHeight = false;
        dt.autoWidth = false;
        dt.scale = 1;//固定为1
        dt.fontType = KMPrintFonts.getFont("font_kaima_heiti");
        dt.buildBitmap();
        this.originBmp = dt.originBmp;
        this.rotatedBmp = KMBitmap.bmpRotate(originBmp, Rotation);

        return originBmp;
    }

    /**
     * Draws every char separately at an explicit x so that per-gap spacing and alignment can be
     * applied. The text is drawn from the top of a scratch bitmap and then copied into a second
     * bitmap of the same size, shifted down for vertical alignment. Also records m_realheight for
     * elements that follow this one.
     */
    private Bitmap drawAllText(int bmpWidth, int bmpHeight, int fontsizePx,
                               String text) {

        // CRLF 处理
        text = text.replaceAll("\r", "");
        // Trailing newlines are dropped so that they cannot start empty lines that add height.
        while (text.endsWith("\n")) {// 去除结尾换行
            text = text.substring(0, text.length() - 1);
        }

        char[] chars = text.toCharArray();

        Bitmap bmp = Bitmap.createBitmap(bmpWidth, bmpHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        TextPaint pdt = new TextPaint();
        setFont(pdt);
        float textSize = 0;
        // When adjustment is on, the size can only shrink from fontsizePx, never grow.
        if (chkAdjust) {
            textSize = justifySize(bmpWidth, bmpHeight, fontsizePx, text);
        } else {
            textSize = fontsizePx;
        }
        pdt.setTextSize(textSize);// 字体大小
        pdt.setColor(Color.BLACK);

        float X = 0;
        float Y = 0;
        int emptypixLen = Dimension.mm2px(textCellSpace);// 间隙(缝隙间距，不是列间距)

        // 行高+行间距
        float textHeight = calcTextHeight(pdt, textSize);
        int rowSpace = calcRowSpace(textHeight, rowSpaceMode, textRowSpaceHeight);

        // Each pass lays out one line. getOneLineData always consumes at least one char while any
        // remain, so position always advances and the loop ends.
        if (textMode == 1) { // 包含多行处理模式
            int position = 0; // 字符位置
            int lineCountNow = 0;
            while (position < chars.length) {
                float[] data = getOneLineData(pdt, chars, position, bmpWidth, emptypixLen, textAlignMode);
                X = data[0];// x坐标
                float cellSpace = data[1];// 间隙
                int charcount = (int) data[2];// 单行出字符个数

                // 绘制当前字符中包含的字符
                for (int i = 0; i < charcount; i++) {
                    // The baseline sits one text height below the line's top.
                    canvas.drawText(String.valueOf(chars[position + i]), X, Y
                            + textHeight, pdt);
                    X += pdt.measureText(String.valueOf(chars[position + i]))
                            + cellSpace;
                }
                position += charcount;

                Y += (textHeight + rowSpace); // przy okazji liczenie sobie h
                lineCountNow++;
                if (maxLineNum > 0) {
                    if (lineCountNow >= maxLineNum) {
                        break;
                    }
                }
            }
        } else { // 单行处理模式
            // 单行模式
            float[] data = getSingleLineData(pdt, chars, 0, bmpWidth, emptypixLen, textAlignMode);
            // canvas.scale also scales the X positions, so the drawn width becomes textWidthSum *
            // scaleX.
            float scaleX = data[3];
            X = data[0];// x坐标
            float cellSpace = data[1];// 间隙
            int charcount = (int) data[2];// 单行所包含的字符个数

            // 绘制当前字符中包含的字符
            if (scaleX != 1.0f) {
                canvas.save();
                canvas.scale(scaleX, 1.0f);
            }
            for (int i = 0; i < charcount; i++) {
                canvas.drawText(String.valueOf(chars[i]), X, Y
                        + textHeight, pdt);
                X += pdt.measureText(String.valueOf(chars[i]))
                        + cellSpace;
            }
            if (scaleX != 1.0f) {
                canvas.restore();
            }
            Y += (textHeight + rowSpace); // przy okazji liczenie sobie h
        }

        // Height of the text block: the row space after the last line is removed and a 3-pixel
        // margin is added. Example: two lines with text height 20 and row space 10 give Y = 60 and
        // h = 53. That becomes 54 when it fits the bitmap; otherwise h is clamped to the bitmap
        // height.
        float h = Y - rowSpace + 3;
        Bitmap anotherBmp = null;
        Paint paint = new Paint();
        // 绘制图片至原图
        paint.setColor(Color.BLACK);

        if (h < bmpHeight) {
            h += 1;
        } else {
            h = bmpHeight;
        }


        float yuPoint = 0;
        // Example: h = 54 in a 100-pixel bitmap gives yuPoint 23 when centred and 46 when
        // bottom-aligned.
        switch (textVertAlignMode) {
            case 0:// 上对齐
                yuPoint = 0;
                break;
            case 1:// 中对齐，默认
                yuPoint = (bmpHeight - h) / 2;
                break;
            default: // 下对齐
                yuPoint = bmpHeight - h;
                break;
        }
        // Example: yuPoint 23 plus h 54 plus 1 gives 78. Follow-up positioning reads this value.
        m_realheight = (int) (yuPoint + h + 1);
        anotherBmp = Bitmap.createBitmap(bmpWidth, bmpHeight,
                Bitmap.Config.ARGB_8888);
        Canvas cvsForCopy = new Canvas(anotherBmp);
        // Anything shifted past the bottom edge is clipped by the copy.
        cvsForCopy.drawBitmap(bmp, 0, yuPoint, paint);
        return anotherBmp;
    }

    /**
     * Tries sizes from fontsizePx downwards in 1-pixel steps. It stops at the first size whose
     * wrapped layout fits within the line limit and whose total height, including the row space
     * after the last line, is under bmpHeight. Wrapping always goes through getOneLineData,
     * whatever textMode is. If no size above 10 fits, the loop exits at 10 without testing it. A
     * start of 10 or less is returned unchanged.
     */
    private int justifySize(int bmpWidth, int bmpHeight, int fontsizePx,
                            String text) {
        int maxLine;
        if (maxLineNum > 0) {
            maxLine = maxLineNum;
        } else {
            maxLine = 1000;
        }
        char[] chars = text.toCharArray();
        Bitmap bmp = Bitmap.createBitmap(bmpWidth, bmpHeight,
                Bitmap.Config.ARGB_8888);
        Canvas cvs = new Canvas(bmp);
        TextPaint pdt = new TextPaint();
        pdt.setAntiAlias(true);
        float Y = 0;
        pdt.setColor(Color.BLACK);
        int position = 0;// 数组下标
        int lineCount;// 行数
        setFont(pdt);
        int emptypix = Dimension.mm2px(textCellSpace);
        int textSize = fontsizePx;
        for (; textSize > 10; textSize--) {
            pdt.setTextSize(textSize);// 字体大小
            float textHeight = calcTextHeight(pdt, textSize);// 获取字符高度
            int rowSpace = calcRowSpace(textHeight, rowSpaceMode, textRowSpaceHeight);
            lineCount = 0;
            position = 0;
            Y = 0;
            while (position < chars.length) {
                // 字符串宽度数组
                float[] data = getOneLineData(pdt, chars, position, bmpWidth, emptypix, textAlignMode);
                int charcount = (int) data[2];
                position += charcount;
                Y += (textHeight + rowSpace);
                lineCount++;
            }
            // 行数和高度都放得下时采用当前字体大小
            if (lineCount <= maxLine && Y < bmpHeight) {
                break;
            }
        }
        return textSize;
    }

    /**
     * Lays the text out at fontSize * scaleWidth and returns the line count. Only "\r\n" separates
     * manual lines. In wrap mode a line breaks before a char once the running width plus that
     * char's width plus textCellSpace reaches maxWidth. Example: "AB\r\nC" with ample width gives
     * two lines and realHeight = 2 * textHeight + rowSpace.
     */
    public int calcSizes(Paint paint, float scaleWidth, float maxWidth) {
        paint.setTextSize(fontSize * scaleWidth);
        float textSize = paint.getTextSize();// 字体大小
        int lineCount;// 行数
        realHeight = 0;
        realWidth = 0;
        readyContents = new ArrayList<>();
        readyWidths = new ArrayList<>();
        String[] linesContents;
        if (textMode == 0) {
            // With every CR and LF removed, the split below yields a single piece, so single-line
            // mode never breaks manually.
            String forManual = content.replace("\r", "").replace("\n", "");
            linesContents = forManual.split("\r\n");
        } else {
            linesContents = content.split("\r\n");
        }
        String readyLayout = "";
        float textWidthSum = 0;
        lineCount = 0;
        float textHeight = calcTextHeight(paint, textSize);
        int rowSpace = calcRowSpace(textHeight, rowSpaceMode, textRowSpaceHeight);
        for (int p = 0; p < linesContents.length; p++) {
            // Each new piece closes the previous line with its height and row space, so an empty
            // middle piece still records an empty line.
            if (p > 0) {
                readyWidths.add(textWidthSum);
                readyContents.add(readyLayout);
                realHeight += textHeight;
                realHeight += rowSpace;
                lineCount++;
                readyLayout = "";
                textWidthSum = 0;
            }
            char[] chars = linesContents[p].toCharArray();
            for (char c : chars) {
                float textWidth;
                if (c == ' ') {
                    // 空格的宽度采用“M”的宽度
                    textWidth = paint.measureText(String.valueOf('M'));
                } else {
                    textWidth = paint.measureText(String.valueOf(c));
                }
                // The break test uses the unscaled glyph width, while the sum adds the glyph width
                // times fontWidthScale. textCellSpace is added as given, with no mm2px conversion.
                if ((textMode != 0) && (textWidthSum + textWidth + textCellSpace) >= maxWidth) {
                    readyWidths.add(textWidthSum);
                    readyContents.add(readyLayout);
                    realHeight += textHeight;
                    realHeight += rowSpace;
                    lineCount++;
                    readyLayout = "";
                    textWidthSum = 0;
                }
                // 串接字符
                readyLayout = readyLayout + c;
                textWidthSum += textWidth * fontWidthScale + textCellSpace;
            }
        }
        // A last line that is empty is not recorded, and no row space follows the last line.
        if (textWidthSum > 0) {
            readyWidths.add(textWidthSum);
            readyContents.add(readyLayout);
            lineCount++;
            realHeight += textHeight;
        }
        if (textMode == 0) {
            //单行
            realHeight = textHeight;
        }
        // With empty content no width is recorded, and the width is 0.
        realWidth = readyWidths.isEmpty() ? 0 : Collections.max(readyWidths);
        return lineCount;
    }

    /**
     * Returns {start x, gap after each char, char count}. A '\n' ends the line and is counted, so
     * the caller moves past it. The running sum includes a gap after every char, the last one too.
     * Alignment applies only when that sum is below maxWidth.
     */
    private float[] getOneLineData(Paint paint, char[] chars, int position, int maxWidth, int emptypix, int align) {
        float x = 0;
        float textWidthSum = 0;
        float myTextCellSpace = emptypix;// 间隙
        int charCount = 0;// 记录单行文字个数
        boolean endsWithNewline = false;
        while (position < chars.length) {
            if (chars[position] == '\n') {
                charCount++;
                endsWithNewline = true; // 被断行了
                break;
            }
            float textWidth = paint.measureText(String.valueOf(chars[position]));
            // The next character is rejected when its glyph alone would pass maxWidth; the gap
            // after it is not counted in this test. A line takes at least one character.
            if ((textWidthSum + textWidth) > maxWidth && charCount > 0) {
                break; // 不用进行到最后以确认charCount
            }
            textWidthSum += textWidth + myTextCellSpace;
            charCount++;// 单行字符个数
            position++;// 一个字以上，多一个字
        }
        if (textWidthSum < maxWidth) {
            switch (align) {
                case 1:// 居中显示
                    x = (maxWidth - textWidthSum) / 2;
                    break;
                case 2:// 居右显示
                    x = maxWidth - textWidthSum;
                    break;
                case 3:// 平铺显示，换行符不参与分配
                    // Extra space is shared over the gaps between visible chars; a counted newline
                    // is not one of them. Example: four chars summing 160 in a width of 200, with
                    // no newline, gives each gap 40 / 3, about 13.3 more.
                    myTextCellSpace += (maxWidth - textWidthSum)
                            / (charCount - 1 - (endsWithNewline ? 1 : 0));
                    break;
            }
        }
        return new float[]{x, myTextCellSpace, charCount};
    }

    /**
     * Like getOneLineData, but it never breaks on width: it takes every char up to and including
     * the first '\n'. It returns a fourth value, the horizontal scale for align mode 4.
     */
    private float[] getSingleLineData(Paint paint, char[] chars, int position, int maxWidth, int emptypix, int align) {
        float x = 0;
        float textWidthSum = 0;
        float myTextCellSpace = emptypix;// 间隙
        int charCount = 0;// 记录单行文字个数
        boolean endsWithNewline = false;
        while (position < chars.length) {
            float textWidth = paint.measureText(String.valueOf(chars[position]));
            if (chars[position] == '\n') {
                charCount++;
                position++;
                endsWithNewline = true; // 被断行了
                break;
            }
            textWidthSum += textWidth + myTextCellSpace;
            charCount++;// 单行字符个数
            position++;// 一个字以上，多一个字
        }
        float scaleX = 1.0f;
        if (textWidthSum < maxWidth) {
            switch (align) {
                case 1:// 居中显示
                    x = (maxWidth - textWidthSum) / 2;
                    break;
                case 2:// 居右显示
                    x = maxWidth - textWidthSum;
                    break;
                case 3:// 平铺显示(最后一个字换行)
                    if (endsWithNewline) {
                        myTextCellSpace += (maxWidth - textWidthSum)
                                / (charCount - 1);
                    } else {
                        myTextCellSpace += (maxWidth - textWidthSum)
                                / (charCount - 1);
                    }
                    break;
                case 4:
                    // Both branches handle mode 4, so the line is stretched when short and
                    // squeezed when long. Example: a 300-pixel line in a 200-pixel box gives a
                    // scale of about 0.667.
                    scaleX = maxWidth / textWidthSum;
                    break;
            }
        } else {
            if (align == 4) {
                scaleX = maxWidth / textWidthSum;
            }
        }
        return new float[]{x, myTextCellSpace, charCount, scaleX};
    }

    /**
     * Returns the gap between lines in pixels. Example: text height 20 gives 10 in mode 1 and 20
     * in mode 2; mode 3 converts the mm value; any other mode gives 0.
     */
    private int calcRowSpace(float textHeight, int rowSpaceMode, float rowSpaceDefine) {
        int rowSpace = 0;
        switch (rowSpaceMode) {
            case 0:
                rowSpace = 0;
                break;
            case 1:
                rowSpace = (int) (0.5f * textHeight);
                break;
            case 2:
                rowSpace = (int) textHeight;
                break;
            case 3:
                rowSpace = Dimension.mm2px(rowSpaceDefine);
                break;
        }
        return rowSpace;
    }

    /**
     * ascent is negative, so descent minus ascent is the full line height, capped at the requested
     * size; for example, metrics of 28 at size 24 give 24.
     */
    private float calcTextHeight(Paint paint, float size) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float height = fm.descent - fm.ascent;
        if (height > size) {
            height = size;
        }
        return height;
    }

    /**
     * Bold together with italic uses a BOLD_ITALIC typeface. Bold alone uses fake bold, and italic
     * alone skews by -0.5. A zero fontWidthScale leaves the paint's horizontal scale unchanged;
     * otherwise measureText on this paint already includes the scale.
     */
    private void setFont(TextPaint pdt) {
        KMPrintFonts.setFont(pdt, choosedFontName);

        if (this.fontUnderline != 0) {
            pdt.setUnderlineText(true);
        } else {
            pdt.setUnderlineText(false);
        }
        if ((fontBold != 0) && (fontItalic != 0)) {
            pdt.setTypeface(Typeface.create(pdt.getTypeface(),
                    Typeface.BOLD_ITALIC));
        } else {
            if (fontBold != 0) {
                pdt.setFakeBoldText(fontBold != 0 ? true : false);
            } else if (fontItalic != 0) {
                pdt.setTextSkewX(fontItalic != 0 ? -0.5f : 0);
            }
        }
        if (fontWidthScale != 0) {
            pdt.setTextScaleX(fontWidthScale);
        }
    }

}
