/*
 * Adds text styling to the base element. It keeps a table of named print font sizes with their
 * point and millimetre values, and per-element font fields. Subclasses call setFont to copy those
 * fields onto a TextPaint before drawing text.
 */
package com.brabevia.kmlib.kmcommon.draws;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

public class DrawsFont extends DrawsBase {
    //字号名称
    public static String[] fontTip = {"特大号","大特号","特号","初号","小初号","大一号","一号","小一号","二号","小二号","三号","四号","小四号","五号","小五号","六号","小六号","七号","八号"};
    //字号对应的点数和毫米数
    public static float[] fontSizept = {72,63,54,42,36,31.5f,28,25,21,18,16,14,12,10,9,8,6.875f,5.25f,4.5f};
    /**
     * fontTip, fontSizept and fontSizemm each hold 19 entries matched by index, in descending
     * size.
     */
    public static float[] fontSizemm = {25.305f,22.142f,18.979f,14.761f,12.653f,11.071f,9.841f,8.787f,7.381f,6.326f,5.623f,4.92f,4.218f,3.515f,3.163f,2.812f,2.416f,1.845f,1.582f};
    public static float[] fontSizeList = {8,9,10,11,12,14,16,18,20,22,24,26,28,36,48,72,42,36,26,24,22,18,16,15,14,12,10.5f,9,7.5f,6.5f,5.5f,5};

    public String familyName="黑体";
    public float fontSize=50;
    public int fontBold=0;
    public int fontItalic=0;
    public int fontUnderline=0;
    public int horzAlignMode=0;
    public float cellSpace=0;
    public float cellScale=1;
    public int fontStyle=Typeface.NORMAL;
    public Typeface fontType=null;
    public int fontColor= Color.BLACK;

    public DrawsFont(float height, float width, int rotation) {
        super(height, width, rotation);
    }

    /**
     * 根据字号尺寸，返回在数组中的下标
     */
    public static int findIndexBySize(float sizept){
        // Because fontSizept is descending, the first entry not above sizept is the largest named
        // size that fits: 20 gives index 9 (18 pt), and anything below 4.5 falls through to the
        // last index, 18.
        for (int i=0;i< fontSizept.length;i++){
            if (fontSizept[i]<=sizept)
                return i;
        }
        return fontSizept.length-1;
    }

    protected void setFont(TextPaint textPaint) {
        if(fontType!=null) textPaint.setTypeface(fontType);
        textPaint.setUnderlineText(fontUnderline!=0);
        // Bold plus italic asks for a real BOLD_ITALIC variant of the current typeface. Bold alone
        // uses fake bold, and italic alone skews the glyphs by -0.5, since the ternary in that
        // branch always yields -0.5.
        if (fontBold!=0&&fontItalic!=0){
            textPaint.setTypeface(Typeface.create(textPaint.getTypeface(),Typeface.BOLD_ITALIC));
        }else if(fontBold!=0) {//粗体
            textPaint.setFakeBoldText(fontBold!=0);
        }else if(fontItalic!=0) {//斜体
            textPaint.setTextSkewX(fontItalic== 0 ?0:-0.5f);
        }
        // A cellScale of 0 leaves the paint's existing horizontal text scale unchanged.
        if (cellScale!=0) textPaint.setTextScaleX(cellScale);
        textPaint.setColor(fontColor);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setLinearText(true);
    }

}
