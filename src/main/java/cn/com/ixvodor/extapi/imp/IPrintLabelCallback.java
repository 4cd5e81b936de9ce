package cn.com.ixvodor.extapi.imp;

import cn.com.ixvodor.extapi.universal.WwCommon;

/**
 * The caller's callbacks for one print job: success once every label is printed, else one error.
 */
public interface IPrintLabelCallback {

    void OnPrintSuccessEvent();

    void OnPrintErrorEvent(WwCommon.PrintResult printResult);
}
