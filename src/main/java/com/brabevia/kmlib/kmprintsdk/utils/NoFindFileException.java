/*
 * Checked exception that only passes its message to Exception.
 */
package com.brabevia.kmlib.kmprintsdk.utils;

public class NoFindFileException extends Exception {
    public NoFindFileException(String message) {
        super(message);
    }
}
