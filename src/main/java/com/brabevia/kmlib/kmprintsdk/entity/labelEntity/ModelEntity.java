/*
 * Plain holder for a label's ID, name and list of content strings.
 */
package com.brabevia.kmlib.kmprintsdk.entity.labelEntity;

import java.util.ArrayList;

public class ModelEntity {
    public String LabelID;
    public String LabelName;
    public ArrayList<String> LabelContent;
}
