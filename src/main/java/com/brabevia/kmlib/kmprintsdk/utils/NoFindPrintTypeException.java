/*
 * Checked exception that only passes its message to Exception.
 */
package com.brabevia.kmlib.kmprintsdk.utils;

public class NoFindPrintTypeException extends Exception {

    public NoFindPrintTypeException(String message) {
        super(message);
    }
}
