package cn.com.ixvodor.extapi.imp;

/**
 * A print callback for synchronous printing: with one of these no progress dialog is shown and the
 * print runs inline on the thread that reports the connection.
 */
public abstract class SyncPrintLabelCallbackClass implements IPrintLabelCallback {
}
