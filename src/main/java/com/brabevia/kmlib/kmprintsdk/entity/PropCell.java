package com.brabevia.kmlib.kmprintsdk.entity;

/**
 * One condition of a label type: a name and the value a print data row must have for it, held as
 * a DataCell.
 */
public class PropCell extends DataCell {
    public PropCell(String name, String value) {
        super(name, value);
    }
}
