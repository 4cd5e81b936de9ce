/*
 * Takes one print job from connecting to starting the print. For asynchronous callers, the
 * constructor shows a non-cancelable progress dialog and starts a timer that makes it cancelable
 * after three seconds. On a successful connect, the dialog is dismissed and the job is aborted if
 * the serial port is busy. For p30, p31 and p20 printers, and only when the global flag is on, the
 * printer's label type is checked against the first label. Printing then starts directly for the
 * synchronous callback, or is posted to the main thread otherwise. hasConnected decides whether
 * the connect-failure path or the disconnect path reports connectError.
 */
package cn.com.ixvodor.extapi.imp;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import cn.com.ixvodor.extapi.model.Label;
import cn.com.ixvodor.extapi.toast.ToastUtils;
import cn.com.ixvodor.extapi.ui.AlertDialogUtils;
import cn.com.ixvodor.extapi.ui.AsyncProgressDialog;
import cn.com.ixvodor.extapi.ui.UIUtils;
import cn.com.ixvodor.extapi.universal.WwCommon;
import cn.com.ixvodor.extapi.universal.WwPrintUtils;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;

import java.util.ArrayList;
import java.util.List;

public final class SyncPrinterConnectionClass implements ixvodorPrinterOperateAPI.IPrinterConnectionInterface {

    private ixvodorPrinterOperateAPI operateApi;

    private IPrintLabelCallback iPrintLabelCallback;

    private List<Object> printLabelList;

    private Context context;

    private ProgressDialog progressDialog;
    /**
     * Created only together with progressDialog, under the same asynchronous condition, so it is
     * non-null whenever progressDialog is non-null.
     */
    private CountDownTimer countTimer;

    /**
     * Set only by a successful connect that carries non-null connectInfo. The connect-failure
     * branch reports connectError only while this is false, and the disconnect listener only while
     * it is true, so one connection attempt yields at most one of them.
     */
    private boolean hasConnected = false;
    public SyncPrinterConnectionClass(ixvodorPrinterOperateAPI operateApi, List<Object> printLabelList, Context context, IPrintLabelCallback iPrintLabelCallback){

        this.operateApi = operateApi;
        this.context = context;
        this.iPrintLabelCallback = iPrintLabelCallback;
        this.printLabelList = printLabelList;
        // The dialog needs a live context. A SyncPrintLabelCallbackClass callback marks the
        // synchronous path, which gets no dialog and no timer.
        if(context!=null&& UIUtils.isContextExisted(context)) {
            if (!(iPrintLabelCallback instanceof SyncPrintLabelCallbackClass)) {//只有异步才显示
                progressDialog = AsyncProgressDialog.initProcessDialog(context, "连接打印机...");
                progressDialog.setCancelable(false);
                progressDialog.show();

                // Runs 3000 ms with unused 1000 ms ticks. If no connection event cancels it first,
                // the dialog becomes cancelable and a toast says it can be closed by hand.
                countTimer = new CountDownTimer(3000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        progressDialog.setCancelable(true);
                        ToastUtils.show("进度框弹出超时，可手动取消");
                    }
                };
                countTimer.start();
            }
        }
    }

    @Override
    public void OnPrinterConnectionChangeListener(boolean isConnect, Object connectInfo) {
        // The dialog is closed on every connection outcome. Calling countTimer.cancel here relies
        // on the timer having been built in the same constructor branch as the dialog.
        if(progressDialog!=null&&UIUtils.isContextExisted(context)) {
            if(context!=null) {
                if (!(iPrintLabelCallback instanceof SyncPrintLabelCallbackClass)) {
                    progressDialog.dismiss();
                    countTimer.cancel();
                }
            }
        }

        if (isConnect) {//连接成功
            // If the serial port is busy with a print, this connection is closed and printingError
            // is reported instead of printing.
            if (operateApi.isSerialWorking()) {//如果串口有打印操作，主动断开连接
                operateApi.doCloseConnection();

                if (iPrintLabelCallback != null) iPrintLabelCallback.OnPrintErrorEvent(WwCommon.PrintResult.printingError);
                return;
            }
            if(connectInfo!=null){
                hasConnected = true;
                if(connectInfo instanceof WifiInfo){
                    ToastUtils.show("WIFI连接("+((WifiInfo)connectInfo).getSSID()+")成功");
                }else if(connectInfo instanceof BluetoothDevice){
                    ToastUtils.show("蓝牙连接("+((BluetoothDevice)connectInfo).getName()+")成功");
                }
            }
            //判断标签：读取打印机内的标签类型，判断是否匹配（P30、P31、P20系列）
            if(printLabelList.size()>0){

                // Only the first list element is inspected. An empty list, or a first element that
                // is not a Label, skips the label-type check.
                if(printLabelList.get(0) instanceof Label){
                    Label tempLabel = (Label)printLabelList.get(0);

                    String printName = operateApi.getPrinterName();
                    // A null printer name becomes an empty string, which matches no prefix, so the
                    // check is skipped. Lowercasing lets a name such as "P30x" match "p30".
                    printName = printName==null?"":printName.toLowerCase();
                    boolean needCheckLabel = false;
                    if(WwPrintUtils.ifCheckLabelType){
                        if(printName.startsWith("p30")||printName.startsWith("p31")||printName.startsWith("p20")){
                            needCheckLabel = true;
                        }
                    }
                    if(needCheckLabel){
                        List<ixvodorPrinterOperateAPI.OperateCheckStatus> operateCheckStatuses = new ArrayList<>();
                        operateCheckStatuses.add(ixvodorPrinterOperateAPI.OperateCheckStatus.labelTypeNumber);

                        // Only the label type number is requested. A mismatch is a missing value,
                        // a non-String value, or a String different from the label's
                        // detectionTypeKey; for example, the printer returns "A" while the key is
                        // "B".
                        Object typeObj = operateApi.doOperateCheckPrinter(operateCheckStatuses).get(ixvodorPrinterOperateAPI.OperateCheckStatus.labelTypeNumber);
                        if(typeObj==null||!(typeObj instanceof String)||!(((String)typeObj).equals(tempLabel.detectionTypeKey))){
                            System.out.println(typeObj);
                            // Asynchronous callers with a context get a main-thread dialog.
                            // Choosing continue starts printing the same way as the normal path,
                            // and cancel reports labelTypeError. All others get labelTypeError at
                            // once.
                            if(!(iPrintLabelCallback instanceof SyncPrintLabelCallbackClass)&&context!=null) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        //可以提示标签不匹配是否继续打印
                                        AlertDialogUtils.showAlertDialog(context, "提示", "标签不匹配，是否继续打印？", "继续", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (WwPrintUtils.ifShowPrintingAlert) {
                                                    operateApi.doOperatePrinter(context);
                                                } else {
                                                    operateApi.doOperatePrinter(null);
                                                }
                                            }
                                        }, "取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (iPrintLabelCallback != null) {
                                                    iPrintLabelCallback.OnPrintErrorEvent(WwCommon.PrintResult.labelTypeError);
                                                }
                                            }
                                        });
                                    }
                                });
                            }else {
                                if (iPrintLabelCallback != null)
                                    iPrintLabelCallback.OnPrintErrorEvent(WwCommon.PrintResult.labelTypeError);
                            }
                            // Returning here keeps the normal print start below from running, so
                            // on a mismatch printing happens only through the dialog's continue
                            // button.
                            return;
                        }
                    }
                }
            }
            //开始打印
            if(iPrintLabelCallback instanceof SyncPrintLabelCallbackClass){//同步直接执行
                // The global flag decides whether doOperatePrinter receives the context or null.
                if (WwPrintUtils.ifShowPrintingAlert) {
                    operateApi.doOperatePrinter(context);
                } else {
                    operateApi.doOperatePrinter(null);
                }
            }else {
                // The asynchronous path posts the print start to the main looper rather than
                // calling it on the listener's thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (WwPrintUtils.ifShowPrintingAlert) {
                            operateApi.doOperatePrinter(context);
                        } else {
                            operateApi.doOperatePrinter(null);
                        }
                    }
                });
            }

        } else {
            // A failure that arrives before any recorded connection reports connectError. The flag
            // is then reset, so the next attempt starts clean.
            if(iPrintLabelCallback!=null){
                if(!hasConnected) {
                    iPrintLabelCallback.OnPrintErrorEvent(WwCommon.PrintResult.connectError);
                }
            }
            hasConnected = false;
        }
    }

    @Override
    public void OnPrinterDisconnectChangeListener(ixvodorPrinterOperateAPI.PrinterDisconnectReason printerDisconnectReason) {
        // Reports connectError only after a recorded connection. Otherwise the disconnect just
        // shows the toast, since the connect-failure branch covers that case.
        if(iPrintLabelCallback!=null){
            if(hasConnected){
                iPrintLabelCallback.OnPrintErrorEvent(WwCommon.PrintResult.connectError);
            }
        }

        ToastUtils.show("连接断开，原因:" + printerDisconnectReason);


        if(progressDialog!=null&&UIUtils.isContextExisted(context)) {
            if (context != null) {
                if (!(iPrintLabelCallback instanceof SyncPrintLabelCallbackClass)) {
                    // The connection listener may already have dismissed the dialog, so it is
                    // dismissed and the timer cancelled only if it is still showing.
                    if(progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        countTimer.cancel();
                    }
                }
            }
        }

    }

    @Override
    public void OnPrinterGetDPIListener(byte[] bytes) {

    }
}
