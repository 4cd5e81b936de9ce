/*
 * Holds the size, rotation, text data and bitmaps that every draw element shares. rotate() turns
 * originBmp by the stored rotation through KMBitmap.bmpRotate into rotatedBmp, so originBmp must
 * be set before it is called.
 */
package com.brabevia.kmlib.kmcommon.draws;

import android.graphics.Bitmap;

import com.brabevia.kmlib.kmcommon.common.KMBitmap;

public class DrawsBase {
    protected float width=0,height=0;
    protected int rotation=0;
    public String data;
    public Bitmap originBmp;
    public Bitmap rotatedBmp;
    public float scale=1;

    /**
     * For rotation 0, 2 or 180 the given height and width trade places: (10, 30, 0) gives width 10
     * and height 30, while (10, 30, 90) keeps width 30 and height 10.
     */
    public DrawsBase(float height,float width,int rotation){
        this.rotation=rotation;
        if (isVertical(rotation)){
            this.width=width;
            this.height=height;
        }else {
            this.width=height;
            this.height=width;
        }
    }

    public void rotate(){
        rotatedBmp= KMBitmap.bmpRotate(originBmp,rotation);
    }

    public void buildBitmap(){}

    private boolean isVertical(int rotation){
        if (rotation==0||rotation==2||rotation==180) return false;
        return true;
    }
}
