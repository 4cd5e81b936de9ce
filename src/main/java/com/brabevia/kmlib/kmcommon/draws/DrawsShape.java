/*
 * Renders one black shape into a new bitmap of the element's size, as an outline or filled, chosen
 * by rectType. Values 1 to 6 select a rounded rectangle, oval, circle, triangle, five-pointed star
 * or hexagon, and any other value a plain rectangle. build() offsets each shape by cutL, half the
 * stroke width, and passes that box to private path helpers. The star and hexagon helpers place
 * vertices on an ellipse fitted to their box, using sine and cosine of stepped angles.
 */
package com.brabevia.kmlib.kmcommon.draws;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * 画形状
 */
public class DrawsShape extends DrawsBase{
    Bitmap bmpFill;
    float lineStrokeWidth,rectRound;
    int rectType,linestyle,fillStyle;

    public DrawsShape(float height, float width, int rotation, int rectType, int fillStyle, float rectRound, float lineStrokeWidth) {
        super(height, width, rotation);
        this.lineStrokeWidth=lineStrokeWidth;
        this.linestyle=linestyle;
        this.rectType=rectType;
        this.fillStyle=fillStyle;
        this.rectRound=rectRound;
    }

    public Bitmap build(){//TODO 形状填充图案没有处理
        Bitmap bmp=Bitmap.createBitmap((int)width,(int) height, Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bmp);
        Paint paint=new Paint();
        paint.setStrokeWidth(lineStrokeWidth);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        // fillStyle 0 draws only the outline; any other value fills the shape.
        if (fillStyle==0)paint.setStyle(Paint.Style.STROKE);
        else paint.setStyle(Paint.Style.FILL);
        // Half the stroke, rounded up: a 3 px stroke gives cutL 2, so the stroke stays inside the
        // bitmap edge.
        int cutL=(int) Math.ceil(lineStrokeWidth/2);
        paint.setStrokeWidth(lineStrokeWidth);
        switch (rectType){
            case 2://椭圆
                canvas.drawOval(new RectF(cutL,cutL,width-cutL-1,height-cutL-1),paint);
                break;
            case 3://圆

                // The radius is half the shorter side minus the inset: 100 by 60 with cutL 2 gives
                // radius 28, centred at (50,30).
                canvas.drawCircle(width/2,height/2,(width>height?height:width)/2-cutL,paint);
                break;
            case 4://三角形
                drawTriAngle(canvas,cutL,cutL,width-cutL*2,height-cutL*2,paint);
                break;
            case 5://五角形
                drawFiveAngle(canvas, cutL, cutL,width-cutL, height-cutL,paint);
                break;
            case 6://六角形
                drawHexagon(canvas, cutL, cutL,width-cutL, height-cutL,paint);
                break;
            case 1://圆角矩形
                canvas.drawRoundRect(new RectF(cutL,cutL,width-cutL-1,height-cutL-1),rectRound, rectRound,paint);
                break;
            default:
                canvas.drawRect(new RectF(cutL,cutL,width-cutL-1,height-cutL-1),paint);
        }
        return bmp;
    }

    /**
     * 绘制三角形
     */
    private void drawTriAngle(Canvas canvas, float left, float top, float width, float height, Paint paint) {
        Path path = new Path();
        // 绘制路径
        path.moveTo(left, top + height - 1);
        path.lineTo(left + width -1, top + height - 1);
        path.lineTo(left + width / 2, top);
        path.lineTo(left, top + height - 1);
        canvas.drawPath(path, paint);
    }

    /**
     * 绘制五角形
     */
    private void drawFiveAngle(Canvas canvas, float left, float top, float width, float height, Paint paint) {
        // 计算宽高的一半
        float hWidth = width / 2;
        float hHeight = height / 2;
        Path path = new Path();
        // 画五角星的各个点
        double currentAngle = 150 + 120;
        float pointX;
        float pointY;
        for (int point = 0; point <= 5; point++) {
            // 根据正弦函数和余弦函数求出五角星的各个点的坐标
            pointX = (float) (hWidth * Math.cos(Math.toRadians(currentAngle)) + left + hWidth);
            pointY = (float) (hHeight * Math.sin(Math.toRadians(currentAngle)) + top + hHeight);
            if (point == 0) {
                path.moveTo(pointX, pointY);
            } else {
                path.lineTo(pointX, pointY);
            }
            // 两点之间的角度为72度 * 2，根据这个角度求出另一个点的坐标
            currentAngle += 144;
        }
        canvas.drawPath(path, paint);
    }

    /**
     * Returns six x,y pairs (12 floats) that start and end at (left, top). The two side points lie
     * r away at 18 degrees from vertical. bottomY comes from Pythagoras, with the gap between the
     * side points as hypotenuse and r/2 as one leg.
     */
    public float[] fivePoints(float left, float top, float r) {
        float topX = (float) (left - Math.sin(Math.toRadians(18))*r);
        float topY = (float) (top + Math.cos(Math.toRadians(18))*r);
        float bottomX = (float) (left + Math.sin(Math.toRadians(18))*r);
        //勾股定理计算相邻两点之间的距离
        float bottomY = (float)(top + Math.sqrt(Math.pow((bottomX-topX),2)-Math.pow((r/2),2)));

        return new float[]{left,top, topX, topY, left+r/2,bottomY, left-r/2,bottomY, bottomX, topY, left,top};
    }

    /**
     * 绘制六边形
     */
    private void drawHexagon(Canvas canvas, float left, float top, float width, float height, Paint paint) {
        // 计算宽高的一半
        float hWidth = width / 2;
        float hHeight = height / 2;
        Path path = new Path();
        float currentX;
        float currentY;
        // Seven vertices at 60 degree steps starting from the right middle, the seventh at 360
        // repeating the first to close the hexagon. With left 0 and width 100, i=0 gives x 100 and
        // i=3 gives x 0.
        for (int i = 0; i <= 6; i++) {
            currentX = (float) (hWidth*Math.cos(Math.toRadians(60*i)) + left + hWidth);
            currentY = (float) (hHeight* Math.sin(Math.toRadians(60*i)) + top + hHeight);
            if (i == 0) {
                path.moveTo(currentX, currentY);
            } else {
                path.lineTo(currentX, currentY);
            }
        }
        canvas.drawPath(path, paint);
    }
}
