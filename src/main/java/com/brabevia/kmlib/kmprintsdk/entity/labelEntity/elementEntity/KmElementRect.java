/*
 * Shape element preview: getFrame paints a rectangle, rounded rectangle, ellipse or circle into a
 * new bitmap the size of the element box. drawPreView rotates that bitmap when Rotation is
 * non-zero, draws it at the element's left/top and recycles it. The stroke width is
 * lineStrokeWidth multiplied by scale before mm2px conversion, and fillRect switches between an
 * outlined and a solid shape.
 */
package com.brabevia.kmlib.kmprintsdk.entity.labelEntity.elementEntity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.brabevia.kmlib.kmcommon.common.KMBitmap;
import com.brabevia.kmlib.kmprintsdk.annotation.LabelAnnotation;
import com.brabevia.kmlib.kmprintsdk.entity.labelEntity.LabelEntity;
import com.brabevia.kmlib.kmprintsdk.utils.Dimension;

public class KmElementRect extends KmElementBase {

    @LabelAnnotation(name = "shapeType", def = "0", type = "Integer")
    public int shapeType = 0;//int-形状类型 0-长方形；1-圆角矩形；2-椭圆；3-圆

    @LabelAnnotation(name = "lineStrokeWidth", def = "0.5", type = "Float")
    public float lineStrokeWidth = 0.5f;//float-描边粗细，默认：0.5!

    @LabelAnnotation(name = "rectRound", def = "0", type = "Float")
    public float rectRound = 0;//float-圆角半径

    @LabelAnnotation(name = "fillRect", def = "0", type = "Integer")
    public int fillRect = 0;//int-是否填充。0-不填充；其他-填充

    @Override
    public void drawPreView(Canvas canvas, String printValue, LabelEntity labelEntity) {
        int mWidth = Dimension.mm2px(ElementWidth);
        int mHeight = Dimension.mm2px(ElementHeight);

        int mLeft = Dimension.mm2px(ElementLeft);
        int mTop = Dimension.mm2px(ElementTop);

        Bitmap lineBitmap = getFrame(mWidth, mHeight, Dimension.mm2px(lineStrokeWidth * scale));
        if (Rotation != 0) {
            lineBitmap = KMBitmap.bmpRotate(lineBitmap, Rotation);
        }

        Paint paint = new Paint();
        canvas.drawBitmap(lineBitmap, mLeft, mTop, paint);

        if (!lineBitmap.isRecycled()) {
            lineBitmap.recycle();
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap that the caller must recycle. A shapeType outside 0–3 draws
     * nothing and yields a fully transparent bitmap.
     */
    public Bitmap getFrame(int srcWidth, int srcHeight, int borderStrokeWidth) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(borderStrokeWidth);
        paint.setStyle(fillRect == 0 ? Paint.Style.STROKE : Paint.Style.FILL);//分类 描边和填充

        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // The shape is inset by half the stroke width because a stroke is centred on its path.
        // With a 4 px stroke on a 100x60 bitmap the rect is (2,2,98,58), which keeps the whole
        // border inside the bitmap. Integer division drops the remainder, so a 3 px stroke insets
        // by only 1.
        int Left = borderStrokeWidth / 2;
        int Top = borderStrokeWidth / 2;
        int Right = srcWidth - borderStrokeWidth / 2;
        int Bottom = srcHeight - borderStrokeWidth / 2;

        RectF rectF = new RectF(Left, Top, Right, Bottom);
        if (shapeType == 0) {//rect-方形

            canvas.drawRect(rectF, paint);
        }
        if (shapeType == 1) {//rect-圆角
            // rectRound is used directly as both corner radii, without mm2px or scale conversion.
            canvas.drawRoundRect(rectF, rectRound, rectRound, paint);
        }
        if (shapeType == 2) {//底图-椭圆形
            canvas.drawOval(rectF, paint);
        }
        if (shapeType == 3) {//底图-圆
            // The circle ignores the inset rect: it is centred in the bitmap with a radius of half
            // the shorter side, e.g. 100x60 gives centre (50,30) and radius 30.
            float x = srcWidth / 2f;
            float y = srcHeight / 2f;
            float pm = srcWidth > srcHeight ? srcHeight : srcWidth;
            canvas.drawCircle(x, y, pm / 2f, paint);
        }
        return bitmap;
    }

}
