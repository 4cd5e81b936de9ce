/*
 * Defines string keys for print settings, where each constant's value equals its own name, so a
 * key written as plain text still matches.
 */
package com.brabevia.kmlib.kmcommon.helper;

/**
 * Keys for print parameters.
 */
public interface PrintParamName {
    String BUFFER_INDEX = "BUFFER_INDEX";
    String GAP_LENGTH = "GAP_LENGTH";
    String GAP_TYPE = "GAP_TYPE";
    String PRINT_SPEED = "PRINT_SPEED";
    String PRINT_DENSITY = "PRINT_DENSITY";
    String PRINT_DIRECTION = "PRINT_DIRECTION";
    String PRINT_QUALITY = "PRINT_QUALITY";
    String PRINT_COPIES = "PRINT_COPIES";
    String PAGE_IDX = "PAGE_IDX";
    String AUTO_POWEROFF = "AUTO_POWEROFF";
    String MOTOR_MODE = "MOTOR_MODE";
    String LANGUAGE = "LANGUAGE";
    /**
     * 图像分界
     */
    String IMAGE_THRESHOLD = "IMAGE_THRESHOLD";
    /**
     * Each margin side has both a _PX key and a _01MM key, and only the top, bottom and right
     * sides are defined.
     */
    String TOP_MARGIN_PX = "TOP_MARGIN_PX";
    String BOTTOM_MARGIN_PX = "BOTTOM_MARGIN_PX";
    String RIGHT_MARGIN_PX = "RIGHT_MARGIN_PX";
    String TOP_MARGIN_01MM = "TOP_MARGIN_01MM";
    String BOTTOM_MARGIN_01MM = "BOTTOM_MARGIN_01MM";
    String RIGHT_MARGIN_01MM = "RIGHT_MARGIN_01MM";
}
