/*
 * String map for one data source row; a missing key gives null.
 */
package com.brabevia.kmlib.kmprintsdk.entity;

import java.util.HashMap;
import java.util.Map;

public class DataRow {
    Map<String, String> data = new HashMap<String, String>();

    public String get(String key) {
        return data.get(key);
    }

    public void put(String key, String value) {
        data.put(key, value);
    }


}
