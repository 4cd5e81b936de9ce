/*
 * List of name and value cells read by name or by position.
 */
package com.brabevia.kmlib.kmprintsdk.entity;

import java.util.List;

public class DataEntity {
    public List<DataCell> attrs;

    /**
     * Names are compared case-insensitively, and the first match wins; returns "" when nothing
     * matches.
     */
    public String getAttrsValue(String key){
        String srckey=key.toUpperCase();
        for (DataCell it : attrs) {
            String sk=it.getName().toUpperCase();
            if(srckey.equals(sk))
                return it.getValue();
        }
        return "";
    }

    /**
     * idx is 1-based: 1 returns the first cell.
     */
    public String getAttrsValue(int idx){
        if(idx<=attrs.size())
            return attrs.get(idx-1).getValue();
        else
            return "";
    }
    /**
     * 0-based counterpart; out of range gives "".
     */
    public String getAttrsValue2(int idx){
        if(idx<attrs.size())
            return attrs.get(idx).getValue();
        else
            return "";
    }



}
