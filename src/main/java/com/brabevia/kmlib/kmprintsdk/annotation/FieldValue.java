/*
 * Converts public fields tagged with LabelAnnotation to and from strings, and the annotation's
 * type text chooses the conversion. setValue parses one incoming string into the first field whose
 * name or name2 matches. saveFields writes each tagged non-null field as a child element of an XML
 * DOM node. Both use the same type keys, so a saved text can be passed back through setValue. Both
 * call getFields, so they see only public fields, inherited ones included.
 */
package com.brabevia.kmlib.kmprintsdk.annotation;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brabevia.kmlib.kmcommon.common.Clog;
import com.brabevia.kmlib.kmcommon.common.KMString;
import com.brabevia.kmlib.kmcommon.utils.Base64Utils;

import java.lang.reflect.Field;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * @explain 属性值设置
 */
public class FieldValue {

    /**
     * 利用注解设置属性值
     */
    public static void setValue(final Object model, final String labelName, final String setValue) throws Exception {
        // Private fields are never matched, even when they carry the annotation.
        Field[] fields = model.getClass().getFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            LabelAnnotation labelAnnotation = field.getAnnotation(LabelAnnotation.class);
            if (labelAnnotation != null) {
                String name = labelAnnotation.name();
                String name2 = labelAnnotation.name2();
                // name2 is an optional alias; an empty name2 never matches, so an empty labelName
                // can only match through name.
                if (name.equals(labelName) || (!TextUtils.isEmpty(name2) && name2.equals(labelName))) {
                    try {
                        String labelset_type = labelAnnotation.type();
                        // The type string picks the conversion; e.g. type Integer with "12" stores
                        // 12, while "abc" throws NumberFormatException, which the catch below
                        // logs, and the field keeps its old value.
                        switch (labelset_type) {
                            case "String":
                                field.set(model, setValue);
                                break;
                            case "UTF8String":
                                field.set(model, KMString.byteStringToString(setValue, "UTF-8"));
                                break;
                            case "IMAGE":
                                // An empty or null string clears the image instead of being passed
                                // to the decoder.
                                if (TextUtils.isEmpty(setValue)) {
                                    field.set(model, null);
                                } else {
                                    field.set(model, Base64Utils.stringToBitmap(setValue));
                                }
                                break;
                            case "Float":
                                field.set(model, Float.parseFloat(setValue));
                                break;
                            case "Integer":
                                field.set(model, Integer.parseInt(setValue));
                                break;
                            case "Boolean":
                                // parseBoolean never throws: anything but a case-insensitive
                                // "true" becomes false.
                                field.set(model, Boolean.parseBoolean(setValue));
                                break;
                            case "ListInt":
                                field.set(model, KMString.StrToIntList(setValue));
                                break;
                            case "ListFloat":
                                field.set(model, KMString.StrToFloatList(setValue));
                                break;
                            case "ListString":
                                field.set(model, KMString.StrToStrList(setValue));
                                break;
                            // An unknown type leaves the field unchanged but still ends the
                            // search.
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        Clog.v(e.getMessage());
                    }
                    // Returns after the first matching field even when conversion failed, so later
                    // fields with the same label are never set.
                    return;
                }
            }
        }
    }

    public static void saveFields(Document doc, Node node, Object model) {
        Field[] fields = model.getClass().getFields();

        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            LabelAnnotation labelAnnotation = field.getAnnotation(LabelAnnotation.class);
            if (labelAnnotation != null) {
                String name = labelAnnotation.name();
                String label_type = labelAnnotation.type();
                String def = labelAnnotation.def();
                String value = "";
                try {
                    Object tv = field.get(model);
                    // A null field produces no element at all, not an empty one.
                    if (tv == null)
                        continue;
                    switch (label_type) {
                        case "String":
                            value = tv.toString();
                            break;
                        case "UTF8String":
                            value = KMString.stringToByteString(tv.toString(), "UTF-8");
                            break;
                        case "IMAGE":
                            value = Base64Utils.bitmapToBase64((Bitmap) tv, false);
                            break;
                        case "Integer":
                            // The number and boolean cases read through the primitive getters
                            // rather than through tv.
                            value = String.valueOf(field.getInt(model));
                            break;
                        case "Float":
                            value = String.valueOf(field.getFloat(model));
                            break;
                        case "Boolean":
                            value = String.valueOf(field.getBoolean(model));
                            break;
                        case "ListInt":
                            value = KMString.ListIntToStr((List<Integer>) tv);
                            break;
                        case "ListFloat":
                            value = KMString.ListFloatToStr((List<Float>) tv);
                            break;
                        case "ListString":
                            value = KMString.ListStrToStr((List<String>) tv);
                            break;
                        default:
                            // unknown types are not saved
                            continue;
                    }

                    // Values equal to the annotation's def are skipped, so only non-default
                    // settings are written; e.g. a Boolean field holding false with def "false"
                    // adds nothing. Elements are named with name, never name2.
                    if (!value.equals(def)) {
                        Element e = doc.createElement(name);
                        e.setTextContent(value);
                        node.appendChild(e);
                    }
                } catch (Exception e) {
                    // A failure on one field is printed and the loop goes on to the next field.
                    e.printStackTrace();
                }
            }
        }
    }

}
