/*
 * Checked exception that carries only a detail message, for read failures.
 */
package com.brabevia.kmlib.kmcommon.exception;

public class ReadException extends Exception {

    private static final long serialVersionUID = 4128462289707623332L;

    public ReadException(String detailMessage) {
        super(detailMessage);
    }
}
