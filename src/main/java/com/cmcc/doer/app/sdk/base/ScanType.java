/*
 * String keys that name the kinds of scan a caller can ask for, plus a marker annotation for them.
 */
package com.cmcc.doer.app.sdk.base;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ScanType {
    /**
     * 刷脸
     */
    public static final String TYPE_FACE_CHECK = "type_face_check";
    /**
     * 录入人脸
     */
    public static final String TYPE_FACE_INSERT = "type_face_insert";
    /**
     * 比对人脸
     */
    public static final String TYPE_FACE_SEARCH = "type_face_search";
    /**
     * 拍照
     */
    public static final String TYPE_TAKE_PHOTO = "type_take_photo";

    /**
     * With SOURCE retention the annotation is dropped at compile time, and it declares no members
     * tying it to the constants above.
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScanTypeDef {
    }
}
