/*
 * Abstract base holding the font and text-layout settings shared by text-like label elements; it
 * adds only public fields to KmElementBase and draws nothing itself. Each field carries a
 * LabelAnnotation giving a key name, a default value string and a type label, and each field's
 * Java type matches its label (int for Integer, float for Float, String for String).
 */
package com.brabevia.kmlib.kmprintsdk.entity.labelEntity.elementEntity;

import com.brabevia.kmlib.kmprintsdk.annotation.LabelAnnotation;

/**
 * KM-元素-字体
 * <p>
 * 详细介绍：定义-文本对象-字体相关属性
 */

public abstract class KmElementFont extends KmElementBase {

    @LabelAnnotation(name = "fontIndex", def = "0", type = "Integer")
    public int fontIndex;//fontIndex-字体索引

    @LabelAnnotation(name = "fontName", def = "", type = "String")
    public String fontName;//fontName-文本对象的字体名称。

    @LabelAnnotation(name = "fontSize", def = "0", type = "Float")
    public float fontSize;//fontSize-文本对象的字号。

    @LabelAnnotation(name = "fontItalic", def = "0", type = "Integer")
    public int fontItalic;//fontItalic-斜体

    /**
     * Besides fontBold, the annotation lists a second key, fontBlod, for this same field.
     */
    @LabelAnnotation(name = "fontBold", name2 = "fontBlod", def = "0", type = "Integer")
    public int fontBold;//fontBold-粗体

    @LabelAnnotation(name = "fontUnderline", def = "0", type = "Integer")
    public int fontUnderline;//fontUnderline-下划线

    @LabelAnnotation(name = "fontWidthScale", def = "0", type = "Float")
    public float fontWidthScale;//fontWidthScale-字体宽度缩放

    @LabelAnnotation(name = "textAlignMode", def = "0", type = "Integer")
    public int textAlignMode = 0;//int-文本对齐方式

    @LabelAnnotation(name = "textCellSpace", def = "0", type = "Float")
    public float textCellSpace = 0;//float-字符间距

}
