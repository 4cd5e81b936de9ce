package com.brabevia.kmlib.kmcommon.net;

/**
 * An HTTP answer other than 200: the server's message and status code.
 */
public class KMException extends Exception {
    private final int statusCode;

    public KMException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
