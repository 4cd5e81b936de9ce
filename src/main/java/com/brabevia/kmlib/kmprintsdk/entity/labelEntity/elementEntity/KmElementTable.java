/*
 * Table element preview: getTable draws an evenly spaced grid of cellcount columns and rowcount
 * rows into a bitmap the size of the element box. drawPreView rotates that bitmap when Rotation is
 * non-zero, paints it at the element's left/top and recycles it. Only grid lines are drawn, with
 * no cell content.
 */
package com.brabevia.kmlib.kmprintsdk.entity.labelEntity.elementEntity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextPaint;

import com.brabevia.kmlib.kmcommon.common.KMBitmap;
import com.brabevia.kmlib.kmprintsdk.annotation.LabelAnnotation;
import com.brabevia.kmlib.kmprintsdk.entity.labelEntity.LabelEntity;
import com.brabevia.kmlib.kmprintsdk.utils.Dimension;

public class KmElementTable extends KmElementBase {

    @LabelAnnotation(name = "cellcount", def = "0", type = "Integer")
    public int cellcount;//列

    @LabelAnnotation(name = "rowcount", def = "0", type = "Integer")
    public int rowcount;//行

    @LabelAnnotation(name = "strokeWidth", def = "0.5", type = "Float")
    public float strokeWidth = 0.5f;//描边线宽度

    @Override
    public void drawPreView(Canvas canvas, String printValue, LabelEntity labelEntity) {
        // If either count is zero, the draw ends here, before getTable divides by that count.
        if (cellcount == 0 || rowcount == 0) return;
        int mWidth = Dimension.mm2px(ElementWidth);
        int mHeight = Dimension.mm2px(ElementHeight);

        int mLeft = Dimension.mm2px(ElementLeft);
        int mTop = Dimension.mm2px(ElementTop);

        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        Bitmap bitmap = getTable(mWidth, mHeight, Dimension.mm2px(strokeWidth));
        if (Rotation != 0) {
            bitmap = KMBitmap.bmpRotate(bitmap, Rotation);
        }
        canvas.drawBitmap(bitmap, mLeft, mTop, paint);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public Bitmap getTable(int srcWidth, int srcHeight, int borderStrokeWidth) {
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(borderStrokeWidth);
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Each gap is the space left after reserving count+1 stroke widths, split evenly. For
        // example, width 100 with 3 columns and a 4 px stroke gives (100-16)/3 = 28.
        float rowSpacing = (srcHeight - (rowcount + 1) * (float) borderStrokeWidth) / rowcount;
        float colSpacing = (srcWidth - (cellcount + 1) * (float) borderStrokeWidth) / cellcount;

        for (int index = 0; index <= cellcount; index++) {//列
            // Line i is centred at i*(gap+stroke)+stroke/2. With those numbers the four column
            // lines sit at x = 2, 34, 66 and 98, so the outer lines touch both edges.
            float startX = index * (colSpacing + borderStrokeWidth) + borderStrokeWidth / 2f;
            canvas.drawLine(startX, 0, startX, srcHeight, paint);
        }

        for (int index = 0; index <= rowcount; index++) {//行
            float startY = index * (rowSpacing + borderStrokeWidth) + borderStrokeWidth / 2f;
            canvas.drawLine(0, startY, srcWidth, startY, paint);
        }
        return bitmap;
    }
}
