package com.brabevia.kmlib.kmcommon.helper;

/**
 * The link to a printer: none, being opened, open, open and printing.
 */
public enum PrinterConnStatus {
    Disconnected,
    Connecting,
    Connected,
    Printing
}
