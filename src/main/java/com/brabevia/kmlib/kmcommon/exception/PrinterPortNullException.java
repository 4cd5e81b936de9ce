/*
 * Checked exception that carries only a detail message, for a missing printer port.
 */
package com.brabevia.kmlib.kmcommon.exception;

public class PrinterPortNullException extends Exception {

    private static final long serialVersionUID = 2186137760317816997L;

    public PrinterPortNullException(String detailMessage) {
        super(detailMessage);
    }
}
