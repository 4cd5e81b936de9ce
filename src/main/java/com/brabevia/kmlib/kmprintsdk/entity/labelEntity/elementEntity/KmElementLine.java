/*
 * Line element preview: drawPreView has DrawsLine render the line into a bitmap the size of the
 * element box. It rotates that bitmap by Rotation when Rotation is non-zero, paints it onto the
 * caller's canvas at the element's left/top, then recycles it.
 */
package com.brabevia.kmlib.kmprintsdk.entity.labelEntity.elementEntity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.brabevia.kmlib.kmcommon.common.KMBitmap;
import com.brabevia.kmlib.kmcommon.draws.DrawsLine;
import com.brabevia.kmlib.kmprintsdk.annotation.LabelAnnotation;
import com.brabevia.kmlib.kmprintsdk.entity.labelEntity.LabelEntity;
import com.brabevia.kmlib.kmprintsdk.utils.Dimension;

public class KmElementLine extends KmElementBase {

    @LabelAnnotation(name = "lineType", def = "0", type = "Integer")
    public int lineType = 0;//int-线的类型

    @LabelAnnotation(name = "lineStrokeWidth", def = "1", type = "Float")
    public float lineStrokeWidth = 1f;//float-粗细默认为1。

    @LabelAnnotation(name = "lineStyle", def = "0", type = "Integer")
    public int lineStyle = 0;//int-线的样式

    @Override
    public void drawPreView(Canvas canvas, String printValue, LabelEntity labelEntity) {
        int mWidth = Dimension.mm2px(ElementWidth);
        int mHeight = Dimension.mm2px(ElementHeight);

        int mLeft = Dimension.mm2px(ElementLeft);
        int mTop = Dimension.mm2px(ElementTop);

        // Width, height and position all pass through Dimension.mm2px first. lineType and
        // lineStyle choose how DrawsLine renders, and the element height is passed both as the
        // bitmap height and as the fourth DrawsLine argument.
        Bitmap lineBitmap = new DrawsLine(mWidth, mHeight, Rotation, mHeight, lineType, lineStyle).build();
        if (Rotation != 0) {
            lineBitmap = KMBitmap.bmpRotate(lineBitmap, Rotation);
        }

        Paint paint = new Paint();
        canvas.drawBitmap(lineBitmap, mLeft, mTop, paint);

        // The bitmap is a temporary image already painted onto the canvas, so it is recycled right
        // after drawing to free its pixel memory; the isRecycled check avoids recycling it twice.
        if (!lineBitmap.isRecycled()) {
            lineBitmap.recycle();
        }
    }
}
