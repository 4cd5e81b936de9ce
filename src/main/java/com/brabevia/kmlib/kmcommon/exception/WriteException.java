/*
 * Checked exception that carries only a detail message, for write failures.
 */
package com.brabevia.kmlib.kmcommon.exception;

public class WriteException extends Exception {

    private static final long serialVersionUID = -1280719536545048535L;

    public WriteException(String detailMessage) {
        super(detailMessage);
    }
}
