/*
 * Unchecked exception with only the default constructor and one public static int, id, starting at
 * 0 and shared by all instances.
 */
package com.brabevia.kmlib.kmprintsdk.utils;

public class PreviewException extends RuntimeException {
    public static int id = 0;
}
