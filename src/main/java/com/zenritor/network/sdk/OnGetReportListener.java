/*
 * Callback through which a completed NetworkReport is handed to the host app.
 */
package com.zenritor.network.sdk;

import com.zenritor.network.sdk.bean.NetworkReport;

/**
 * 组网测速回调
 */
public interface OnGetReportListener {
    void getReport(NetworkReport networkReport);
}
