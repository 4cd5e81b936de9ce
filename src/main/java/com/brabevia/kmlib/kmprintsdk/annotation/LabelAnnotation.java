package com.brabevia.kmlib.kmprintsdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public field of a label entity as one element of the label XML (read by
 * FieldValue.setValue, written by FieldValue.saveFields).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface LabelAnnotation {
    /** the element's name */
    String name();

    /** a second name accepted when reading; "" for none */
    String name2() default "";

    /** String, UTF8String, IMAGE, Float, Integer, Boolean, ListInt, ListFloat or ListString */
    String type() default "String";

    /** the value as text that saveFields leaves out */
    String def() default "";
}
