/*
 * Robolectric tests of the connection listener and print-thread classes against the printer API.
 * Every callback is recorded into one event list in call order. Each test gets a fresh activity,
 * API object, printer and two labels, and only the first label's type matches the printer. The
 * print helper wires the classes as a host app does and idles the main looper. The cases cover a
 * full print, a synchronous callback that prints inline, busy and unreachable printers, a failing
 * label, a disconnect after connecting, and a label-type mismatch answered through a dialog.
 */
package cn.com.ixvodor.extapi.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import cn.com.ixvodor.extapi.model.Label;
import cn.com.ixvodor.extapi.universal.WwCommon;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrintConnectionTest {

    /**
     * Shared by all recorders, so one list shows how piece, success and error callbacks
     * interleave. JUnit builds a new instance per test, so the list starts empty each time.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private ixvodorPrinterOperateAPI api;
    private ixvodorPrinterOperateAPI.Printer printer;
    private List<Object> labels;

    /**
     * Serves as both callbacks; piece events record the label index.
     */
    private class Recorder implements IPrintLabelCallback, IPrintPieceLabelCallback {
        @Override
        public void OnPrintSuccessEvent() {
            events.add("success");
        }

        @Override
        public void OnPrintErrorEvent(WwCommon.PrintResult printResult) {
            // Errors are recorded by enum name, for example "connectError".
            events.add(printResult.name());
        }

        @Override
        public void OnPrintPieceSuccessEvent(int index) {
            events.add("piece " + index);
        }
    }

    /**
     * With this subclass, the tests expect printing to finish inline and a type mismatch to report
     * an error without a dialog.
     */
    private class SyncRecorder extends SyncPrintLabelCallbackClass {
        @Override
        public void OnPrintSuccessEvent() {
            events.add("success");
        }

        @Override
        public void OnPrintErrorEvent(WwCommon.PrintResult printResult) {
            events.add(printResult.name());
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        api = new ixvodorPrinterOperateAPI(activity);
        printer = new ixvodorPrinterOperateAPI.Printer("P30-A1B2", "T38x25");
        Label label = new Label();
        label.detectionTypeKey = "T38x25";
        // A mutable list, so a test can insert into it.
        labels = new ArrayList<Object>(Arrays.asList(label, new Label()));
    }

    /** Prints the labels as a host app joins the classes: connection listener, then the printer's events. */
    private void print(IPrintLabelCallback callback) {
        Recorder pieces = new Recorder();
        // The piece recorder is separate from the callback passed in, but both write to the same
        // event list.
        api.setPrintData(labels, new OperatePrinterThreadClass(callback, pieces));
        api.doConnectPrinter(printer, new SyncPrinterConnectionClass(api, labels, activity, callback));
        // Without idling, main-looper work queued during connecting and printing would not run
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectedPrinterPrintsAndCallsTheSuccessCallbacks() {
        print(new Recorder());
        // One piece event per label, in order, then a single success.
        assertEquals(Arrays.asList("piece 0", "piece 1", "success"), events);
        assertEquals(labels, printer.printed);
        // A dialog was created during the run and is no longer showing at the end.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void syncCallbackPrintsInlineWithoutADialog() {
        // The print thread gets no piece callback, so only the final success is recorded.
        api.setPrintData(labels, new OperatePrinterThreadClass(new SyncRecorder(), null));
        SyncRecorder callback = new SyncRecorder();
        api.doConnectPrinter(printer, new SyncPrinterConnectionClass(api, labels, activity, callback));
        // Checked without idling the looper, because the synchronous path completes inside
        // doConnectPrinter.
        assertEquals(Arrays.asList("success"), events);
        assertEquals(2, printer.printed.size());
        // No dialog was ever created.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void busySerialPortOrFailedConnectReportsAnError() {
        // A busy serial port gives printingError, and an unreachable printer gives connectError.
        // Nothing is printed in either case.
        printer.serialWorking = true;
        print(new Recorder());
        assertEquals(Arrays.asList("printingError"), events);

        events.clear();
        printer.serialWorking = false;
        printer.reachable = false;
        print(new Recorder());
        assertEquals(Arrays.asList("connectError"), events);
        assertTrue(printer.printed.isEmpty());
    }

    @Test
    public void failedPieceReportsPrintErrorAndNoSuccess() {
        // A null goes between the two labels. The first label prints, the null fails, and neither
        // the last label nor a success is reported.
        labels.add(1, null);
        print(new Recorder());
        assertEquals(Arrays.asList("piece 0", "printError"), events);
        // The failure also shows a toast whose text ends with "empty label".
        assertEquals("打印异常 : empty label", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void disconnectAfterConnectReportsConnectError() {
        printer.connectInfo = "link";
        // Built with no activity and a synchronous recorder; the disconnect is fired by hand right
        // after connecting.
        SyncPrinterConnectionClass connection = new SyncPrinterConnectionClass(api, labels, null, new SyncRecorder());
        api.setPrintData(labels, null);
        api.doConnectPrinter(printer, connection);
        connection.OnPrinterDisconnectChangeListener(ixvodorPrinterOperateAPI.PrinterDisconnectReason.connectionLost);
        // A lost connection is reported as connectError.
        assertEquals(Arrays.asList("connectError"), events);
    }

    @Test
    public void labelTypeMismatchReportsLabelTypeError() {
        // The first label's type no longer matches the printer's.
        printer.labelType = "T50x30";
        // A synchronous callback gets labelTypeError at once, with no question asked.
        print(new SyncRecorder());
        assertEquals(Arrays.asList("labelTypeError"), events);

        // asked first: cancel reports the error, continue prints anyway
        events.clear();
        print(new Recorder());
        // print has already idled, so the question dialog is showing; its negative button cancels.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling reports only labelTypeError, and nothing is printed.
        assertEquals(Arrays.asList("labelTypeError"), events);
        assertTrue(printer.printed.isEmpty());

        events.clear();
        print(new Recorder());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Continuing prints both labels in order and then reports success, as in a normal run.
        assertEquals(Arrays.asList("piece 0", "piece 1", "success"), events);
    }
}
