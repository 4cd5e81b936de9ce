package com.brabevia.kmlib.kmprintsdk.factory;

import com.brabevia.kmlib.kmprintsdk.model.dataModel.XmlDataModel;

/**
 * Gives the data model for a model type. XML is the only data model, so any type it is (or
 * extends) gets one; other types get null.
 */
public class ModelFactory {
    public static <T> T getModel(Class<T> type) {
        if (type.isAssignableFrom(XmlDataModel.class))
            return type.cast(new XmlDataModel());
        return null;
    }
}
