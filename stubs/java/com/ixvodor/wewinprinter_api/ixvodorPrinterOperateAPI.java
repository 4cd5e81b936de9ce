// Stand-in for the label printer maker's printer operation SDK (com.ixvodor.wewinprinter_api) and the
// printer it drives. A Printer describes the device (name, loaded label type, a busy serial port,
// whether it answers); doConnectPrinter connects to it and reports to the connection listener on the
// calling thread; doOperatePrinter prints the data handed to setPrintData, recording each piece on
// the Printer, and reports to the operation listener.
package com.ixvodor.wewinprinter_api;

import android.content.Context;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class ixvodorPrinterOperateAPI {

    public interface IPrinterConnectionInterface {
        void OnPrinterConnectionChangeListener(boolean isConnect, Object connectInfo);

        void OnPrinterDisconnectChangeListener(PrinterDisconnectReason reason);

        void OnPrinterGetDPIListener(byte[] dpi);
    }

    public interface IPrinterOperationInterface {
        void OnPrinterOperateFailedEvent(int index, int errorCode, String message);

        void OnPrinterOperateSuccessEvent(int index);

        void OnPrinterOperateOverEvent();
    }

    public enum PrinterDisconnectReason {
        closedByUser, connectionLost
    }

    public enum OperateCheckStatus {
        labelTypeNumber
    }

    /** The printer device. */
    public static final class Printer {
        public final String name;
        public String labelType;
        public boolean serialWorking;
        public boolean reachable = true;
        /** What the link reports on connecting (a BluetoothDevice, a WifiInfo) or null. */
        public Object connectInfo;
        /** Every piece printed, in order. */
        public final List<Object> printed = new ArrayList<>();

        public Printer(String name, String labelType) {
            this.name = name;
            this.labelType = labelType;
        }
    }

    private Printer printer;
    private boolean connected;
    private IPrinterConnectionInterface connectionListener;
    private IPrinterOperationInterface operationListener;
    private List<Object> printData = new ArrayList<>();

    public ixvodorPrinterOperateAPI(Context context) {
    }

    public void setPrintData(List<Object> data, IPrinterOperationInterface listener) {
        printData = data;
        operationListener = listener;
    }

    public void doConnectPrinter(Printer printer, IPrinterConnectionInterface listener) {
        this.printer = printer;
        connectionListener = listener;
        connected = printer != null && printer.reachable;
        listener.OnPrinterConnectionChangeListener(connected, connected ? printer.connectInfo : null);
    }

    public boolean isSerialWorking() {
        return connected && printer.serialWorking;
    }

    public void doCloseConnection() {
        if (!connected) return;
        connected = false;
        connectionListener.OnPrinterDisconnectChangeListener(PrinterDisconnectReason.closedByUser);
    }

    public String getPrinterName() {
        return connected ? printer.name : null;
    }

    public Map<OperateCheckStatus, Object> doOperateCheckPrinter(List<OperateCheckStatus> statuses) {
        Map<OperateCheckStatus, Object> result = new EnumMap<>(OperateCheckStatus.class);
        if (connected && statuses.contains(OperateCheckStatus.labelTypeNumber)) {
            result.put(OperateCheckStatus.labelTypeNumber, printer.labelType);
        }
        return result;
    }

    /** Prints every piece of the print data; the context, when given, is for the printer's alert. */
    public void doOperatePrinter(Context context) {
        for (int i = 0; i < printData.size(); i++) {
            if (!connected || printData.get(i) == null) {
                if (operationListener != null) {
                    operationListener.OnPrinterOperateFailedEvent(i, connected ? 2 : 1,
                            connected ? "empty label" : "printer not connected");
                }
                break;
            }
            printer.printed.add(printData.get(i));
            if (operationListener != null) operationListener.OnPrinterOperateSuccessEvent(i);
        }
        if (operationListener != null) operationListener.OnPrinterOperateOverEvent();
    }
}
