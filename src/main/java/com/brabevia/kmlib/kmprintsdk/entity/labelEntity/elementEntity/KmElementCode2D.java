/*
 * Two-dimensional barcode element with a preview drawing. drawPreView builds an unrotated bitmap
 * with DrawsBarcode2d from the encoding options and rotates it with KMBitmap when Rotation is
 * non-zero. It then draws the bitmap stretched into the element's millimetre-derived pixel box and
 * recycles it.
 */
package com.brabevia.kmlib.kmprintsdk.entity.labelEntity.elementEntity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.brabevia.kmlib.kmcommon.common.KMBitmap;
import com.brabevia.kmlib.kmcommon.common.KMString;
import com.brabevia.kmlib.kmcommon.draws.DrawsBarcode2d;
import com.brabevia.kmlib.kmprintsdk.annotation.LabelAnnotation;
import com.brabevia.kmlib.kmprintsdk.entity.labelEntity.LabelEntity;
import com.brabevia.kmlib.kmprintsdk.utils.Dimension;

//二维码
public class KmElementCode2D extends KmElementBase {

    /**
     * barcodeType, encoding, version, errorCorrectionLevel, margin and autoexpand are passed to
     * DrawsBarcode2d in that order.
     */
    @LabelAnnotation(name = "barcodeType", type = "Integer", def = "0")
    public int barcodeType;
    @LabelAnnotation(name = "version", type = "Integer", def = "0")
    public int version = 0;//0
    @LabelAnnotation(name = "errorCorrectionLevel", type = "Integer", def = "0")
    public int errorCorrectionLevel;//纠错水平 0
    @LabelAnnotation(name = "encoding", type = "Integer", def = "0")
    public int encoding;//字符集
    /**
     * Redeclares the base class field under the same tag name, so code in this class sees this
     * field instead of KmElementBase.backgroundTransparency.
     */
    @LabelAnnotation(name = "backgroundTransparency", type = "Integer", def = "0")//透明度
    public int backgroundTransparency = 0;//0不透明
    @LabelAnnotation(name = "margin", type = "Integer", def = "0")
    public int margin = 0;//留边
    @LabelAnnotation(name = "autoexpand", type = "Integer", def = "0")
    public int autoexpand = 0;//自动扩展字符

    public KmElementCode2D() {
        //使用默认0
    }

    @Override
    public void drawPreView(Canvas canvas, String data, LabelEntity label) {
        // Empty data falls back to content decoded as UTF-8, where the one-dimensional barcode
        // decodes ISO-8859-1.
        if (TextUtils.isEmpty(data)) {
            if (TextUtils.isEmpty(this.content)) return;
            data = KMString.byteStringToString(this.content, "UTF-8");
        }
        int pl = Dimension.mm2px(this.ElementLeft);
        int pt = Dimension.mm2px(this.ElementTop);
        int tempWidth = Dimension.mm2px(this.ElementWidth);
        int tempHeight = Dimension.mm2px(this.ElementHeight);
        DrawsBarcode2d draw = new DrawsBarcode2d(tempWidth, tempHeight, this.Rotation, data,
                this.barcodeType, this.encoding, this.version, this.errorCorrectionLevel,
                this.margin, this.autoexpand, null);
        draw.buildBitmap();
        // The drawer is also given Rotation, but the preview takes its unrotated originBmp and
        // rotates it here.
        Bitmap bmp = draw.originBmp;
        if (Rotation != 0) {
            bmp = KMBitmap.bmpRotate(bmp, Rotation);
        }
        Paint p = new Paint();
        p.setAntiAlias(true);
        canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new Rect(pl, pt, pl + tempWidth, pt + tempHeight), p);
        // Recycles whichever bitmap was drawn; with no rotation, that is the drawer's originBmp
        // itself.
        if (!bmp.isRecycled()) bmp.recycle();
    }
}
