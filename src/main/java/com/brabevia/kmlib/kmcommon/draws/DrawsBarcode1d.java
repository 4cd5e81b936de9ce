/*
 * Draws a one-dimensional barcode and its readable text into a bitmap sized by the inherited width
 * and height. buildBitmap() maps the integer type to a ZXing format and renders the bars with
 * create1DImage(). That method uses the EAN13 helper for EAN-13 and MultiFormatWriter for every
 * other format. drawtext() then places the bars into originBmp, with the text below, above or
 * omitted according to textPlace, and rotate() finishes. The static names and vals arrays are
 * aligned by index and back the type-name lookups.
 */
package com.brabevia.kmlib.kmcommon.draws;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.brabevia.kmlib.kmcommon.common.Clog;
import com.brabevia.kmlib.kmcommon.utils.EAN13;
import com.brabevia.kmlib.kmcommon.utils.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public class DrawsBarcode1d extends DrawsFont {

    /**
     * Maps the codes in vals to ZXing formats. Codes 0 and 4 both give CODE_128, and any unlisted
     * code, such as 5, also falls back to CODE_128.
     */
    public static BarcodeFormat Int2BarcodeFormat(int type) {
        BarcodeFormat ret = BarcodeFormat.CODE_128;
        switch (type) {
            case 0:
                ret = BarcodeFormat.CODE_128;
                break;
            case 1:
                ret = BarcodeFormat.CODABAR;
                break;
            case 2:
                ret = BarcodeFormat.CODE_39;
                break;
            case 3:
                ret = BarcodeFormat.CODE_93;
                break;
            case 4:
                ret = BarcodeFormat.CODE_128;
                break;
            case 6:
                ret = BarcodeFormat.EAN_8;
                break;
            case 7:
                ret = BarcodeFormat.EAN_13;
                break;
            case 8:
                ret = BarcodeFormat.ITF;
                break;
            case 12:
                ret = BarcodeFormat.RSS_14;
                break;
            case 13:
                ret = BarcodeFormat.RSS_EXPANDED;
                break;
            case 14:
                ret = BarcodeFormat.UPC_A;
                break;
            case 15:
                ret = BarcodeFormat.UPC_E;
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Gives the inverse codes for the listed formats. AZTEC and any unlisted format give 0, and
     * CODE_128 gives 4, so type 0 maps to CODE_128 and back to 4.
     */
    static int BarcodeFormat2Int(BarcodeFormat format) {
        int ret = 0;
        switch (format) {
            case AZTEC:
                ret = 0;
                break;
            case CODABAR:
                ret = 1;
                break;
            case CODE_39:
                ret = 2;
                break;
            case CODE_93:
                ret = 3;
                break;
            case CODE_128:
                ret = 4;
                break;
            case EAN_8:
                ret = 6;
                break;
            case EAN_13:
                ret = 7;
                break;
            case ITF:
                ret = 8;
                break;
            case RSS_14:
                ret = 12;
                break;
            case RSS_EXPANDED:
                ret = 13;
                break;
            case UPC_A:
                ret = 14;
                break;
            case UPC_E:
                ret = 15;
                break;
            default:
                break;
        }
        return ret;
    }

    private static BarcodeFormat[] formats = {
            BarcodeFormat.AZTEC,
            BarcodeFormat.CODABAR,
            BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93,
            BarcodeFormat.CODE_128,
            BarcodeFormat.EAN_8,
            BarcodeFormat.EAN_13,

            BarcodeFormat.ITF,
            BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E
    };
    private int barcodeType;
    /**
     * names[i] labels vals[i], so the two arrays must keep the same length and order for
     * barcodeTypeName() to work.
     */
    private static String names[] = {"AZTEC", "CodaBar", "Code 39", "Code_93", "Code128",
            "EAN8", "EAN13",
            "ITF", "UPC_A", "UPC_E",
            };
    private  static int vals[] = {0,1,2,3,4, 6,7, 8,14,15};

    private Bitmap barbmp;
    private int textPlace;
    /**
     * Height of the text band in millimetres; buildBitmap() converts it to pixels with
     * Utils.MM2Px, as it does m_textOffset, the gap between bars and text.
     */
    public float m_textHeight = 3.0f;
    public float m_textOffset = 1;

    /**
     * Number of empty matrix cells that updateBit() adds on each side after cropping; 0 trims the
     * bars to their own bounds.
     */
    public int margin = 0;

    /**
     * Linear search over vals. For example, type 14 sits at index 8 and returns "UPC_A". A type
     * not found returns the fallback label.
     */
    public static String barcodeTypeName(int type) {
        for (int i = 0; i < vals.length; i++) {
            if (vals[i]==type) {
                return names[i];
            }
        }
        return "未知";
    }

    /**
     * Returns the shared static array itself, so a caller that writes into it changes every later
     * lookup; barcodetypes() does the same with vals.
     */
    public static String[] barcodetypenames (){
        return  names;
    }

    public static int[] barcodetypes(){
        return  vals;
    }


    public DrawsBarcode1d(float left, float top, int orientation, String content,   int barcodeType, int textPlace) {
        super(left, top, orientation);
        this.barcodeType = barcodeType;
        this.data        = content;
        this.textPlace = textPlace;
    }

    public void buildBitmap() {
        super.buildBitmap();
        BarcodeFormat formatbc = Int2BarcodeFormat(barcodeType);
        // Null or empty content is replaced with a fixed digit string before encoding.
        if (TextUtils.isEmpty(data)) data = "1234567890";
        int t_textHeight =(int) Utils.MM2Px(m_textHeight);
        int t_textOffset =(int) Utils.MM2Px(m_textOffset);

        // originBmp spans the whole element; drawtext() paints the bars and text into it
        // afterwards.
        originBmp = Bitmap.createBitmap((int)width,(int)height, Bitmap.Config.ARGB_4444);
        barbmp    = create1DImage(formatbc,data,(int)width,(int)height,t_textHeight);
        // A failed encode leaves originBmp blank and skips both the text and rotate().
        if (barbmp!=null) {
            Clog.v("实际一维码宽度=" + barbmp.getWidth() + "/" + width);
            drawtext(t_textHeight,t_textOffset);//文字画到originBmp上了
            rotate();
        }
    }

    private Bitmap create1DImage(BarcodeFormat format, String content, int width, int height,int textHeight) {

        // The encoder is given at least 200 by 50 pixels, even for a smaller element.
        if (width < 200)  width = 200;
        if (height < 50) height = 50;
        if (format == BarcodeFormat.EAN_13) {
            EAN13 barcode  = new EAN13();
            String countryCode = "";
            // EAN-13 content may carry a prefix before ';' or a newline. For example, "12;3456"
            // sends countryCode "12" and content "3456", and any part after the second is ignored.
            String codes[] = content.split("[;\n]");
            if (codes.length > 1) {
                countryCode = codes[0];
                content     = codes[1];
            }
            // A zero text height is replaced with 3 before it is passed to the EAN13 helper.
            if (textHeight==0) textHeight = 3;
            barcode.setData(content,countryCode,textHeight);
            Bitmap bmp = barcode.getBitmap(width,height);
            return bmp;
        }

        try {
            Hashtable<EncodeHintType, String> hashtable = new Hashtable<EncodeHintType, String>();
            hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
            MultiFormatWriter writer = new MultiFormatWriter();
            // MultiFormatWriter selects the encoder for the format. It throws for an unsupported
            // format or for content the format rejects, and the catch turns that into a null
            // result.
            BitMatrix matrix = writer.encode(content, format, width, height, hashtable);
            matrix = updateBit(matrix, margin);
            return toBufferedImage(matrix);
        } catch (Exception e) {
            Clog.v("报错：" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Each set cell becomes a black pixel and each clear one a white pixel, stored row-major at
     * index y*width+x.
     */
    private Bitmap toBufferedImage(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Crops the matrix to the bounding box of its set cells and pads it with margin empty cells on
     * every side. For example, bars spanning 180 by 50 cells with margin 4 give a 188 by 58
     * matrix, whose cell (4,4) copies the box's top-left cell.
     */
    private BitMatrix updateBit(BitMatrix matrix, int margin) {
        int tempM = margin * 2;
        int[] rec = matrix.getEnclosingRectangle(); //获取二维码图案的属性
        // getEnclosingRectangle() returns null when no cell is set, and the matrix is then
        // returned unchanged.
        if (rec == null) {
            return matrix;
        }
        int resWidth = rec[2] + tempM;
        int resHeight = rec[3] + tempM;
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight); // 按照自定义边框生成新的BitMatrix
        resMatrix.clear();
        for (int i = margin; i < resWidth - margin; i++) {   //循环，将二维码图案绘制到新的bitMatrix中
            for (int j = margin; j < resHeight - margin; j++) {
                if (matrix.get(i - margin + rec[0], j - margin + rec[1])) {
                    resMatrix.set(i, j);
                }
            }
        }
        return resMatrix;
    }

    public void drawtext(int textHeight,int textOffset) {


        RectF rectCodeBar ;
        Rect rectCodeBarf;
        Paint ptxt   = mkTextPaint();
        Paint.FontMetrics fm = ptxt.getFontMetrics();
        float fontHeight = fm.bottom - fm.top;
        float textLen = ptxt.measureText(data);
        // A band shorter than the paint's full line height is raised to that height, so one line
        // of text always fits.
        if (textHeight < fontHeight) {
            textHeight= (int)fontHeight;
        }

        float fontTop = ptxt.ascent();
        Canvas canvas = new Canvas(originBmp);
        // Text and bars are each centred horizontally. For example, an element 400 wide with bars
        // 300 wide gives cbx 50.
        float x = (width - textLen) / 2;
        int barbmpw = barbmp.getWidth();
        int barbmph = barbmp.getHeight();
        int cbx = (int)((width-barbmpw)/2);
        switch (textPlace) {
            case 0://文字在下
                // Bars fill the height left above the gap and text band. For example, height 120,
                // textHeight 24 and textOffset 8 give cbh 88.
                int cbh =(int) (height - textHeight - textOffset);
                rectCodeBar = new RectF(cbx, 0, cbx + barbmpw, cbh);
                // The source is cut to cbh rows, so bars taller than cbh are cropped rather than
                // squeezed.
                rectCodeBarf = new Rect(0, 0, barbmpw, cbh);
                canvas.drawBitmap(barbmp, rectCodeBarf, rectCodeBar,null);
                // ascent() is negative, so subtracting it moves the baseline down. The glyph tops
                // then sit at the band top plus half of the spare band height.
                float y0 = cbh + textOffset + (textHeight - fontHeight) / 2 - fontTop;
                canvas.drawText(data, x, y0, ptxt);
                break;
            case 1://文字在上
                int cby = textHeight+textOffset;
                // The barcode fills the height left below the text and the gap.
                rectCodeBar  = new RectF(cbx, cby, cbx+barbmpw, height);
                rectCodeBarf = new Rect(0, 0, barbmpw, barbmph);
                canvas.drawBitmap(barbmp, rectCodeBarf, rectCodeBar,null);
                float y1 = (textHeight - fontHeight) / 2 - fontTop;
                canvas.drawText(data, x, y1, ptxt);

                break;
            default://不显示文字
                rectCodeBar  = new RectF(cbx, 0, cbx + barbmpw, height);
                rectCodeBarf = new Rect(0, 0, barbmpw, barbmph);
                canvas.drawBitmap(barbmp, rectCodeBarf, rectCodeBar,null);
                break;
        }
    }
    private Paint mkTextPaint() {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setAntiAlias(true);
        p.setTypeface(Typeface.DEFAULT);
        // fontSize is multiplied by 8 to give the text size in pixels.
        p.setTextSize(fontSize*8);
        p.setColor(Color.BLACK);
        p.setFakeBoldText(fontBold != 0);
        // A non-zero italic flag skews the glyphs by -0.5.
        p.setTextSkewX(fontItalic == 0 ? 0 : -0.5f);
        p.setUnderlineText(fontUnderline != 0);
        return p;
    }

    static class BarcodeFormatBean {
        public BarcodeFormatBean(BarcodeFormat f, int t, String n) {
            format = f;
            type = t;
            name = n;
        }
        public BarcodeFormat format;
        public int type;
        public String name;
    }

}
