/*
 * Relays printer operation events from the printer API to two optional callbacks. Each successful
 * piece is forwarded to the piece callback with its index. A failure shows a toast and reports
 * printError. The final over event reports overall success only if no failure was seen before it.
 */
package cn.com.ixvodor.extapi.imp;

import cn.com.ixvodor.extapi.toast.ToastUtils;
import cn.com.ixvodor.extapi.universal.WwCommon;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;

public class OperatePrinterThreadClass implements ixvodorPrinterOperateAPI.IPrinterOperationInterface {


    private IPrintLabelCallback iPrintLabelCallback;

    /**
     * Set by any failure event and not cleared after construction, so one failure suppresses the
     * success report for this instance's whole run.
     */
    private boolean isError = false;

    private IPrintPieceLabelCallback iPrintPieceLabelCallback;
    public OperatePrinterThreadClass(IPrintLabelCallback iPrintLabelCallback, IPrintPieceLabelCallback iPrintPieceLabelCallback){
        this.iPrintLabelCallback = iPrintLabelCallback;
        this.iPrintPieceLabelCallback = iPrintPieceLabelCallback;
        isError = false;
    }
    @Override
    public void OnPrinterOperateFailedEvent(int index, int errorCode, String message) {
        ToastUtils.show("打印异常 : "+message);
        isError = true;
        if(iPrintLabelCallback!=null){
            iPrintLabelCallback.OnPrintErrorEvent(WwCommon.PrintResult.printError);
        }
    }

    @Override
    public void OnPrinterOperateSuccessEvent(int index) {
        if(iPrintPieceLabelCallback!=null){
            iPrintPieceLabelCallback.OnPrintPieceSuccessEvent(index);
        }
    }

    @Override
    public void OnPrinterOperateOverEvent() {
        if(iPrintLabelCallback!=null && !isError){
            iPrintLabelCallback.OnPrintSuccessEvent();
        }
    }
}
