/*
 * Draws a horizontal bar: a rounded background across the measured width, with a rounded progress
 * rectangle over its left part sized by progressPercent. progressPercent is progress divided by
 * MAX, capped at 1, and is recomputed by setProgress, setMax and setPercentage, each of which
 * redraws. Only the attribute constructor reads colors, height, radius, gradient flag, progress
 * and max from XML. onMeasure sets the size, onSizeChanged builds the gradient, and onDraw paints
 * the progress part with that gradient or a solid color.
 */
package com.brabevia.kmlib.kmwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.brabevia.kmlib.R;

public class KMBarPercentView extends View {
    private int mWidth, mHeight;
    private Paint mPaint;
    private RectF rectFBg, rectFProgress;
    public static final int RADIUS=15;
    /**
     * Set from the progress and max read from XML, then by setProgress, setMax or setPercentage.
     */
    private float progressPercent;
    private LinearGradient gradient;
    private int bgColor;
    /**
     * Writing MAX or progress directly does not update progressPercent or redraw; the setters do.
     */
    public float MAX=100;
    public float progress=50;
    private int progressColor;
    private int startColor;
    private int endColor;
    private boolean isGradient;
    private int radius;
    public KMBarPercentView(Context context) {
        super(context);
        init();
    }

    public KMBarPercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KMBarPercentView);
        bgColor = a.getColor(R.styleable.KMBarPercentView_barBgColor, getResources().getColor(R.color.gray_cfcfcf));
        progressColor = a.getColor(R.styleable.KMBarPercentView_barProgressColor, getResources().getColor(R.color.orange_ffc032));
        mHeight = a.getDimensionPixelSize(R.styleable.KMBarPercentView_barHeight, context.getResources().getDimensionPixelSize(R.dimen._10dp));
        isGradient = a.getBoolean(R.styleable.KMBarPercentView_barIsGradient, true);
        startColor = a.getColor(R.styleable.KMBarPercentView_barStartColor, getResources().getColor(R.color.black_3A3D4E));
        endColor = a.getColor(R.styleable.KMBarPercentView_barEndColor, getResources().getColor(R.color.black_475B80));
        // Read with getInt, so the value is taken as a plain number of pixels rather than a
        // dimension.
        radius = a.getInt(R.styleable.KMBarPercentView_barRadius, RADIUS);
        progress = a.getFloat(R.styleable.KMBarPercentView_progress, 50);
        MAX = a.getFloat(R.styleable.KMBarPercentView_max, 100);
        // init must follow the attribute reads because it sizes the rectangles from mHeight.
        init();
        setProgress(progress);
    }

    public KMBarPercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int mode2 = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An UNSPECIFIED width yields 0, while EXACTLY and AT_MOST, as for wrap_content, take the
        // offered width.
        if (mode == MeasureSpec.EXACTLY || mode == MeasureSpec.AT_MOST) {
            mWidth = width;
        } else {
            mWidth = 0;
        }

        // Each measure pass replaces mHeight, including a value from barHeight or setHeight. An
        // EXACTLY spec gives the _10dp dimension, while AT_MOST and UNSPECIFIED give the spec's
        // size.
        if (mode2 != MeasureSpec.AT_MOST && mode2 != MeasureSpec.UNSPECIFIED) {
            mHeight = getContext().getResources().getDimensionPixelSize(R.dimen._10dp);
        } else {
            mHeight = height;
        }

        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient spans the full width, so the progress part shows only its left share; at
        // 50% the bar ends near the middle of the color range. startColor and endColor are read
        // only here.
        gradient=new LinearGradient(0,0, getWidth(),mHeight,startColor,endColor, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //背景
        mPaint.setShader(null);
        mPaint.setColor(bgColor);
        rectFBg.right = mWidth;
        rectFBg.bottom = mHeight;
        canvas.drawRoundRect(rectFBg, radius, radius, mPaint);
        rectFProgress.right = mWidth * progressPercent;
        rectFProgress.bottom = mHeight;
        if(isGradient) {
            mPaint.setShader(gradient);
        }else{
            mPaint.setColor(progressColor);
        }
        // A small nonzero progress is widened to radius+10 so the rounded ends stay visible: with
        // radius 15 and width 400, 2% gives 8, which becomes 25.
        if(progressPercent>0&&rectFProgress.right<radius)
            rectFProgress.right=radius+10;
        canvas.drawRoundRect(rectFProgress, radius, radius, mPaint);
    }

    private void init() {
        rectFBg = new RectF(0, 0, 0, mHeight);
        rectFProgress = new RectF(0, 0, 0, mHeight);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    public void setHeight(int height){
        mHeight=height;
        invalidate();
    }

    /**
     * These setters do not invalidate, so changes show at the next redraw.
     */
    public void setBgColor(int colorBg) {
        this.bgColor = colorBg;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public void setGradient(boolean isLinear) {
        isGradient = isLinear;
    }

    public void setMax(float max){
        MAX=max;
        // With progress 50 and max 40 the ratio is 1.25, so the fraction is capped at 1. With MAX
        // 0 and positive progress, the division gives infinity, which is also capped at 1.
        if((progress/MAX)>=1)
            progressPercent=1;
        else
            progressPercent=progress/MAX;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        if((this.progress/MAX)>=1)
            progressPercent=1;
        else
            progressPercent=this.progress/MAX;
        invalidate();
    }

    public void setPercentage(float percentage) {
        // The value is divided by MAX like a progress value but is not stored in progress, so a
        // later setMax recomputes from the earlier progress.
        if((percentage/MAX)>=1)
            progressPercent=1;
        else
            progressPercent=percentage/MAX;
        invalidate();
    }
}
