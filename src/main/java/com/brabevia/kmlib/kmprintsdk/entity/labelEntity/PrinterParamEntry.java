package com.brabevia.kmlib.kmprintsdk.entity.labelEntity;

/**
 * A printer command carried by a label (LabelEntity.printerparms). The parser reads none, so it
 * holds no members.
 */
public class PrinterParamEntry {
}
