package cn.com.ixvodor.extapi.universal;

/**
 * Print settings.
 */
public class WwPrintUtils {

    /** Check that the printer holds the label's type before printing (P20, P30 and P31 printers). */
    public static boolean ifCheckLabelType = true;

    /** Hand the context to the printer so that it shows its printing alert. */
    public static boolean ifShowPrintingAlert = false;
}
