/*
 * Names the kinds of reply a printer can send, such as an ACK, version, name, battery level,
 * settings, buffer state, passcode steps and cancellation.
 */
package com.brabevia.kmlib.kmcommon.helper;

public enum PrinterRespond {
    ACK("ACK应答"),
    VERSION("报告版本"),
    NAME("报告名称"),
    BATTERY("电量"),
    DENSITY("浓度"),
    SPEED("速度"),
    QUALITY("质量"),
    GAPTYPE("纸张类型"),
    DATASIZE("打印字节数"),
    BUFFERENOUGH("缓存够否"),
    BUFFERSIZE("缓存字节数"),
    PASSCODE("验证申请"),
    PASSOK("验证通过"),
    UUID("UUID"),
    MMB("MMB"),
    CANCELED("打印取消"),
    TOTALBYTE("期望总字节"),

    ;
    private String desp;

    private PrinterRespond(String desp) {
        this.desp = desp;
    }

    /**
     * Returns the label rather than the constant name, so call name() when the identifier itself
     * is needed.
     */
    @Override
    public String toString() {
        return this.desp;
    }
}
