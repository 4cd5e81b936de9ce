package com.zenritor.network.sdk.bean;

import com.zenritor.network.sdk.util.EmptyUtils;

import java.io.Serializable;

public class NsUrlInfo implements Serializable {
    private String downloadUrl;
    private String uploadUrl;
    private String reportUrl;

    public String getDownloadUrl() {
        // Falls back to the built-in download URL when none is set or it is empty.
        return !EmptyUtils.isEmpty(downloadUrl) ? downloadUrl : System.getProperty("network.sdk.downloadUrl", "http://download.example/file16/speed/file/0e089cf4dbc94f00a741610cd45af97c.zip");
    }

    public String getUploadUrl() {
        // Falls back to the built-in upload URL when none is set or it is empty.
        return !EmptyUtils.isEmpty(uploadUrl) ? uploadUrl : System.getProperty("network.sdk.defaultUploadUrl", "http://203.0.113.10:10080/wifi/netSpeedTest/uploadSpeed");
    }

    public String getReportUrl() {
        String url = reportUrl;
        // No built-in default: null gives "". Otherwise one host prefix is rewritten to another
        // and the rest of the URL is kept.
        return url != null ? url.replace("http://203.0.113.20:28190", System.getProperty("network.sdk.reportPrefix", "http://report.example")) : "";
    }
}
