/*
 * One-dimensional barcode element with a preview drawing. drawPreView converts the millimetre
 * geometry to pixels and has DrawsBarcode1d build a rotated bitmap with the chosen symbology and
 * text placement. It then draws that bitmap stretched into the element's box on the canvas and
 * recycles it.
 */
package com.brabevia.kmlib.kmprintsdk.entity.labelEntity.elementEntity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.brabevia.kmlib.kmcommon.common.KMString;
import com.brabevia.kmlib.kmcommon.draws.DrawsBarcode1d;
import com.brabevia.kmlib.kmprintsdk.annotation.LabelAnnotation;
import com.brabevia.kmlib.kmprintsdk.entity.labelEntity.LabelEntity;
import com.brabevia.kmlib.kmprintsdk.utils.Dimension;

public class KmElementCode1D extends KmElementFont {

    @LabelAnnotation(name = "barcodeType", type = "Integer",def = "0")
    public int barcodeType = 0;

    //0- 居上
    //2- 居中
    //4- 居下
    //-1- 隐藏
    @LabelAnnotation(name ="textPlace", type ="Integer",def = "-1")
    public int textPlace = -1;

    /**
     * textHeight and textOffset are passed unchanged to the drawer as m_textHeight and
     * m_textOffset.
     */
    @LabelAnnotation(name ="textHeight", type ="Float",def = "0")
    public float textHeight = 0.0f;

    @LabelAnnotation(name ="textOffset", type ="Float",def = "5")
    public float textOffset = 5.0f; //偏移量


    //====================================================================================================================
    //内部数据
    public int useWidth; //在打印机上使用的像素

    public int space = Dimension.mm2px(0.5f);


    @Override
    public void drawPreView(Canvas canvas, String data,LabelEntity label) {
        // Empty or null data falls back to content decoded as ISO-8859-1; if content is also
        // empty, nothing is drawn.
        if (data == null || "".equals(data)) {
            if (this.content == null || this.content.equals("")) return;
            data = KMString.byteStringToString(this.content,"ISO-8859-1");
        }

        // The box comes from the millimetre fields through Dimension.mm2px. It ignores scale and
        // the on-screen Rect fields.
        int pl = Dimension.mm2px(this.ElementLeft);
        int pt = Dimension.mm2px(this.ElementTop);
        int tempWidth = Dimension.mm2px(this.ElementWidth);
        int tempHeight = Dimension.mm2px(this.ElementHeight);

        DrawsBarcode1d br = new DrawsBarcode1d(tempWidth, tempHeight, this.Rotation, data,
                this.barcodeType,this.textPlace);
        br.m_textHeight = this.textHeight;
        br.m_textOffset =this.textOffset;
        br.buildBitmap();

        Paint p = new Paint();
        p.setAntiAlias(true);


        Bitmap bmpRotate = br.rotatedBmp;
        // The whole bitmap is stretched into the tempWidth by tempHeight box at (pl, pt), whatever
        // its own size.
        canvas.drawBitmap(bmpRotate, new Rect(0, 0, bmpRotate.getWidth(), bmpRotate.getHeight()),
                new Rect(pl, pt, pl + tempWidth, pt + tempHeight), p);


        // The drawer's rotated bitmap is recycled right after drawing, so br.rotatedBmp cannot be
        // drawn again.
        if (!bmpRotate.isRecycled())  bmpRotate.recycle();


    }

}
