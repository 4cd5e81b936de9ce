package com.brabevia.kmlib.kmprintsdk.entity;

/**
 * One condition of a label type: a name and the value it must have.
 */
public class PropCell {
    private String Name;
    private String Value;

    public PropCell(String name, String value) {
        Name = name;
        Value = value;
    }

    public String getName() {
        return Name;
    }

    public String getValue() {
        return Value;
    }
}
