/*
 * Carries the label-wide settings from an XML header block: label size, paper layout, margins,
 * background and per-printer offsets. Each public field has a LabelAnnotation whose name repeats
 * the field's name exactly, including case, and whose type and def give a value kind and a default
 * text. LabelEntity passes each header child's tag name and text, together with an instance of
 * this class, to FieldValue.setValue.
 */
package com.brabevia.kmlib.kmprintsdk.entity.labelEntity;

import com.brabevia.kmlib.kmprintsdk.annotation.LabelAnnotation;

public class LabelHeaderEntity {
    /**
     * Float fields such as these start at 0 in Java, the same as their def of "0".
     */
    @LabelAnnotation(def = "0", type = "Float", name = "Height")
    public float Height;
    @LabelAnnotation(def = "0", type = "Float", name = "Width")
    public float Width;
    /**
     * String fields have def "" but hold null in Java until a value is set.
     */
    @LabelAnnotation(def = "", type = "String", name = "LabelId")
    public String LabelId;
    @LabelAnnotation(def = "", type = "String", name = "LabelName")
    public String LabelName;
    @LabelAnnotation(def = "", type = "String", name = "LastUpdateTime")
    public String LastUpdateTime;
    @LabelAnnotation(def = "0", type = "Float", name = "PrintDirect")
    public float PrintDirect;
    /**
     * The PaperSize_ fields cover the paper's name and size, its top and left margins, row and
     * column spacing, and the row and column counts; only the counts are Integer.
     */
    @LabelAnnotation(def = "", type = "String", name = "PaperSize_PaperName")
    public String PaperSize_PaperName;
    @LabelAnnotation(def = "0", type = "Float", name = "PaperSize_PaperWidth")
    public float PaperSize_PaperWidth;
    @LabelAnnotation(def = "0", type = "Float", name = "PaperSize_PaperHeight")
    public float PaperSize_PaperHeight;
    @LabelAnnotation(def = "0", type = "Float", name = "PaperSize_MarginTop")
    public float PaperSize_MarginTop;
    @LabelAnnotation(def = "0", type = "Float", name = "PaperSize_MarginLeft")
    public float PaperSize_MarginLeft;
    @LabelAnnotation(def = "0", type = "Float", name = "PaperSize_RowMargin")
    public float PaperSize_RowMargin;
    @LabelAnnotation(def = "0", type = "Float", name = "PaperSize_ColMargin")
    public float PaperSize_ColMargin;
    @LabelAnnotation(def = "0", type = "Integer", name = "PaperSize_Rows")
    public int PaperSize_Rows;
    @LabelAnnotation(def = "0", type = "Integer", name = "PaperSize_Cols")
    public int PaperSize_Cols;
    @LabelAnnotation(def = "", type = "String", name = "DataSourcePath")
    public String DataSourcePath;
    @LabelAnnotation(def = "", type = "String", name = "PaperSize_PrinterName")
    public String PaperSize_PrinterName;
    @LabelAnnotation(def = "", type = "String", name = "backGroundImageUrl")
    public String backGroundImageUrl;
    @LabelAnnotation(def = "", type = "String", name = "backGroundBMP")
    public String backGroundBMP;
    /**
     * scale is the only Float field whose def and initializer are 1 rather than 0.
     */
    @LabelAnnotation(def = "1", type = "Float", name = "scale")
    public float scale = 1;
    /**
     * From here, the groups T10, T20, C600, C800, D20 and D30 each have down, Direct, left and
     * expand entries. Only T10Direct's annotation gives a def, and every entry's initializer sets
     * 0.
     */
    @LabelAnnotation(type = "Integer", name = "T10down")
    public Integer T10down = 0;
    @LabelAnnotation(def = "0", type = "Integer", name = "T10Direct")
    public float T10Direct = 0;
    @LabelAnnotation(type = "Integer", name = "T10left")
    public Integer T10left = 0;
    @LabelAnnotation(type = "Integer", name = "T10expand")
    public Integer T10expand = 0;
    @LabelAnnotation(type = "Integer", name = "T20down")
    public Integer T20down = 0;
    @LabelAnnotation(type = "Integer", name = "T20Direct")
    public float T20Direct = 0;
    @LabelAnnotation(type = "Integer", name = "T20left")
    public Integer T20left = 0;
    @LabelAnnotation(type = "Integer", name = "T20expand")
    public Integer T20expand = 0;
    @LabelAnnotation(type = "Integer", name = "C600down")
    public Integer C600down = 0;
    @LabelAnnotation(type = "Integer", name = "C600Direct")
    public float C600Direct = 0;
    @LabelAnnotation(type = "Integer", name = "C600left")
    public Integer C600left = 0;
    @LabelAnnotation(type = "Integer", name = "C600expand")
    public Integer C600expand = 0;
    @LabelAnnotation(type = "Integer", name = "C800down")
    public Integer C800down = 0;
    @LabelAnnotation(type = "Integer", name = "C800Direct")
    public float C800Direct = 0;
    @LabelAnnotation(type = "Integer", name = "C800left")
    public Integer C800left = 0;
    @LabelAnnotation(type = "Integer", name = "C800expand")
    public Integer C800expand = 0;
    @LabelAnnotation(type = "Integer", name = "D20down")
    public Integer D20down = 0;
    @LabelAnnotation(type = "Integer", name = "D20Direct")
    public float D20Direct = 0;
    @LabelAnnotation(type = "Integer", name = "D20left")
    public Integer D20left = 0;
    @LabelAnnotation(type = "Integer", name = "D20expand")
    public Integer D20expand = 0;
    @LabelAnnotation(type = "Integer", name = "D30down")
    public Integer D30down = 0;
    @LabelAnnotation(type = "Integer", name = "D30Direct")
    public float D30Direct = 0;
    @LabelAnnotation(type = "Integer", name = "D30left")
    public Integer D30left = 0;
    @LabelAnnotation(type = "Integer", name = "D30expand")
    public Integer D30expand = 0;

    /**
     * These three annotations list name before type and def, and attribute order inside an
     * annotation has no effect. gap is an int.
     */
    @LabelAnnotation(name = "leftMargin", type = "Float", def = "0")
    public float leftMargin;
    @LabelAnnotation(name = "topMargin", type = "Float", def = "0")
    public float topMargin;
    @LabelAnnotation(name = "gap", type = "Integer", def = "0")
    public int gap;
}
