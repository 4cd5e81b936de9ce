package com.brabevia.kmlib.kmpresent;

/**
 * The outcome of a KMPrintHelper job. The print thread hands it to the preview as its ordinal, and
 * toString is the text the preview shows.
 */
public enum KMResult {
    SUCCESS("打印成功"),
    FAIL("打印未完成"),
    PRINTCANCEL("取消打印"),
    NOMODEL("没有数据模型"),
    NODATA("没有打印数据"),
    NOFILE("没有标签文件"),
    PRINTEXCEPTION("打印异常"),
    CONNECTING("正在联接打印机"),
    PROGRESSING("正在打印"),
    PAUSE("打印暂停"),
    NOPRINTER("没有可用的打印机"),
    CONNECT_FAILURE("联接打印机失败"),
    BLUETOOTHERROR("蓝牙错误"),
    NOPAPER("打印机缺纸"),
    HEADOPENED("打印头未合上"),
    OTHERERR("打印机错误");

    private final String desp;

    KMResult(String desp) {
        this.desp = desp;
    }

    @Override
    public String toString() {
        return desp;
    }
}
