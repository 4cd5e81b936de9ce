/*
 * A custom view that animates a growing arc. Each onDraw adds one to progress, strokes an arc
 * whose sweep follows progress, and schedules the next frame 10 ms later, so drawing keeps itself
 * going. Once progress reaches 100, it also draws fixed red text, centred in the view on both
 * axes.
 */
package com.telrito;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telrito.scanmantest.R;

public class DrawHookView extends View {

    /**
     * Starting at 60, the first frame draws with progress 61, so the sweep is -(61 × 360 / 100) =
     * -219 degrees in integer math.
     */
    private int progress = 60;
    private int line1_x = 0;
    private int line1_y = 0;
    private int line2_x = 0;
    private int line2_y = 0;

    public DrawHookView(Context context) {
        super(context);
    }

    public DrawHookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawHookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Progress is never reset or capped, so it keeps growing with every frame.
        progress += 1;

        //画笔
        Paint paint1 = new Paint();
        paint1.setColor(getResources().getColor(R.color.colorPrimary));
        paint1.setStrokeWidth(30);
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setAntiAlias(true);

        int cx = getWidth() / 2;
        int cy = getWidth() / 5;

        // Both the bounds and the radius come from the width alone. For a width of 400, cx is 200
        // and the radius is 195, giving a square from 4 to 396 on both axes.
        int radius = getWidth() / 2 - 5;





        //绘制扇形
        RectF rectF = new RectF(cx - radius - 1, cx - radius - 1,
                cx + radius + 1, cx + radius + 1);
        // The arc starts at 235 degrees. A negative sweep draws counter-clockwise.
        canvas.drawArc(rectF, 235, -1 * progress * 360 / 100, false, paint1);


        //进度满后绘制文字
        if (progress >= 100) {
            Paint textPaint = new Paint();
            textPaint.setStrokeWidth(3);
            textPaint.setTextSize(40);
            textPaint.setColor(Color.RED);
            textPaint.setTextAlign(Paint.Align.LEFT);
            Rect rect = new Rect();
            // All 14 characters of the string are measured, so rect.width() can centre the text
            // horizontally.
            textPaint.getTextBounds("测试：gafaeh:1234", 0, 14, rect);
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            // The baseline is (height − (bottom − top)) / 2 − top. If height is 400, top is -38
            // and bottom is 10, the result is 176 + 38 = 214.
            int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            canvas.drawText("测试：gafaeh:1234", getMeasuredWidth() / 2 - rect.width() / 2, baseline, textPaint);
        }



        // This asks for another draw about 10 ms later, which drives the animation.
        postInvalidateDelayed(10);
    }



}
