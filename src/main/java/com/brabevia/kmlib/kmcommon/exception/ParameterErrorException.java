/*
 * Checked exception that carries only a detail message, for parameter errors.
 */
package com.brabevia.kmlib.kmcommon.exception;

public class ParameterErrorException extends Exception {

    private static final long serialVersionUID = 6195573993395069130L;

    public ParameterErrorException(String detailMessage) {
        super(detailMessage);
    }
}
