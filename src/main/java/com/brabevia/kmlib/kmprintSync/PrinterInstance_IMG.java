package com.brabevia.kmlib.kmprintSync;

/**
 * Text placement used by printdraw: Horizontal 0 left, 1 centred, 2 right, 3 justified;
 * Vertical 0 anchors a text's top at its y, 1 its middle, 2 its bottom.
 */
public class PrinterInstance_IMG {
    public static int Horizontal = 0;
    public static int Vertical = 0;
}
