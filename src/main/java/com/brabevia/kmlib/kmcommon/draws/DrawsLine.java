/*
 * Renders one black horizontal line into a new ARGB bitmap of the element's width and height,
 * centred vertically. The line is straight or wavy, solid or dashed, as chosen by the
 * constructor's type and style values.
 */
package com.brabevia.kmlib.kmcommon.draws;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 画线——直线或波浪线，可为虚线
 */
public class DrawsLine extends DrawsBase {

    int linetype,linestyle;//	线型（1为波浪线，其余为直线）、 虚线（不为0时都表示虚线）
    float lineStrokeWidth;

    public DrawsLine(float height, float width, int rotation,float lineStrokeWidth,int linetype,int linestyle) {
        super(height, width, rotation);
        this.lineStrokeWidth=lineStrokeWidth;
        this.linestyle=linestyle;
        this.linetype=linetype;
    }

    public Bitmap build(){
        Bitmap bmp=Bitmap.createBitmap((int)width,(int) height, Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bmp);
        Paint paint=new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineStrokeWidth);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        // Dashes are 4 pixels on, 4 pixels off, starting at phase 0.
        if (linestyle!=0) paint.setPathEffect(new DashPathEffect(new float[]{4,4},0));
        // The wave is two quadratic curves that meet on the middle line. The first bends toward
        // the top edge and the second toward the bottom edge: width 100 and height 20 give control
        // points (25,0) and (75,20).
        if (linetype==1){
            Path p=new Path();
            p.moveTo(0,height/2);
            p.quadTo(width/4,0,width/2,height/2);
            p.moveTo(width/2,height/2);
            p.quadTo(width/4*3,height,width,height/2);
            canvas.drawPath(p,paint);
        }else{
            canvas.drawLine(0,(int)(height/2),width,(int) (height/2),paint);
        }
        return bmp;
    }

}
