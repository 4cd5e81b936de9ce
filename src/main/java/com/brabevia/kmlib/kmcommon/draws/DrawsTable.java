/*
 * Renders a grid table into a bitmap: an outer border, rowcount-1 horizontal and colcount-1
 * vertical dividers, and then, when data is set, one text per cell. Cell texts come from data
 * split on ';' and are drawn row by row with the paint settings from setFont. Stroke widths are
 * millimetres multiplied by scale and converted to pixels by Dimension.mm2px.
 */
package com.brabevia.kmlib.kmcommon.draws;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.Log;

import com.brabevia.kmlib.kmprintsdk.utils.Dimension;

import java.util.List;

/**
 * 画表格
 */
public class DrawsTable extends DrawsFont {
    public int rowcount=3,colcount=3;
    public float strokeWidth=0.5f,strokeWidthOut=0.5f;
    public List<Float> rowsizes,colsizes;

    public DrawsTable(float height, float width, int rotation) {
        super(height, width, rotation);
    }

    public Bitmap build(){
        Bitmap bmp= Bitmap.createBitmap((int)width,(int) height, Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bmp);
        Paint paint=new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        int strokeWidth=Math.round(Dimension.mm2px(this.strokeWidth*scale));
        paint.setStrokeWidth(strokeWidth);
        // Integer division: a 3 px stroke gives halfStroke 1, and the border rectangle is inset by
        // that much so the stroke is not clipped.
        float halfStroke=strokeWidth/2;
        RectF rect=new RectF(halfStroke,halfStroke,width-halfStroke,height-halfStroke);
        canvas.drawRect(rect,paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        // Rows split the height less one stroke equally: height 100, stroke 4 and 3 rows give rows
        // 32 px high, with dividers at 32 and 64.
        float drawHeight=0,rowHeight=(height-strokeWidth)/rowcount,drawWidth=0,colWidth=0;
        for (int i=0;i<rowcount-1;i++){
            drawHeight=(i+1)*rowHeight;
            canvas.drawLine(drawWidth,drawHeight,width,drawHeight,paint);
        }
        // Columns split the inset border width: width 90 and halfStroke 2 give a rectangle 86
        // wide, so 2 columns are 43 each.
        colWidth=rect.width()/colcount;
        for (int i=0;i<colcount-1;i++){
            drawWidth=(i+1)*colWidth;
            canvas.drawLine(drawWidth,0,drawWidth,height,paint);
        }
        if (data!=null){
            TextPaint tp=new TextPaint();
            setFont(tp);
            // fontSize is in millimetres, like strokeWidth: scaled and converted to pixels.
            int textSize=Dimension.mm2px(fontSize*scale);
            tp.setTextSize(textSize);
            Log.d("KKK","字体="+fontSize);
            String[] cellsdata=data.split(";");
            int cellID=0,cellCount=cellsdata.length;
            for (int i=0;i<rowcount;i++){
                for (int j=0;j<colcount;j++){
                    String t;
                    // Cells past the end of the data show their zero-based index in brackets: data
                    // "a;b" in a 2 by 2 table shows "(2)" and "(3)". String.split also drops
                    // trailing empty pieces, so "a;b;;" counts as two cells.
                    if (cellID>=cellCount){
                        t="("+cellID+")";
                    }else {
                        t=cellsdata[cellID];
                    }
                    // Text starts 2 px right of the column's left edge, with its baseline at the
                    // row's middle plus one text size.
                    canvas.drawText(t,j*colWidth+2,i*rowHeight+rowHeight/2+textSize,tp);
                    cellID++;
                }
            }
        }
        return bmp;
    }
}
