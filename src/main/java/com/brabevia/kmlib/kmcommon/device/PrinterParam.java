/*
 * Carries a printer's identity, current settings and capability lists as public fields, filled
 * once by the constructor and freely read or changed afterwards. No checks are made, so any value,
 * including null strings and arrays, is stored as given.
 */
package com.brabevia.kmlib.kmcommon.device;

/**
 * A printer's settings and capabilities, in the order of the constructor's arguments.
 */
public class PrinterParam {
    public int deviceType;
    public String deviceName;
    public String deviceVersion;
    public String softwareVersion;
    public String deviceAddress;
    public int deviceFlags;
    public int printerDPI;
    /** printable width in dots */
    public int printerWidth;
    public int printDensity;
    public int printSpeed;
    public int printQuality;
    public int gapType;
    public int gapLen;
    public int motorMode;
    /** minutes */
    public int autoPowerOff;
    public int language;
    /**
     * capGapType, capMotorMode and capLanguage hold the very arrays passed in, so later changes by
     * the caller show here too.
     */
    public int[] capGapType;
    public int[] capMotorMode;
    public int[] capLanguage;

    /**
     * Arguments map to fields by position, and many neighbouring ints share one type, so swapping
     * two compiles without error; keep call sites in this order.
     */
    public PrinterParam(int deviceType, String deviceName, String deviceVersion, String softwareVersion,
                        String deviceAddress, int deviceFlags, int printerDPI, int printerWidth,
                        int printDensity, int printSpeed, int printQuality, int gapType, int gapLen,
                        int motorMode, int autoPowerOff, int language,
                        int[] capGapType, int[] capMotorMode, int[] capLanguage) {
        this.deviceType = deviceType;
        this.deviceName = deviceName;
        this.deviceVersion = deviceVersion;
        this.softwareVersion = softwareVersion;
        this.deviceAddress = deviceAddress;
        this.deviceFlags = deviceFlags;
        this.printerDPI = printerDPI;
        this.printerWidth = printerWidth;
        this.printDensity = printDensity;
        this.printSpeed = printSpeed;
        this.printQuality = printQuality;
        this.gapType = gapType;
        this.gapLen = gapLen;
        this.motorMode = motorMode;
        this.autoPowerOff = autoPowerOff;
        this.language = language;
        this.capGapType = capGapType;
        this.capMotorMode = capMotorMode;
        this.capLanguage = capLanguage;
    }
}
