/*
 * Placeholder element whose preview draws nothing, so it leaves the label canvas unchanged.
 */
package com.brabevia.kmlib.kmprintsdk.entity.labelEntity.elementEntity;

import android.graphics.Canvas;

import com.brabevia.kmlib.kmprintsdk.entity.labelEntity.LabelEntity;

public class KmElementNoUseful extends KmElementBase {

    @Override
    public void drawPreView(Canvas canvas, String printValue, LabelEntity labelEntity) {

    }

}
