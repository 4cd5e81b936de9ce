/*
 * A Robolectric walk-through of a host app's whole flow. Template XML is turned into labels, and
 * each label's size, orientation and text blocks are printed. The labels are then sent through a
 * printer connection whose callbacks write to standard output. After the main looper idles, the
 * test prints how many labels the printer holds. It then connects again with the printer marked
 * unreachable to show the error path. Nothing is asserted; the output is the result.
 */
package cn.com.ixvodor.extapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.com.ixvodor.extapi.imp.IPrintLabelCallback;
import cn.com.ixvodor.extapi.imp.IPrintPieceLabelCallback;
import cn.com.ixvodor.extapi.imp.OperatePrinterThreadClass;
import cn.com.ixvodor.extapi.imp.SyncPrinterConnectionClass;
import cn.com.ixvodor.extapi.model.Block;
import cn.com.ixvodor.extapi.model.Label;
import cn.com.ixvodor.extapi.model.TextBlock;
import cn.com.ixvodor.extapi.template.TemplateUtils;
import cn.com.ixvodor.extapi.universal.WwCommon;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** What a host app does with the add-on: template XML to labels, then print them on a printer. */
@RunWith(RobolectricTestRunner.class)
public class LabelPrintExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two Print entries, each with the same entity type id and two text values.
        String xml = "<Prints><Print><EntityTypeId>1001</EntityTypeId><Text>Laptop A-17</Text><Text>2026-12-17</Text></Print>"
                + "<Print><EntityTypeId>1001</EntityTypeId><Text>Printer B-02</Text><Text>2026-12-18</Text></Print></Prints>";
        List<Label> labels = TemplateUtils.initLabels(activity, xml);
        for (Label l : labels) {
            l.detectionTypeKey = "T38x25"; // the label stock these labels are laid out for
            StringBuilder sb = new StringBuilder("label " + l.labelWidth + " x " + l.labelHeight + " mm, " + l.oritention + ":");
            // The cast assumes every block is a TextBlock; any other block type throws
            // ClassCastException.
            for (Block b : l.blocks) sb.append(" [").append(((TextBlock) b).content).append(" at ").append(b.x).append(',').append(b.y).append(']');
            System.out.println(sb);
        }

        IPrintLabelCallback callback = new IPrintLabelCallback() {
            @Override
            public void OnPrintSuccessEvent() {
                System.out.println("callback: printed");
            }

            @Override
            public void OnPrintErrorEvent(WwCommon.PrintResult printResult) {
                System.out.println("callback: error " + printResult);
            }
        };
        // A lambda is enough because the piece callback has one method, which takes the printed
        // label's index.
        IPrintPieceLabelCallback pieces = index -> System.out.println("callback: label " + index + " printed");

        ixvodorPrinterOperateAPI.Printer printer = new ixvodorPrinterOperateAPI.Printer("P30-A1B2", "T38x25");
        printer.connectInfo = "bluetooth link";
        ixvodorPrinterOperateAPI api = new ixvodorPrinterOperateAPI(activity);
        // setPrintData takes a List<Object>, so the labels are copied into one.
        List<Object> data = new ArrayList<Object>(labels);
        api.setPrintData(data, new OperatePrinterThreadClass(callback, pieces));
        api.doConnectPrinter(printer, new SyncPrinterConnectionClass(api, data, activity, callback));
        // Connecting and printing finish through main-looper messages, so idling runs them before
        // the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("printer holds " + printer.printed.size() + " printed label(s)");

        System.out.println("-- a printer that does not answer:");
        // The same API object and data are reused; only reachability changes.
        printer.reachable = false;
        api.doConnectPrinter(printer, new SyncPrinterConnectionClass(api, data, activity, callback));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
