/*
 * Immutable name and value pair.
 */
package com.brabevia.kmlib.kmprintsdk.entity;

public class DataCell {
    private  String Name;
    private  String Value;

    public DataCell(String k,String v){
        Name=k;
        Value=v;
    }
    public String getName(){
        return  Name;
    }
    public String getValue(){
        return  Value;
    }
    /**
     * Case-sensitive; returns null when key differs from the stored name.
     */
    public String getValue(String key){
        if(key.equals(Name))
            return Value;
        else
            return null;
    }
}
