package com.brabevia.kmlib.kmcommon.helper;

/**
 * The model family a printer's name shows (T10, T20), or the outcome of choosing one when none is
 * paired (NOPRINTER) or the choice was cancelled (CANCEL).
 */
public enum PrinterType {
    T10,
    T20,
    NOPRINTER,
    CANCEL
}
