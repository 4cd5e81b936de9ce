package com.brabevia.kmlib.kmprintsdk.model.dataModel;

import android.app.Activity;

import com.brabevia.kmlib.kmprintsdk.entity.DataEntity;

import java.util.List;

/**
 * Turns print data into rows, one DataEntity per label to print.
 */
public abstract class BaseDataModel {
    /** rows when the caller gives no data text */
    public abstract List<DataEntity> getData(Activity context);

    public abstract List<DataEntity> getData(String dataStr);

    public abstract String getTypeName();
}
