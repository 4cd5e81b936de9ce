/*
 * Picture element preview: the image comes only from imagestr, a Base64 string decoded to bytes
 * and then to a Bitmap. The bitmap is rotated when Rotation is non-zero and scaled into the
 * element's box on the canvas. An empty imagestr, or bytes BitmapFactory can't decode, ends the
 * draw with nothing painted.
 */
package com.brabevia.kmlib.kmprintsdk.entity.labelEntity.elementEntity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Base64;

import com.brabevia.kmlib.kmcommon.common.KMBitmap;
import com.brabevia.kmlib.kmprintsdk.annotation.LabelAnnotation;
import com.brabevia.kmlib.kmprintsdk.entity.labelEntity.LabelEntity;
import com.brabevia.kmlib.kmprintsdk.utils.Dimension;

public class KmElementPicture extends KmElementBase {

    @LabelAnnotation(name = "imageUrlString", type = "String", def = "")
    public String imageUrlString;

    @LabelAnnotation(name = "imagestr", type = "String", def = "")
    public String imagestr;//Base64编码的图片数据

    @Override
    public void drawPreView(Canvas canvas, String printValue, LabelEntity labelEntity) {
        if (TextUtils.isEmpty(imagestr)) return;
        Paint paint = new Paint();

        // Base64.decode throws IllegalArgumentException on malformed input; nothing here catches
        // it, so it reaches the caller.
        byte[] decode = Base64.decode(imagestr, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        if (bitmap == null) return;

        if (Rotation != 0 && Rotation != 0) {
            bitmap = KMBitmap.bmpRotate(bitmap, Rotation);
        }
        int mWidth = Dimension.mm2px(ElementWidth);
        int mHeight = Dimension.mm2px(ElementHeight);
        // For a vertical element the box width and height are swapped so the destination matches
        // the rotated image, e.g. a box that converts to 300x200 px becomes 200x300.
        if (isVertical()) {
            int newW = mHeight;
            int newH = mWidth;
            mWidth = newW;
            mHeight = newH;
        }
        int mLeft = Dimension.mm2px(ElementLeft);
        int mTop = Dimension.mm2px(ElementTop);
        // The whole source bitmap is stretched into the destination rect, so the image's own
        // aspect ratio is not kept.
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(mLeft, mTop, mLeft + mWidth, mTop + mHeight), paint);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
